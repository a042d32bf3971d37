package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Commande de frame : pid, valeur et extra optionnels, precedee des commandes d'entete.
 */
public class ObdFrameCommand extends ObdCommand
{
	protected String pidHex;
	protected int pid;
	protected String valueHex;
	protected int value;
	protected String extraHex;
	protected int extra;

	private int mode = 0x2;
	private boolean headersOn = false;
	private int frameType = 0;
	
	/**
	 * End index for the hex check in isOkResponse. It is recomputed whenever headersOn, the mode
	 * or frameType is set.
	 */
	private int expectedLength;
	/**
	 * Delai minimum entre deux frames.
	 */
	private static long minDelayMs = 2250;
	/**
	 * Static, so the minimum delay applies between frames of every instance.
	 */
	private static long lastRunTime = 0;
	
	// Commandes d'entete executees avant chaque frame
	private static AtCommand[] initCommands =
	{
		new ShortHeaderCommand("83"), new ResponseHeaderCommand("00")
	};

	/**
	 * 
	 * @param pid
	 * @param value
	 */
	public ObdFrameCommand(int pid, int value)
	{
		this(pid, value, false);
	}
	public ObdFrameCommand(int pid, int value, boolean headersOn)
	{
		this(pid, value, -1, headersOn);
	}
	public ObdFrameCommand(int pid, int value, int extra)
	{
		this(pid, value, extra, false);
	}
	/**
	 * Construit la commande avec le Pid et la ou les valeurs specifiees.
	 * 
	 * @param pid
	 * @param value
	 * @param extra
	 */
	private ObdFrameCommand(int pid, int value, int extra, boolean headersOn)
	{
		// super runs before mode is known. The stored text is only the tail (extra and checksum);
		// getCommand adds the rest.
		super(buildFrame(pid, value, extra));
		// Mode : 1 = pid seul, 2 = pid + valeur, 3 = pid + valeur + extra
		if (value < 0)
		{
			extra = -1;
			mode = 1;
		}
		else if (extra < 0)
		{
			mode = 2;
		}
		else
		{
			mode = 3;
		}
		// Modifie la longueur selon les headers
		this.headersOn = headersOn;
		// For example, headers on with frameType 0 gives (3+0)*2=6. Mode 2 without headers and
		// frameType 12 gives (4+12)*2=32.
		expectedLength = ( ( headersOn ? 3 : mode + 2 ) + frameType ) * 2;

		maxRetries = 3;
		this.pid = pid;
		pidHex = toHex2(pid);
		// In mode 1 the value is the checksum of "82" plus the pid. Pid 0x0F gives 0x82+0x0F=145,
		// then 255-145=110 (6E).
		this.value = mode == 1 ? checksum("82" + pidHex) : value;
		valueHex = toHex2(this.value);
		// Si extra < 0 la chaine est vide
		this.extra = extra;
		extraHex = toHex2(extra);
	}
	
	/**
	 * Constructeur vide
	 */
	public ObdFrameCommand()
	{
		// Pid 0x0F on its own, with headers, so expectedLength is 6.
		this(0x0F, -1, true);
	}

	/**
	 * Definit le type de frame attendu et recalcule la longueur de reponse a verifier.
	 */
	protected final void setFrameType(int value)
	{
		frameType = value;
		expectedLength = ( ( headersOn ? 3 : mode + 2 ) + frameType ) * 2;
	}

	/**
	 * Envoie les entetes si besoin, puis la frame. Aucune autre frame ne peut s'executer en meme temps.
	 */
	@Override
	public void execute(InputStream input, OutputStream output) throws IOException, InterruptedException
	{
		// Class lock, so header commands and frames of all instances run one at a time.
		// super.execute then also locks this instance.
		synchronized (ObdCommand.class)
		{
			ShortHeaderCommand sh = (ShortHeaderCommand)this.initCommands[0];
			// For example, mode 2, pid 0x77 and value 0x81 give "SH837781".
			sh.setHeader("8" + Integer.toString(mode + 1) + pidHex + valueHex);
			// An unchanged header is not resent and counts as success.
			if (sh.shouldRun())
			{
				// Reset so the header command starts from state 1 and is written in full.
				sh.reset();
				sh.execute(input, output);
			}
			else
			{
				sh.state = 2;
			}

			// The frame is written only when both headers reached state 2. Otherwise it takes the
			// failing header's state.
			if (sh.state == 2)
			{
				ResponseHeaderCommand rh = (ResponseHeaderCommand)this.initCommands[1];
				rh.setHeader(pidHex);
				if (rh.shouldRun())
				{
					rh.reset();
					rh.execute(input, output);
				}
				else
				{
					rh.state = 2;
				}
				if (rh.state == 2)
				{
					// A la premiere tentative, attente du delai minimum depuis la derniere frame
					long timeout = minDelayMs + lastRunTime - System.currentTimeMillis();
					// Only the first attempt waits. If the last frame was 1000 ms ago, it sleeps
					// 2250-1000=1250 ms.
					if (state == 1 && timeout > 0)
					{
						Thread.sleep(timeout);
					}
					// Taken before sending, so the next delay counts from the start of this frame.
					lastRunTime = System.currentTimeMillis();
					super.execute(input, output);
				}
				else
				{
					state = rh.state;
				}
			}
			else
			{
				state = sh.state;
			}
		}
	}

	@Override
	public final boolean isEnabled()
	{
		return true;
	}

	@Override
	public final String getCommand()
	{
		return "8" + Integer.toString(mode + 1) + pidHex + valueHex + super.getCommand();
	}

	/*
	 * Change la premiere valeur : le pid
	 */
	public final void setPid(int pid)
	{
		this.pid = pid;
		pidHex = toHex2(pid);
		if (mode == 1)
		{
			value = checksum("82" + pidHex);
			valueHex = toHex2(value);
		}
		super.setCommand(this.currentFrame());
	}

	/*
	 * Change la seconde valeur. Une valeur negative repasse en mode 1.
	 */
	public final void setValue(int value)
	{
		// A negative value clears extra and returns to mode 1 with the derived checksum value.
		if (value < 0)
		{
			extra = -1;
			extraHex = toHex2(extra);
			mode = 1;
			this.value = checksum("82" + pidHex);
			valueHex = toHex2(this.value);
		}
		else
		{
			this.value = value;
			if (mode == 1)
			{
				mode = 2;
			}
		}
		valueHex = toHex2(this.value);
		// The expected length follows the mode
		setFrameType(frameType);
		super.setCommand(this.currentFrame());
	}
	/*
	 * Change la troisieme valeur. Une valeur negative la supprime.
	 */
	public final void setExtra(int extra)
	{
		// No extra means frame type 12 and an extra means frame type 2; the expected length
		// follows.
		if (extra < 0)
		{
			if (mode == 3)
			{
				mode = 2;
			}
			this.extra = -1;
			setFrameType(12);
		}
		else
		{
			this.extra = extra;
			// From mode 1 the value is first set to 0, so the frame carries pid, value and extra.
			if (mode == 1)
			{
				setValue(0);
			}
			mode = 3;
			setFrameType(2);
		}
		extraHex = toHex2(this.extra);
		super.setCommand(this.currentFrame());
	}
	public final int getPid()
	{
		return pid;
	}
	public final int getValue()
	{
		return value;
	}
	/**
	 * Construit la fin de la frame : extra eventuel et checksum.
	 * Une valeur negative n'est pas prise en compte.
	 * 
	 * @param pid
	 * @param value
	 * @param extra
	 * @return
	 */
	private static String buildFrame(int pid, int value, int extra)
	{
		// A negative value gives "8200". Otherwise the checksum covers pid+0x83+value, or
		// pid+0x84+value+extra with the extra in front. 187,5,3 gives 327%256=71, 255-71=184,
		// "03B8".
		return value < 0 ? "8200" : extra < 0 ? checksumByte(( pid + 0x83 + value )) : toHex2(extra)
				+ checksumByte(( pid + 0x84 + value + extra ));

	}

	/**
	 * Frame correspondant au mode courant.
	 * 
	 * @return
	 */
	private String currentFrame()
	{
		String frame;
		switch (mode)
		{
			case 0x1:
				frame = buildFrame(pid, -1, -1);
				break;
			case 0x2:
				frame = buildFrame(pid, value, -1);
				break;
			default:
				frame = buildFrame(pid, value, extra);
		}

		return frame;

	}

	@Override
	public final void mockResponse()
	{
		CommandUtil simulator = AppContext.getInstance().simulator;

		String res;

		// Parses the full text: char 1 is mode+1, chars 2-3 the pid, 4-5 the value and 6-7 the
		// extra.
		String cmd = getCommand();
		String h2x = cmd.substring(0, 1);
		if (h2x.equals("8"))
		{
			String h2x_modeLib = cmd.substring(1, 2);
			int modeLib = Integer.parseInt(h2x_modeLib, 16);
			String h2x_pid = cmd.substring(2, 4);
			String h2x_value = "";
			String h2x_extra = "";
			int pid = Integer.parseInt(h2x_pid, 16);
			int value = -1;
			int extra = -1;
			if (modeLib >= 2)
			{
				h2x_value = cmd.substring(4, 6);
				value = Integer.parseInt(h2x_value, 16);
			}
			if (modeLib >= 3)
			{
				h2x_extra = cmd.substring(6, 8);
				extra = Integer.parseInt(h2x_extra, 16);
			}
			long time = System.currentTimeMillis() - simulator.startTime;
			simulator.charging = false;
			simulator.contactOn = false;
			if (pid == 0x11)
			{
				switch (value)
				{
					case 1:
						res = "CF" + h2x_pid + h2x_value + "1A0000000000000000000000";
						break;
					case 2:
						Random r = new Random();

						int mpge = simulator.charging ? 140 : r.nextInt(90) + 85;
						int cons = simulator.charging ? 226 : r.nextInt(255);

						res = "CF" + h2x_pid + h2x_value + Integer.toHexString(mpge | 0x100).substring(1) + "00"
								+ Integer.toHexString(cons | 0x100).substring(1) + "345766AB0000740000";
						break;
					case 3:
						res = "CF" + h2x_pid + h2x_value + "0000C0865570" + ( time < 60000 ? "50" : "AA" ) + "00"
								+ ( simulator.waterNeeded ? "40" : "00" ) + "00" + ( simulator.charging ? "40" : "00" )
								+ ( simulator.contactOn ? "10" : "00" );
						break;
					case 4:
						res = "CF" + h2x_pid + h2x_value + "00000000000000"
								+ Integer.toHexString(simulator.chargeTypeFlags | 0x100).substring(1) + "00000000";
						break;
					default:
						res = "KO";
				}
			}
			else if (pid == 0x33)
			{
				switch (value)
				{
					case 0:
						res = simulator.faultsPresent ? "CF" + h2x_pid + h2x_value + "000400000200000000000000"
								: "CF" + h2x_pid + h2x_value + "000000000000000000000000";
						break;
					case 1:
						res = simulator.faultsPresent ? "CF" + h2x_pid + h2x_value + "000000000300000000000000"
								: "CF" + h2x_pid + h2x_value + "000000000000000000000000";
						break;
					default:
						res = "KO";
				}
			}
			else if (pid == 0xC3)
			{
				if (value == 0x14)
				{
					simulator.faultsPresent = false;
					res = "C2" + h2x_pid;
				}
				else
				{
					res = "KO";
				}
			}
			// Change un octet du tableau de donnees
			else if (pid == 0xBB)
			{
				if (simulator.dataBytes != null && simulator.dataBytes.length > value)
				{
					simulator.dataBytes[value] = h2x_extra;
					res = "C4" + h2x_pid + h2x_value + h2x_extra;
				}
				else
				{
					res = "C200";
				}
			}
			else if (pid == 0x77)
			{
				if (value == 0x80)
				{
					if (simulator.dataBytes == null)
					{
						simulator.dataBytes = new String[]
						{
							"6E", "FF", "01", "00", "00", "3F", "00", "00", "00", "00", "00", "00",
							"00", "00", "00", "00", "00", "00", "00", "00", "00", "00", "00", "00", "00", "00",
							"00", "00", "00", "00", "00", "00", "00", "00", "00", "00", "0A", "14", "68", "00",
							"00", "86", "65", "E6", "05", "87", "0D", "64", "76", "7A", "88", "C7", "F4", "50",
							"06", "EE", "06", "03", "2C", "24", "5E", "59", "9E", "65", "75", "63", "69", "5D",
							"77", "7C", "65", "5F", "50", "4B", "5E", "59", "6D", "3C", "77", "6D", "02", "64",
							"A3", "C4", "E2", "73", "00", "32", "64", "05", "0A", "1E", "14", "64", "77", "78",
							"3B", "77", "72", "96", "A2", "ED", "0A", "02", "00", "5A", "03", "03", "08", "0F",
							"03", "0B", "21", "64", "14", "6F", "79", "FF", "32", "5F", "AE", "AE", "DF", "0A",
							"4A", "12"
						};
					}
					// Reads two bytes at extra and extra+1, so both must lie inside the array.
					if (simulator.dataBytes.length > extra + 1)
					{
						res = "C6" + h2x_pid + h2x_value + h2x_extra + simulator.dataBytes[extra] + simulator.dataBytes[extra + 1];
					}
					else
					{
						res = "C6" + h2x_pid + h2x_value + h2x_extra + "0000";
					}
				}
				else
				{
					simulator.flagE = false;
					switch (value)
					{
						case 0x81:
							simulator.waterNeeded = false;
							simulator.chargeTypeFlags = 1;
							break;
						case 0x90:
							simulator.chargeTypeFlags = 2;
							break;
						case 0x91:
							simulator.chargeTypeFlags = 1;
							break;
						case 0x94:
							simulator.chargeTypeFlags = 4;
							break;
						default:
							simulator.chargeTypeFlags = 0;
							break;
					}
					res = "C3" + h2x_pid + h2x_value;
				}
			}
			else if (pid == 0xEE)
			{
				if (value == 0)
				{
					res = "CF" + h2x_pid + h2x_value + "961947267021647339200032";
				}
				else if (value == 2 && !"350".equals("301"))
				{
					res = "CF" + h2x_pid + h2x_value + CommandUtil.randomHexByte() + CommandUtil.randomHexByte() + "8364010000000000";
				}
				else
				{
					res = "KO";
				}
			}
			else
			{
				res = pid == 0xF0 ? "C3" + h2x_pid + h2x_value : pid == 0x0F ? "C2" + h2x_pid : "C200";
			}
		}
		else
		{
			res = "KO";
		}
		response = res;
		// "KO" becomes NO DATA. Any other reply gets its checksum and the "<DATA ERROR" suffix
		// appended.
		if (response.equals("KO"))
		{
			response = "NO DATA";
		}
		else
		{
			response += checksumHex(response) + "<DATA ERROR";
		}
	}

	/**
	 * Verifie l'entete, le type de frame et les caracteres hexadecimaux de la reponse.
	 */
	@Override
	public boolean isOkResponse()
	{
		// Needs a leading C and the echoed pid, plus value and extra beyond mode 1. The second
		// digit minus (2 with headers, else mode+1) must equal frameType, and hex must run up to
		// expectedLength. Mode 2, frameType 12: "CF" gives 15-3=12, checked from index 6 to 31.
		// A reply that ends before expectedLength fails.
		return response.startsWith("C") && (( mode == 1 || headersOn ) && response.startsWith(pidHex, 2) || ( mode > 1
				&& response.startsWith(pidHex + valueHex + extraHex, 2) ))
				&& frameType == Integer.parseInt(response.substring(1, 2), 16) - ( headersOn ? 2 : mode + 1 )
				&& isValidHex(
						response,
						( headersOn ? 4 : ( 1 + mode ) * 2 ),

						expectedLength);

	}
	@Override
	public final boolean isDataResponse()
	{
		// Any reply starting with C that fails isOkResponse ends in state 3.
		return response.startsWith("C");
	}
	public static long getMinDelay()
	{
		return minDelayMs;
	}

	/*
	 * Verifie que la reponse n'est composee que de caracteres hexadecimaux entre start et len.
	 * Le CRC n'est pas verifie.
	 */
	private static boolean isValidHex(String text, int start, int len)
	{
		// Checks indexes from start to len-1; an empty range returns true.
		int index = start;
		while (index < len)
		{
			if (index >= text.length())
			{
				return false;
			}
			switch (text.charAt(index))
			{
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
					index++;
					break;
				default:
					return false;
			}
		}
		return true;
	}
}
