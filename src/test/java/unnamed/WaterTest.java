package unnamed;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The water need: the water screen shown instead of the one asked for, cleared by a swipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class WaterTest
{
	/**
	 * A car asking for water: menu -> monitoring turns to the water screen; a swipe with the
	 * contact off runs WaterNeedSequence (F0 01, 77 81, 0F, ATSI, ATBI, F0 05) behind the clearing
	 * message, the car clears its flag, and the monitoring screen shows.
	 */
	@Test
	public void swipeClearsTheWaterNeed()
	{
		Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.setWaterNeed(true);
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();
		assertTrue(RunApp.idleUntil(() -> activity.dataFragment.isDeviceReady(), 60000));

		activity.findViewById(R.id.action_monitoring).performClick();
		assertTrue(RunApp.idleUntil(() -> screen(activity) instanceof WaterFragment, 60000));
		final ContactState contact = (ContactState) DataPoint.create(20);
		assertTrue(RunApp.idleUntil(() -> contact.isValid() && contact.isOff(), 30000));

		RunApp.swipe(activity.findViewById(R.id.main_container));
		assertEquals(activity.getString(R.string.water_clearing_message), ((TextView) activity.findViewById(R.id.ws_text)).getText().toString());

		assertTrue(RunApp.idleUntil(() -> screen(activity) instanceof MonitoringFragment, 60000));
		assertFalse(car.isWaterNeed());
		List<String> sent = car.frames;
		int first = sent.indexOf("83F0018B");
		assertEquals("83778184", sent.get(first + 1));
		assertTrue(sent.get(first + 2).startsWith("820F6E"));
		assertEquals("83F00587", sent.get(first + 3));
		assertEquals("ATBI", car.received.get(car.received.lastIndexOf("ATSI") + 1));

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	private static Fragment screen(MainActivity activity)
	{
		return activity.getSupportFragmentManager().findFragmentByTag("main_fragment");
	}
}
