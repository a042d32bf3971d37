/*
 * Robolectric check of the start screen with the Elm327 shadow: the menu buttons are shown with
 * text, and the status line reaches the no-device text.
 */
package melrivik.checkelec;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class MainActivityTest
{
	/**
	 * The app starts on the menu, one button per screen, under the connection status line; with
	 * no adapter chosen yet the line says so.
	 */
	@Test
	public void startsOnMenuWithStatusLine()
	{
		// The device is paired but RunApp.choose is never called, so no adapter is chosen and the
		// line should end on status_nodevice.
		RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();

		int[] buttons = { R.id.action_monitoring, R.id.action_charge, R.id.action_ecu, R.id.action_faults, R.id.action_settings, R.id.action_info };
		for (int id : buttons)
		{
			TextView button = (TextView) activity.findViewById(id);
			assertTrue(button.isShown() && button.getText().length() > 0);
		}
		// The status text is set while the looper idles, so the test waits up to 30 s instead of
		// reading it once.
		assertTrue(RunApp.idleUntil(() -> activity.getString(R.string.status_nodevice).equals(RunApp.status(activity)), 30000));
		assertTrue(activity.findViewById(R.id.com_status).isShown());

		// The activity is torn down before the service it is bound to.
		controller.destroy();
		service.destroy();
	}
}
