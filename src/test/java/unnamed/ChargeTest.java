package unnamed;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;
import melrivik.checkelec.view.ChargeButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The charge type screen: a tap on another type's button sets the car's charge type, unless the
 * contact is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class ChargeTest
{
	/**
	 * Menu -> charge shows the four buttons, the car's type (normal) filled. With the contact on a
	 * tap only shows the toast; with it off, ChargeAction sends F0 01, 77 91, F0 05, the car takes
	 * equalisation and the filled button follows it.
	 */
	@Test
	public void tapSetsTheChargeTypeWithTheContactOff()
	{
		Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.setContact(true);
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();
		assertTrue(RunApp.idleUntil(() -> activity.dataFragment.isDeviceReady(), 60000));

		activity.findViewById(R.id.action_charge).performClick();
		RunApp.idle();
		ViewGroup container = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("main_fragment").getView().findViewById(R.id.panel_container);
		final ChargeButton[] buttons = ((ChargeButtonPanel) container.getChildAt(0)).buttons;
		final ContactState contact = (ContactState) DataPoint.create(20);
		assertTrue(RunApp.idleUntil(() -> buttons[0].active && contact.isValid() && contact.isOn(), 60000));
		assertFalse(buttons[1].active);

		buttons[1].performClick();
		RunApp.idle();
		assertEquals(activity.getString(R.string.message_no_action_with_contact_on), ShadowToast.getTextOfLatestToast().toString());

		car.setContact(false);
		assertTrue(RunApp.idleUntil(() -> contact.isOff(), 30000));
		buttons[1].performClick();
		assertTrue(RunApp.idleUntil(() -> buttons[1].active && !buttons[0].active, 60000));
		assertEquals(1, car.getChargeType());
		// One action only: the refused tap sent nothing
		List<String> sent = car.frames;
		int first = sent.indexOf("83F0018B");
		assertEquals(1, car.countFrames("83F001"));
		assertEquals("83779174", sent.get(first + 1));
		assertEquals("83F00587", sent.get(first + 2));

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}
}
