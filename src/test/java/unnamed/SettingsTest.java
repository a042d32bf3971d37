package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, opened from the menu of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class SettingsTest
{
	private ServiceController<StatusFragment> service;
	private ActivityController<MainActivity> controller;
	private BluetoothSettingsFragment settings;

	/**
	 * The app started on an adapter that is out of reach, then the settings opened from the menu.
	 */
	private void openSettings()
	{
		Elm327 other = RunApp.pair("Other", "00:11:22:33:44:55");
		other.reachable = false;
		RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:55"),
				adapter.getRemoteDevice(RunApp.ADDRESS))));
		RunApp.choose("00:11:22:33:44:55", true);
		service = RunApp.bindService();
		controller = RunApp.start();
		controller.get().findViewById(R.id.action_settings).performClick();
		RunApp.idle();
		settings = (BluetoothSettingsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("main_fragment");
	}

	/**
	 * Picks an entry of a list as the user does: a tap on the preference, then on the entry.
	 */
	private ListPreference pick(String key, int index)
	{
		ListPreference list = (ListPreference) settings.findPreference(key);
		list.performClick();
		RunApp.idle();
		ListView items = ( (AlertDialog) ShadowDialog.getLatestDialog() ).getListView();
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
		RunApp.idle();
		return list;
	}

	@After
	public void stop()
	{
		controller.pause().stop().destroy();
		service.destroy();
		RunApp.idle();
	}

	/**
	 * The job: the adapter list offers the paired devices; the stand-in picked there is handed to
	 * the running service, which leaves the unreachable one and links through the stand-in.
	 */
	@Test
	public void pickAdapter()
	{
		openSettings();
		final MainActivity activity = controller.get();
		assertTrue(RunApp.idleUntil(() -> activity.getString(R.string.status_notfound).equals(RunApp.status(activity)), 30000));

		ListPreference list = (ListPreference) settings.findPreference("bluetooth_list_preference");
		int index = Arrays.asList(list.getEntryValues()).indexOf(RunApp.ADDRESS);
		assertEquals(RunApp.NAME, list.getEntries()[index]);
		pick("bluetooth_list_preference", index);
		assertEquals(RunApp.NAME, list.getSummary());
		assertTrue(RunApp.idleUntil(() -> activity.getString(R.string.status_linked).equals(RunApp.status(activity)), 30000));
	}

	/**
	 * A user profile other than "1" asks for confirmation: OK keeps it, Cancel or back restore the
	 * old value and its summary; "1" needs none.
	 */
	@Test
	public void userProfileConfirmation()
	{
		openSettings();
		ListPreference profile = pick("user_profile_preference", 1);
		( (AlertDialog) ShadowDialog.getLatestDialog() ).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RunApp.idle();
		assertEquals("2", AppContext.getInstance().prefs.getString("user_profile_preference", null));
		assertEquals("Expert", profile.getSummary());

		pick("user_profile_preference", 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Standard", profile.getSummary());

		pick("user_profile_preference", 1);
		( (AlertDialog) ShadowDialog.getLatestDialog() ).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		RunApp.idle();
		assertEquals("1", AppContext.getInstance().prefs.getString("user_profile_preference", null));
		assertEquals("Standard", profile.getSummary());

		pick("user_profile_preference", 1);
		ShadowDialog.getLatestDialog().onBackPressed();
		RunApp.idle();
		assertEquals("1", AppContext.getInstance().prefs.getString("user_profile_preference", null));
		assertEquals("Standard", profile.getSummary());
	}

	/**
	 * The lists are what the app reads: the car category picks the graphs' scale profile, the
	 * water need is AppContext's; the development entries are not shown; the data model listens
	 * only while the screen shows.
	 */
	@Test
	public void otherPreferences()
	{
		openSettings();
		assertTrue(controller.get().dataFragment.dataListening);
		assertNull(settings.findPreference("prefcat_dev"));
		assertNull(settings.findPreference("display_ecu_warning_message"));
		assertNull(settings.findPreference("pref_inter_query_time"));

		pick("car_category_preference", 1);
		assertTrue(AppContext.getInstance().getScaleProfile() instanceof LargeScaleProfile);
		pick("car_category_preference", 0);
		assertTrue(AppContext.getInstance().getScaleProfile() instanceof SmallScaleProfile);
		pick("waterneed_preference", 2);
		assertEquals(3, AppContext.getInstance().waterNeed);

		controller.get().onBackPressed();
		RunApp.idle();
		assertFalse(controller.get().dataFragment.dataListening);
	}
}
