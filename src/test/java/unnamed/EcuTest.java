package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;
import melrivik.checkelec.view.ECUParamDisplayRow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ECU screen: a parameter read from the ECU's memory, changed with plus and sent by a swipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class EcuTest
{
	/**
	 * Opened from the menu past the warning (ticked not to show again) with the contact on, then
	 * off: the session opens, the time before limitation (read address 56, second byte, 94 =
	 * 60.16 s) is read, one plus makes it 95, a second press held for one repeat 97; a swipe
	 * writes it (BB 2E 61) between F0 03 and the reset, the session opens again; leaving ends it
	 * (F0 05).
	 */
	@Test
	public void plusThenSwipeWritesTheParameter()
	{
		final Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.setContact(true);
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();

		activity.findViewById(R.id.action_ecu).performClick();
		RunApp.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), CheckBox.class, v -> true).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RunApp.idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("display_ecu_warning_message", true));
		assertEquals(activity.getString(R.string.ecu_initialising_message), text(activity, R.id.ws_text));
		assertTrue(RunApp.idleUntil(() -> activity.getString(R.string.ecu_turn_ignition_off_message).equals(text(activity, R.id.ws_warning)), 60000));
		assertEquals(0, car.countFrames("83F001"));
		car.setContact(false);

		// The groups once the session is open; the battery group expanded
		assertTrue(RunApp.idleUntil(() -> find(activity.getWindow().getDecorView(), ExpandableListView.class, v -> true) != null, 60000));
		assertEquals(1, car.countFrames("83F001"));
		final EcuParam param = EcuParam.forId(118);
		ExpandableListView list = find(activity.getWindow().getDecorView(), ExpandableListView.class, v -> true);
		EcuGroupHeader header = find(list, EcuGroupHeader.class, v -> v.getGroup() == param.group);
		assertEquals("Battery", header.titleView.getText().toString());
		list.performItemClick(header, list.indexOfChild(header), 0);
		assertTrue(RunApp.idleUntil(() -> "60.16".equals(text(row(activity, param), R.id.disp_value)), 60000));
		assertEquals("s", text(row(activity, param), R.id.disp_unit));

		// The editor: one plus, a second press held for one repeat, then back closes it
		row(activity, param).performClick();
		RunApp.idle();
		View plus = activity.findViewById(R.id.plus_button);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		RunApp.idle();
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		RunApp.idle();
		assertEquals("60.80", text(find(activity.findViewById(R.id.edit_container), EcuParamEditRow.class, v -> true), R.id.disp_value));
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (int i = 0; i < 5; i++)
		{
			RunApp.idle();
		}
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		RunApp.idle();
		assertEquals("62.08", text(find(activity.findViewById(R.id.edit_container), EcuParamEditRow.class, v -> true), R.id.disp_value));
		assertEquals("Battery (1)", header.titleView.getText().toString());
		activity.onBackPressed();
		RunApp.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());

		// The swipe sends it behind the wait list, and the session opens again
		RunApp.swipe(activity.findViewById(R.id.main_container));
		assertTrue(RunApp.idleUntil(() -> text(activity, R.id.item_title).startsWith("Time before limitation"), 5000));
		assertTrue(RunApp.idleUntil(() -> car.countFrames("83F001") == 2, 60000));
		assertEquals(97, car.readMemory(46));
		assertFalse(param.isModified());
		List<String> sent = new ArrayList<>();
		for (String frame : car.frames)
		{
			if (frame.startsWith("83F0") || frame.startsWith("84BB") || frame.startsWith("820F"))
			{
				sent.add(frame.substring(0, 6));
			}
		}
		assertEquals("[83F001, 83F003, 84BB2E, 820F6E, 83F005, 83F001]", sent.subList(sent.size() - 6, sent.size()).toString());
		assertTrue(car.received.contains("ATSI") && car.received.contains("ATBI"));

		// Leaving ends the session; the warning stays away
		final int ended = car.countFrames("83F005");
		activity.onBackPressed();
		assertTrue(RunApp.idleUntil(() -> car.countFrames("83F005") > ended, 30000));
		activity.findViewById(R.id.action_ecu).performClick();
		RunApp.idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_fragment") instanceof EcuFragment);

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	private static ECUParamDisplayRow row(MainActivity activity, EcuParam param)
	{
		return find(activity.findViewById(R.id.panel_container), ECUParamDisplayRow.class, v -> v.getParam() == param);
	}

	private static String text(View view, int id)
	{
		View found = view == null ? null : view.findViewById(id);
		return found == null ? "" : ((TextView) found).getText().toString();
	}

	private static String text(MainActivity activity, int id)
	{
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * The first view of the class under the root that the test accepts.
	 */
	private static <T> T find(View root, Class<T> type, Predicate<T> test)
	{
		if (type.isInstance(root) && test.test(type.cast(root)))
		{
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
		{
			T found = find(((ViewGroup) root).getChildAt(i), type, test);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
