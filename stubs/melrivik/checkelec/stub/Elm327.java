package melrivik.checkelec.stub;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for a device: the ELM327 adapter and the electric car behind it. Not part of the app;
 * it is compiled with the tests and used by RunApp.
 *
 * A Robolectric shadow of BluetoothDevice (@Config(shadows = Elm327.class)): every RFCOMM socket
 * made to the serial port UUID is served by a thread that reads commands up to '\r' and answers
 * with text, then "\r\r>", as the adapter does. AT commands set up the adapter; ATSH sets the
 * header that the next data lines complete into a frame for the car's ECU. Each answer is computed
 * from the car state below, which a run or a test sets and which the app's commands change.
 *
 * A frame is 8n <pid> [<value> [<extra>]] <checksum>: n bytes follow the first, the last is the
 * checksum (255 minus the sum of the others). The ECU answers Cn <pid> [<value> [<extra>]] <data>
 * <checksum>, n again counting the bytes after the first.
 */
@Implements(BluetoothDevice.class)
public class Elm327 extends ShadowBluetoothDevice
{
	/**
	 * The serial port profile, the only service the adapter offers.
	 */
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * The adapter's answer to ATZ.
	 */
	private static final String IDENTIFICATION = "ELM327 v1.5";

	// The car state: a test sets it before or during a run, and reads back what the app's commands
	// changed.

	/**
	 * Live data frames 11 01 to 11 04 (index 1 to 4): twelve bytes each. A DataPoint of channel c
	 * and position p reads live[c][p - 1].
	 */
	private final byte[][] live = new byte[5][12];

	/**
	 * Fault frames 33 00 and 33 01: 96 bits each, fault code c is bit (c - 1) % 96 of frame
	 * (c - 1) / 96, least significant bit of the first byte first.
	 */
	private final byte[][] faults = new byte[2][12];

	/**
	 * Identification (frame EE 00) and software versions (EE 02), in decimal digits: references of
	 * ten, versions of four. A null version makes the car answer NO DATA to EE 02.
	 */
	public String psaReference = "9663120780";
	public String supplierReference = "0265109171";
	public int autodiagVersion = 32;
	public String hvVersion = "0302";
	public String lvVersion = "0364";

	/**
	 * ECU memory: 77 80 xx reads the byte at xx and the next, BB xx yy writes yy at xx.
	 */
	private final byte[] memory = new byte[256];

	/**
	 * False: the adapter cannot be reached, the socket does not connect.
	 */
	public volatile boolean reachable = true;

	/**
	 * False: the car does not answer (bus init fails, every frame gets NO DATA).
	 */
	public volatile boolean ecuAnswers = true;

	/**
	 * Every command line received, without spaces, and every frame sent to the ECU (header and
	 * data line together, as ObdFrameCommand.getCommand() gives it).
	 */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

	// The adapter's own state
	private boolean echo = true;
	private String header = null;

	public Elm327()
	{
		// A parked car: contact off, not charging, no water needed, normal charge type, no fault.
		setLive(2, 1, 126);	// pack voltage, V
		setLive(2, 2, 160);	// 12 V battery, 12.5 V
		setLive(2, 4, 8);	// charge counter, 80 Ah
		setLive(2, 5, 10);	// charge threshold, 100 Ah
		setLive(2, 6, 1);	// overcharge, 10 Ah
		setLive(2, 10, 6);	// discharge, 60 Ah
		setLive(3, 3, 198);	// electronics temperature, 20 C
		setLive(3, 4, 100);	// its limit, 80 C
		setLive(3, 5, 84);	// battery temperature, 20 C
		setLive(3, 6, 109);	// its limit, 45 C
		setLive(3, 7, 204);	// energy, 80 %

		// The parameters the app knows, at their read addresses
		writeMemory(10, 0x2C);
		writeMemory(11, 0x01);
		writeMemory(57, 94);
		writeMemory(66, 152);
		writeMemory(67, 160);
		writeMemory(70, 140);
		writeMemory(71, 126);
		writeMemory(76, 225);
		writeMemory(80, 10);
		writeMemory(82, 156);
		writeMemory(83, 30);
		writeMemory(84, 20);
		writeMemory(85, 120);
		writeMemory(89, 5);
		writeMemory(95, 40);
		writeMemory(100, 150);
		writeMemory(101, 25);
		writeMemory(102, 15);
		writeMemory(118, 20);
	}

	/**
	 * The socket to the adapter. The app's commands arrive on the socket's output stream; the
	 * answers are fed to its input stream.
	 */
	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException
	{
		if (Build.VERSION.SDK_INT >= 31 && RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
		{
			throw new SecurityException("Bluetooth connect permission required.");
		}
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket pipes = Shadow.extract(socket);
		if (reachable && SERIAL_PORT.equals(uuid))
		{
			new Link(pipes.getOutputStreamSink(), pipes.getInputStreamFeeder()).start();
		}
		else
		{
			// connect() throws, as it does when the adapter is out of reach
			pipes.setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
			socket.close();
		}
		return socket;
	}

	/**
	 * The adapter's side of one connection.
	 */
	private final class Link extends Thread
	{
		private final InputStream commands;
		private final OutputStream answers;

		Link(InputStream commands, OutputStream answers)
		{
			super("Elm327");
			setDaemon(true);
			this.commands = commands;
			this.answers = answers;
		}

		@Override
		public void run()
		{
			StringBuilder line = new StringBuilder();
			try
			{
				int c;
				while (( c = commands.read() ) >= 0)
				{
					if (c != '\r')
					{
						line.append(( char ) c);
						continue;
					}
					answers.write(serve(line.toString()).getBytes());
					answers.flush();
					line.setLength(0);
				}
			}
			catch (IOException e)
			{
				// The app closed the socket
			}
		}
	}

	/**
	 * One command line in, the adapter's whole answer out: the echo, the text and the prompt.
	 */
	public synchronized String serve(String line)
	{
		String command = line.replace(" ", "").toUpperCase(Locale.US);
		received.add(command);
		String text = echo ? line + "\r" : "";
		return text + answer(command) + "\r\r>";
	}

	private String answer(String command)
	{
		if (command.startsWith("AT"))
		{
			return atCommand(command.substring(2));
		}
		return frame(header == null ? command : header + command);
	}

	private String atCommand(String command)
	{
		switch (command)
		{
			case "Z":
				echo = true;
				header = null;
				return IDENTIFICATION;
			case "E0":
				echo = false;
				return "OK";
			case "SI":
				return ecuAnswers ? "BUS INIT: ...OK" : "BUS INIT: ...ERROR";
			default:
				if (command.startsWith("SH"))
				{
					header = command.substring(2);
				}
				return "OK";
		}
	}

	/**
	 * The ECU's answer to one frame.
	 */
	private String frame(String hex)
	{
		frames.add(hex);
		int[] b = new int[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		int n = b[0] & 0x0F;
		if (!ecuAnswers || ( b[0] & 0xF0 ) != 0x80 || n < 2 || b.length <= n || checksum(b, n) != b[n])
		{
			return "NO DATA";
		}
		int pid = b[1];
		int value = n > 2 ? b[2] : -1;
		int extra = n > 3 ? b[3] : -1;
		// The answer repeats the pid and arguments, then its data
		int repeated = n - 1;
		byte[] data = null;
		switch (pid)
		{
			case 0x11:
				if (value >= 1 && value <= 4 && extra < 0)
				{
					data = live[value].clone();
				}
				break;
			case 0x33:
				if (( value == 0 || value == 1 ) && extra < 0)
				{
					data = faults[value].clone();
				}
				break;
			case 0xEE:
				if (value == 0 && extra < 0)
				{
					data = digits(psaReference + supplierReference + "00" + String.format(Locale.US, "%02d", autodiagVersion));
				}
				else if (value == 2 && extra < 0 && hvVersion != null && lvVersion != null)
				{
					data = digits(hvVersion + lvVersion + "0000000000000000");
				}
				break;
			case 0x77:
				data = command77(value, extra);
				break;
			case 0xBB:
				if (value >= 0 && extra >= 0)
				{
					memory[value] = ( byte ) extra;
					data = new byte[0];
				}
				break;
			case 0xC3:
				// Clears the faults; the ECU answers with the pid alone
				if (value == 0x14 && extra < 0)
				{
					clearFaults();
					repeated = 1;
					data = new byte[0];
				}
				break;
			case 0xF0:
				// Opens a diagnostic session
				if (value >= 0 && extra < 0)
				{
					data = new byte[0];
				}
				break;
			case 0x0F:
				// Reset: the ECU restarts
				if (value < 0)
				{
					data = new byte[0];
				}
				break;
		}
		if (data == null)
		{
			return "NO DATA";
		}
		int[] reply = new int[repeated + data.length + 2];
		reply[0] = 0xC0 + repeated + data.length + 1;
		for (int i = 0; i < repeated; i++)
		{
			reply[1 + i] = b[1 + i];
		}
		for (int i = 0; i < data.length; i++)
		{
			reply[1 + repeated + i] = data[i] & 0xFF;
		}
		reply[reply.length - 1] = checksum(reply, reply.length - 1);
		StringBuilder text = new StringBuilder();
		for (int x : reply)
		{
			text.append(String.format(Locale.US, "%02X", x));
		}
		return text.toString();
	}

	/**
	 * Frames 77 xx: ECU memory read, water filled, charge type.
	 */
	private byte[] command77(int value, int extra)
	{
		if (value == 0x80 && extra >= 0)
		{
			return new byte[] { memory[extra], memory[( extra + 1 ) % memory.length] };
		}
		if (extra >= 0)
		{
			return null;
		}
		switch (value)
		{
			case 0x81:
				setWaterNeed(false);
				return new byte[0];
			case 0x90:
				setChargeType(2);
				return new byte[0];
			case 0x91:
				setChargeType(1);
				return new byte[0];
			case 0x92:
				setChargeType(0);
				return new byte[0];
			case 0x94:
				setChargeType(4);
				return new byte[0];
			default:
				return null;
		}
	}

	/**
	 * 255 minus the sum of the first count bytes.
	 */
	private static int checksum(int[] bytes, int count)
	{
		int sum = 0;
		for (int i = 0; i < count; i++)
		{
			sum += bytes[i];
		}
		return 255 - sum % 256;
	}

	/**
	 * Decimal digits as the ECU sends them, two to a byte.
	 */
	private static byte[] digits(String text)
	{
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = ( byte ) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	// Setters and getters of the car state, for a run or a test

	/**
	 * The raw byte at the channel (11 0c) and position (1 to 12) a DataPoint reads.
	 */
	public synchronized void setLive(int channel, int position, int raw)
	{
		live[channel][position - 1] = ( byte ) raw;
	}

	public synchronized int getLive(int channel, int position)
	{
		return live[channel][position - 1] & 0xFF;
	}

	private void setBit(byte[] frame, int position, int bit, boolean on)
	{
		if (on)
		{
			frame[position - 1] |= 1 << bit;
		}
		else
		{
			frame[position - 1] &= ~( 1 << bit );
		}
	}

	private boolean getBit(byte[] frame, int position, int bit)
	{
		return ( frame[position - 1] >> bit & 1 ) == 1;
	}

	/**
	 * The contact (ContactState: 11 03, position 12, bit 4).
	 */
	public synchronized void setContact(boolean on)
	{
		setBit(live[3], 12, 4, on);
	}

	/**
	 * Charging (ChargingState: 11 03, position 11, bit 6).
	 */
	public synchronized void setCharging(boolean on)
	{
		setBit(live[3], 11, 6, on);
	}

	/**
	 * The battery asks for water (WaterInfoData: 11 03, position 9, bit 6); 77 81 clears it.
	 */
	public synchronized void setWaterNeed(boolean on)
	{
		setBit(live[3], 9, 6, on);
	}

	public synchronized boolean isWaterNeed()
	{
		return getBit(live[3], 9, 6);
	}

	/**
	 * The charge type flags (ChargeInfo: 11 04, position 8, bits 0 to 2): 0 normal, 1
	 * equalisation, 2 maintenance, 4 initialisation; 77 92, 91, 90, 94 set them.
	 */
	public synchronized void setChargeType(int flags)
	{
		live[4][7] = ( byte ) ( live[4][7] & ~7 | flags & 7 );
	}

	public synchronized int getChargeType()
	{
		return live[4][7] & 7;
	}

	/**
	 * A fault code (1 to 192) present or not; C3 14 clears them all.
	 */
	public synchronized void setFault(int code, boolean on)
	{
		setBit(faults[( code - 1 ) / 96], ( code - 1 ) % 96 / 8 + 1, ( code - 1 ) % 8, on);
	}

	public synchronized boolean hasFault(int code)
	{
		return getBit(faults[( code - 1 ) / 96], ( code - 1 ) % 96 / 8 + 1, ( code - 1 ) % 8);
	}

	private synchronized void clearFaults()
	{
		for (byte[] frame : faults)
		{
			Arrays.fill(frame, ( byte ) 0);
		}
	}

	private synchronized void writeMemory(int address, int value)
	{
		memory[address] = ( byte ) value;
	}

	public synchronized int readMemory(int address)
	{
		return memory[address] & 0xFF;
	}

	/**
	 * How many frames starting with the text the app has sent, e.g. "83F003" (the ECU session
	 * for writing) or "84BB".
	 */
	public int countFrames(String start)
	{
		int count = 0;
		synchronized (frames)
		{
			for (String frame : frames)
			{
				if (frame.startsWith(start))
				{
					count++;
				}
			}
		}
		return count;
	}
}
