package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Commande de base : envoi de la commande puis lecture de la reponse jusqu'au prompt '>'.
 */
public class ObdCommand
{

	// Buffer de lecture des reponses
	private static byte[] readBuffer = new byte[64];
	/**
	 * When true, execute skips the streams: it sleeps 50 ms and takes its response from
	 * mockResponse.
	 */
	protected static boolean mockMode = false;

	/**
	 * Shared by all commands. It is set on the first attempt and again when each read starts, and
	 * throttle measures from it.
	 */
	private static long lastReadTime;

	/**
	 * Temps d'attente avant d'envoyer la commande.
	 */
	protected int delayBeforeWriteMs = 0;
	/**
	 * Temps d'attente apres avoir envoye la commande, avant de lire la reponse.
	 */
	protected int delayAfterWriteMs = 0;
	/*
	 * Duree minimale d'une commande, completee par throttle().
	 */
	protected int minIntervalMs = 0;
	/**
	 * Static like readBuffer, so every instance uses the same buffer and the same count.
	 */
	private static int bytesRead;
	
	public String getCommand()
	{
		return command;
	}
	public final String getResponse()
	{
		return response;
	}
	/**
	 * Etat de la commande.
	 * -1 : erreur lors de l'envoi ou de la lecture
	 * 0 : reponse non reconnue
	 * 1 : la commande n'a pas encore ete executee
	 * 2 : la commande a ete executee et s'est correctement terminee
	 * 3 : reponse de donnees non valide
	 * 4 : commande non comprise ("?")
	 * 5 : NO DATA
	 */
	public int state = 1;
	public int maxRetries = 10;
	
	// valeur de la commande
	protected String command = null;
	// derniere reponse connue, pour les donnees
	protected String response;
	
	public ObdCommand(String text)
	{
		setCommand(text);
	}
	/**
	 * Change la commande a envoyer.
	 * @param text
	 */
	protected void setCommand(String text)
	{
		command = text;
	}
	
	/**
	 * Indique cette commande peut etre envoyee.
	 * @return
	 */
	public boolean isEnabled()
	{
		return false;
	}
	

	/**
	 * Remet la commande a zero.
	 */
	public final void reset()
	{
		// Returns to state 1, so the next execute sends the full command again and restarts the
		// timing.
		state = 1;
		seenFirstPrompt = false;
		failCount = 0;
		firstRun = true;
	}

	private boolean seenFirstPrompt = false;
	private int failCount = 0;
	private boolean firstRun = true;
	/*
	 * Si vrai, la commande complete est renvoyee a chaque tentative au lieu d'un simple \r.
	 */
	private static boolean skipCommandEcho = true;

	/**
	 * Execute la commande uniquement si elle ne s'est pas deja correctement terminee.
	 * @param input
	 * @param output
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void execute(InputStream input, OutputStream output) throws IOException, InterruptedException
	{
		// On execute uniquement si la commande n'a pas encore reussi
		if (state == 2)
		{
			// A command that already succeeded is not sent again until reset.
			return;
		}
		synchronized	(this)
		{
			// Met a jour le temps de la 1ere execution
			if (state == 1)
			{
				// In mock mode this is the only update, so throttle counts from the first attempt.
				lastReadTime = System.currentTimeMillis();
			}
			if (ObdCommand.mockMode)
			{
				Thread.sleep(50);
				mockResponse();
			}
			else
			{
				// La premiere fois on envoie la commande complete, par la suite on peut envoyer juste un \r
				try
				{
					// skipCommandEcho starts true and is only ever set to true, so the full
					// command is written on every attempt.
					if (state == 1 || skipCommandEcho)
					{
						if (delayBeforeWriteMs > 0)
						{
							Thread.sleep(delayBeforeWriteMs);
						}

						output.write(new String(command + '\r').getBytes());
						output.flush();
						if (delayAfterWriteMs > 0)
						{
							Thread.sleep(delayAfterWriteMs);
						}

					}
					else
					{
						if (delayBeforeWriteMs > 0)
						{
							Thread.sleep(delayBeforeWriteMs);
						}

						output.write("\r".getBytes());
						output.flush();
						if (delayAfterWriteMs > 0)
						{
							Thread.sleep(delayAfterWriteMs);
						}

					}
					if (ObdService.forceSocketCheck)
					{
						// Adds a 700 ms pause before reading when the service asks for a socket
						// check.
						Thread.sleep(700);
					}
					if (firstRun)
					{
						response = readResponse(input, readTimeoutMs);
					}
					else
					{
						readResponse(input, readTimeoutMs);
					}

				}
				catch (Exception e)
				{
					// The state is set before the exception propagates, so callers can read -1
					// afterwards.
					state = -1;
					throw e;
				}
			}
			// Verification
			if (response.endsWith("?"))
			{
				// Counts "?" answers only after a first answer that was not "?". The fourth such
				// answer forces full-command resends.
				if (seenFirstPrompt && state != 1)
				{
					failCount++;
					if (failCount > 3)
					{
						skipCommandEcho = true;
					}
				}
				state = 4;

			}
			else
			{
				if (state == 1)
				{
					seenFirstPrompt = true;
				}
				// On peut avoir des "OK", des donnees ou "NO DATA".
				if (isOkResponse())
				{
					// State is set before the callbacks, so overrides of onSuccess and onComplete
					// see the final value.
					state = 2;
					onSuccess();
					onComplete();
					throttle();
				}
				else if (isDataResponse())
				{
					state = 3;
					onComplete();
					throttle();
				}
				else if (response.endsWith("NO DATA"))
				{
					// NO DATA gets no throttle, and onNoData runs while state still holds its
					// previous value.
					onNoData();
					state = 5;
				}
				else
				{
					state = 0;
				}
			}
		}
	}

	public static void prepare()
	{
	}

	public void onNoData()
	{
		
	}
	
	/**
	 * Temps maximum de lecture d'une reponse.
	 */
	protected long readTimeoutMs = 8000;


	public final void throttle() throws InterruptedException
	{
		if (minIntervalMs > 0)
		{
			// Pads the command out to minIntervalMs from lastReadTime. For example, 6000 with 1500
			// elapsed sleeps 4500.
			long elapsed = System.currentTimeMillis() - lastReadTime;

			if (minIntervalMs > elapsed)
			{
				Thread.sleep(minIntervalMs - elapsed);
			}
		}
	}
	public boolean isOkResponse()
	{
		return response.endsWith("OK");
	}
	/**
	 * Indique une reponse de donnees, meme si elle n'est pas valide.
	 * @return
	 */
	public boolean isDataResponse()
	{
		return false;
	}
	/**
	 * Appele quand la commande a reussi.
	 */
	public void onSuccess()
	{
		
	}

	/**
	 * Appele quand une reponse a ete recue, valide ou non.
	 */
	public void onComplete()
	{
		
	}

	/**
	 * Indique si l'on doit executer la commande.
	 * @return
	 */
	public boolean shouldRun()
	{
		return true;
	}

	/**
	 * Lit une reponse terminee par le prompt.
	 * @param input
	 * @param timeout
	 *            le temps maximum de lecture.
	 * @return le contenu de la reponse, sans le prompt ni les retours a la ligne
	 * @throws IOException
	 */
	private static String readResponse(InputStream input, long timeout) throws IOException
	{
		bytesRead = 0;
		lastReadTime = System.currentTimeMillis();

		// Busy-polls, appending each read after the previous bytes, until the last byte is the
		// prompt '>' or timeout ms have passed. A full buffer doubles, so a long reply keeps its end.
		while (( System.currentTimeMillis() - lastReadTime < timeout ) && ( bytesRead == 0 || readBuffer[bytesRead - 1] != '>' ))
		{
			if (bytesRead == readBuffer.length)
			{
				readBuffer = Arrays.copyOf(readBuffer, 2 * bytesRead);
			}
			int count = input.read(readBuffer, bytesRead, readBuffer.length - bytesRead);
			// End of stream: the adapter's socket has closed, which a Bluetooth socket reports as
			// an IO failure
			if (count < 0)
			{
				throw new EOFException("Adapter socket closed.");
			}
			bytesRead += count;
		}

		// No bytes, or a lone prompt, gives an empty string, which the base checks turn into state
		// 0.
		if (bytesRead < 2)
		{
			return "";
		}

		// Drops the final '>' and every CR and LF, so "OK\r\r>" becomes "OK".
		String resp = new String(Arrays.copyOfRange(readBuffer, 0, bytesRead - 1)).replace("\r", "").replace("\n", "");
		return resp;
	}
	private static final String className = ObdTask.class.getName();
	
	
	/*
	 * MOCK MODE -------------------
	 */
	public void mockResponse()
	{
		try
		{
			Thread.sleep(50);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
		response = "OK";
	}

	
	public static String toHex2(int x)
	{
		// Gives two upper-case hex digits for 0 to 255, so 10 gives "0A". Negatives give "".
		return x < 0 ? "" : Integer.toHexString(x | 0x100).substring(1).toUpperCase();
	}
	public static int checksum(String x)
	{
		int c = 0;
		// Sums the hex byte pairs, ignoring an odd last character, and returns the complement.
		// "8211" gives 0x82+0x11=147, then 255-147=108.
		for (int i = 0, l = x.length() / 2; i < l; i++)
		{
			c += Integer.parseInt(x.substring(i * 2, i * 2 + 2), 16);
		}
		return 255 - (c % 256);
	}
	/**
	 * @param x
	 * @return
	 */
	public static String checksumByte(int x)
	{
		// The same complement on an integer sum. 403 gives 403%256=147, then 108, shown as "6C".
		return Integer.toHexString(255 - (x % 256) | 0x100).substring(1).toUpperCase();
	}
	public static String checksumHex(String cmd)
	{
		// Two upper-case digits of checksum, so "8211" gives "6C".
		return Integer.toHexString(checksum(cmd) | 0x100).substring(1).toUpperCase();
	}
}
