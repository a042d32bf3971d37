package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;
import melrivik.checkelec.view.FaultDisplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The faults screen: the car's faults listed, cleared by a swipe; and the rules that turn the
 * fault frames' bits into listed faults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class FaultsTest
{
	/**
	 * Faults set in the car are listed, one display each; a swipe with the contact off clears
	 * them (C3 14) and the list read again shows the no-fault entry.
	 */
	@Test
	public void swipeClearsTheListedFaults()
	{
		Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.setFault(0x03, true);
		car.setFault(0x0A, true);
		car.setFault(0x63, true);
		car.setContact(true);
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();
		assertTrue(RunApp.idleUntil(() -> activity.dataFragment.isDeviceReady(), 60000));

		activity.findViewById(R.id.action_faults).performClick();
		assertTrue(RunApp.idleUntil(() -> displays(activity).size() == 3, 60000));
		List<FaultDisplay> shown = displays(activity);
		assertEquals("Motor temperature sensor", text(shown.get(0), R.id.title));
		assertEquals("Permanent\nfault", text(shown.get(0), R.id.type));
		assertEquals("Breaker function", text(shown.get(1), R.id.title));
		assertEquals("Motor temperature sensor", text(shown.get(2), R.id.title));
		assertEquals("Sporadic\nfault", text(shown.get(2), R.id.type));

		// With the contact on, a swipe is refused with a toast; off, it clears the faults
		final ContactState contact = (ContactState) DataPoint.create(20);
		assertTrue(RunApp.idleUntil(() -> contact.isValid() && contact.isOn(), 30000));
		RunApp.swipe(activity.findViewById(R.id.main_container));
		assertEquals(activity.getString(R.string.message_no_action_with_contact_on), ShadowToast.getTextOfLatestToast().toString());
		car.setContact(false);
		assertTrue(RunApp.idleUntil(() -> contact.isOff(), 30000));
		RunApp.swipe(activity.findViewById(R.id.main_container));
		assertTrue(RunApp.idleUntil(() -> displays(activity).size() == 1 && "No fault recorded".equals(text(displays(activity).get(0), R.id.title)), 60000));
		assertEquals(1, car.countFrames("83C314"));
		assertTrue(!car.hasFault(0x03) && !car.hasFault(0x63));

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	/**
	 * Bits of frame 33 00 give codes 1 to 96, least significant bit of the first byte first, up
	 * to the last byte; frame 33 01 gives 97 on. A bit count that ends inside a byte takes only
	 * its bits of it.
	 */
	@Test
	public void bitsGiveCodesOnBothChannels()
	{
		FaultsData first = new FaultsData(1);
		first.update(frame("01", "00", "80"), new Date());
		assertEquals(Arrays.asList(Fault.forCode(1), Fault.forCode(96)), first.getFaults());

		FaultsData second = new FaultsData(2);
		second.update(frame("01", "02", "00"), new Date());
		assertEquals(Arrays.asList(Fault.forCode(97), Fault.forCode(138)), second.getFaults());

		BitDataPoint twelve = new BitDataPoint()
		{
			{
				configure(1, 0, 12);
			}
		};
		twelve.update("CF3300FF070000000000000000000000", new Date());
		assertArrayEquals(new boolean[] { true, true, true, true, true, true, true, true, true, true, true, false }, twelve.bits);
	}

	/**
	 * A code's twin 0x60 higher has its description and code; an unlisted code is unknown, its
	 * code in the description.
	 */
	@Test
	public void twinAndUnknownCodes()
	{
		Fault permanent = Fault.forCode(0x03);
		Fault sporadic = Fault.forCode(0x63);
		assertEquals("Short circuit to earth", sporadic.description);
		assertEquals(permanent.code, sporadic.code);

		// A level-6 code has no twin
		Fault unknown = Fault.forCode(0x6A);
		assertEquals("Unknown fault", unknown.title);
		assertEquals("Unknown fault code 106", unknown.description);
	}

	/**
	 * A display takes its type text and colours from the fault's level; a permanent fault keeps
	 * the fault's colours. Each display colours its own background.
	 */
	@Test
	public void levelsGiveTypeTextAndColours()
	{
		Context context = RuntimeEnvironment.getApplication();
		FaultDisplay display = new FaultDisplay(context);
		int[][] cases = {
				{ 0x0A, R.string.faults_type_fault, R.color.faults_error },
				{ 0x03, R.string.faults_type_fault_perm, R.color.faults_error },
				{ 0x63, R.string.faults_type_fault_spor, R.color.faults_warning },
				{ 0x6A, R.string.faults_type_unknown, R.color.faults_unknown },
				{ 0xC0, R.string.faults_type_none, R.color.faults_ok } };
		for (int[] c : cases)
		{
			display.setFault(Fault.forCode(c[0]));
			assertEquals(context.getString(c[1]).replace(" ", "\n"), text(display, R.id.type));
			assertEquals(context.getColor(c[2]), ((TextView) display.findViewById(R.id.type)).getCurrentTextColor());
			assertEquals(context.getColor(c[2]), ((TextView) display.findViewById(R.id.title)).getCurrentTextColor());
		}
		display.setType(2);
		assertEquals("Info", text(display, R.id.type));
		assertEquals(context.getColor(R.color.faults_info), ((TextView) display.findViewById(R.id.type)).getCurrentTextColor());

		FaultDisplay other = new FaultDisplay(context);
		other.setType(6);
		display.setType(1);
		GradientDrawable background = (GradientDrawable) other.findViewById(R.id.fault_main).getBackground();
		assertEquals(context.getColor(R.color.faults_error_bg), background.getColor().getDefaultColor());
	}

	/**
	 * A fault frame's answer: header, the twelve bytes (first, middle ones, last), checksum.
	 */
	private static String frame(String first, String middle, String last)
	{
		return "CF3300" + first + "00000000" + middle + "0000000000" + last + "00";
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<FaultDisplay> displays(MainActivity activity)
	{
		List<FaultDisplay> found = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), found);
		return found;
	}

	private static void collect(View view, List<FaultDisplay> found)
	{
		if (view instanceof FaultDisplay && view.isAttachedToWindow())
		{
			found.add((FaultDisplay) view);
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}
}
