package melrivik.checkelec;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Date;

import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;
import unnamed.AppContext;
import unnamed.ChargeMonitorFragment;
import unnamed.ChargeSetFragment;
import unnamed.DataFragment;
import unnamed.DataPoint;
import unnamed.MonitoringFragment;
import unnamed.WaterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The screen that the menu's monitoring and charge buttons open, chosen by selectMenu from the
 * data model: DataFragment's screenState (water) and the charge mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class ScreenChoiceTest
{
	/**
	 * A running water action keeps the water screen, linked or not; water asked for shows it
	 * while linked, and is ignored unlinked; else a charging car shows the charge monitor, a
	 * parked one the screen asked for.
	 */
	@Test
	public void waterAndChargeModeChooseTheScreen()
	{
		// No adapter chosen: nothing is read, the test hands the data model its values
		RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose("", true);
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();
		final DataFragment model = activity.dataFragment;
		assertTrue(RunApp.idleUntil(() -> model.service != null && model.service.state == -2, 30000));

		// action running, water, charging, linked: screenState, monitoring's screen, charge's screen
		Object[][] cases = {
				{ 0, false, false, true, 0, MonitoringFragment.class, ChargeSetFragment.class },
				{ 0, false, true, true, 0, ChargeMonitorFragment.class, ChargeMonitorFragment.class },
				{ 0, true, true, true, 1, WaterFragment.class, WaterFragment.class },
				{ 0, true, false, false, 1, MonitoringFragment.class, ChargeSetFragment.class },
				{ 3, false, false, false, 3, WaterFragment.class, WaterFragment.class } };
		for (Object[] c : cases)
		{
			AppContext.getInstance().activeAction = (int) c[0];
			model.service.state = (boolean) c[3] ? 13 : -2;
			read((boolean) c[1], (boolean) c[2]);
			model.onDataChanged(model.waterInfo);
			assertEquals(c[4], model.screenState);
			assertEquals(c[5], open(activity, R.id.action_monitoring));
			assertEquals(c[6], open(activity, R.id.action_charge));
		}

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	/**
	 * The data model reads the car's answer to 11 03 with these flags (water need byte 9, charging
	 * byte 11, bit 6 each).
	 */
	private static void read(boolean water, boolean charging)
	{
		String raw = "CF1103" + "0000000000000000" + ( water ? "40" : "00" ) + "00" + ( charging ? "40" : "00" ) + "0000";
		DataPoint.create(17).update(raw, new Date());
		DataPoint.create(12).update(raw, new Date());
	}

	/**
	 * Taps the menu button, notes the screen shown, and goes back to the menu.
	 */
	private static Class<?> open(MainActivity activity, int button)
	{
		activity.findViewById(button).performClick();
		RunApp.idle();
		Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("main_fragment");
		activity.onBackPressed();
		RunApp.idle();
		return screen.getClass();
	}
}
