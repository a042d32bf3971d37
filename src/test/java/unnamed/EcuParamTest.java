package unnamed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the ECU parameters: raw range and steps, an edit until it is sent, two-byte
 * values, the gate, and the groups listed for an ECU version.
 */
@RunWith(RobolectricTestRunner.class)
public class EcuParamTest
{
	@Before
	public void setUp()
	{
		// Listeners register in the service's queues; nothing polls them here
		AppContext.getInstance().statusFragment = Robolectric.buildService(StatusFragment.class).get();
	}

	/**
	 * One byte, 0 to 255 (time before limitation, 0.64 s a step) or -128 to 127 (regulation
	 * coefficient, 0.01 V/°C): a step past a bound stops at it, a step at it is refused, and so
	 * is a step of a value not read yet. The raw value is the value's code.
	 */
	@Test
	public void stepsStayWithinTheRawRange()
	{
		EcuParam time = EcuParam.forId(118);
		assertFalse(time.stepUp(1));
		read(time, 0, 0xFE);
		assertTrue(time.stepUp(10));
		assertEquals(0xFF, time.getValueCode());
		assertEquals("163.20", time.toString());
		assertFalse(time.stepUp(1));
		time.markUpdated();
		read(time, 0, 0x01);
		assertTrue(time.stepDown(5));
		assertEquals(0, time.getValueCode());
		assertFalse(time.stepDown(1));

		// Signed, with the gate left out by a low LV software version
		DataPoint.create(26).update("NO DATA", new Date());
		EcuParam coefficient = EcuParam.forId(82);
		read(coefficient, 0, 0x81);
		assertEquals("-1.27", coefficient.toString());
		assertTrue(coefficient.stepDown(1));
		assertEquals(0x80, coefficient.getValueCode());
		assertFalse(coefficient.stepDown(1));
		assertTrue(coefficient.stepUp(300));
		assertEquals("1.27", coefficient.toString());
		assertEquals(0x7F, coefficient.getValueCode());
		assertEquals(127, coefficient.getRawValue());
	}

	/**
	 * An edit is seen on commit and survives readings until markUpdated; the next reading then
	 * shows the ECU's value.
	 */
	@Test
	public void anEditHoldsUntilMarkedUpdated()
	{
		EcuParam param = EcuParam.forId(75);
		final List<String> seen = new ArrayList<>();
		DataListener listener = data -> seen.add(data.toString());
		param.addListener(listener);
		read(param, 90, 0);
		assertTrue(param.stepUp(1));
		assertTrue(param.isModified());
		assertEquals(Arrays.asList("1.60"), seen);
		param.commit();
		assertEquals(Arrays.asList("1.60", "1.62"), seen);
		read(param, 90, 0);
		assertEquals("1.62", param.toString());
		param.markUpdated();
		assertFalse(param.isModified());
		assertEquals("1.62", param.toString());
		read(param, 100, 0);
		assertEquals("1.78", param.toString());
		param.removeListener(listener);
	}

	/**
	 * Two bytes are read low byte first; a read-only one is not stepped; a writable one is
	 * written in two frames, the low byte at the address and the high byte at the next.
	 */
	@Test
	public void twoByteValuesTakeTwoFrames() throws Exception
	{
		EcuParam minutes = EcuParam.forId(10);
		read(minutes, 0x2C, 0x01);
		assertEquals("1000", minutes.toString());
		assertFalse(minutes.stepUp(1));

		EcuParam param = new EcuParam()
		{
			{
				type = 3;
				readAddress = 20;
				writeAddress = 30;
			}
		};
		read(param, 0x34, 0x12);
		final Elm327 car = new Elm327();
		car.serve("ATE0");
		final StringBuilder answers = new StringBuilder();
		OutputStream output = new OutputStream()
		{
			private final StringBuilder line = new StringBuilder();

			@Override
			public void write(int c)
			{
				if (c == '\r')
				{
					answers.append(car.serve(line.toString()));
					line.setLength(0);
				}
				else
				{
					line.append(( char ) c);
				}
			}
		};
		InputStream input = new InputStream()
		{
			@Override
			public int read()
			{
				return -1;
			}

			@Override
			public int read(byte[] b, int off, int len)
			{
				int n = Math.min(len, answers.length());
				for (int i = 0; i < n; i++)
				{
					b[off + i] = ( byte ) answers.charAt(i);
				}
				answers.delete(0, n);
				return n;
			}
		};
		ObdFrameWithView frame = new ObdFrameWithView(param);
		frame.execute(input, output);
		assertEquals(2, frame.state);
		assertEquals(Arrays.asList("84BB1E346E", "84BB1F128F"), car.frames);
		assertEquals(0x34, car.readMemory(30));
		assertEquals(0x12, car.readMemory(31));
	}

	/**
	 * With a high LV software version a gated parameter is valid only once the gate (param 45)
	 * is, which then scales it as a percentage; until then its readings reach no listener. With
	 * a low one the gate is left out.
	 */
	@Test
	public void theGateScalesItsParameters()
	{
		DataPoint.create(26).update("C9EE0203020364", new Date());
		EcuParam param = EcuParam.forId(68);
		EcuParam gate = EcuParam.forId(45);
		final List<String> seen = new ArrayList<>();
		DataListener listener = data -> seen.add(data.toString());
		param.addListener(listener);
		read(param, 0, 200);
		assertFalse(param.isValid());
		assertTrue(seen.isEmpty());
		read(gate, 50, 0);
		assertTrue(param.isValid());
		read(param, 0, 200);
		assertEquals(Arrays.asList("100"), seen);
		param.removeListener(listener);

		DataPoint.create(26).update("NO DATA", new Date());
		gate.markPending();
		read(param, 0, 200);
		assertTrue(param.isValid());
		assertEquals("200", param.toString());
	}

	/**
	 * A group is listed with the parameters that have an address and the ECU version; the
	 * twelve groups of other parameters have none.
	 */
	@Test
	public void groupsHoldTheParametersOfTheVersion()
	{
		ParamGroup battery = ParamGroup.forId(3);
		assertEquals(Arrays.asList(EcuParam.forId(118), EcuParam.forId(68), EcuParam.forId(10)), battery.getActiveParamsFor(1));
		assertEquals(Arrays.asList(EcuParam.forId(118), EcuParam.forId(102), EcuParam.forId(67), EcuParam.forId(68), EcuParam.forId(10)),
				battery.getActiveParamsFor(2));
		assertTrue(ParamGroup.forId(1).getActiveParamsFor(2).isEmpty());
	}

	/**
	 * The ECU's answer to 77 80 xx: the byte at the address and the next.
	 */
	private static void read(EcuParam param, int first, int second)
	{
		param.update(String.format(Locale.US, "C5778000%02X%02X00", first, second), new Date());
	}
}
