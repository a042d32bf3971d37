/*
 * Hosts one content container whose fragment is swapped as the user moves between screens, and
 * shows the OBD connection state in a status line. Menu picks and refresh requests go through
 * selectMenu, which chooses a fragment, may ask for confirmation first, and then hands it to
 * replaceFragment to commit and record the screen. The DataFragment found or added under the tag
 * "dataDisplays" holds the shared state: currentScreen, screenState, charge mode and the listening
 * flags. onCreate must set dataFragment before anything reads it, because selectMenu,
 * replaceFragment and onBackPressed all dereference it.
 */
package melrivik.checkelec;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ActionFragment;
import unnamed.BaseActivity;
import unnamed.BluetoothSettingsFragment;
import unnamed.ChargeMonitorFragment;
import unnamed.ChargeSetFragment;
import unnamed.DataFragment;
import unnamed.EcuFragment;
import unnamed.FaultsFragment;
import unnamed.InfoFragment;
import unnamed.MenuFragment;
import unnamed.MonitoringFragment;
import unnamed.ObdService;
import unnamed.WaterFragment;

/**
 * Acts as both the menu's selection listener and the service's state listener, so screen changes
 * and status updates both arrive here.
 */
public class MainActivity extends BaseActivity
	implements
		MenuFragment.Listener,
		ObdService.StateListener
{
	static private final String logTag = MainActivity.class.getName();

	//The data model
	public  boolean  dataReady = false;
	/**
	 * Set in onCreate before the first selectMenu call, and never null after that.
	 */
	public  DataFragment  dataFragment;

	static private long lastUpdateTime = 0;

	//GUI attachments
	private TextView statusView;

	//Initializing the mainactivity
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//GUI agent
		setContentView(R.layout.activity_main);

		//Suppress sleep
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//Connection status indicator
		statusView = (TextView) findViewById(R.id.com_status);

		//Get a reference to the data agent
		FragmentManager fm = getSupportFragmentManager();

		Log.d(logTag, "Creating main activity");

		//Get a reference or create data model
		dataFragment = (DataFragment) fm.findFragmentByTag("dataDisplays");

		// After the activity is recreated, the fragment manager restores the tagged fragment, so
		// the lookup finds it and no second data fragment is added.
		if (dataFragment == null)
		{
			Log.d(logTag, "Creating dataDisplays fragment");

			//Create data model
			dataFragment = DataFragment.newInstance();

			//Add data model to activity
			fm.beginTransaction().add(dataFragment, "dataDisplays").commit();
		}

		//GUI agent already exists.  No need for another or a backstack history
		if (savedInstanceState != null)
		{
			//Re-attach the existing main fragment
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// On recreation the restored fragment tagged "main_fragment" goes back into the
			// container under the same tag, so onBackPressed can still find it by tag; selectMenu
			// is skipped so currentScreen keeps its value.
			ft.replace(R.id.fragment_container, getSupportFragmentManager().findFragmentByTag("main_fragment"), "main_fragment");
			ft.commit();
		}

		//An attached GUI agent has not yet been created
		else
		{
			//Swap to the menu fragment in the root
			selectMenu(R.id.action_menu);
		}
	}

//Actions

	@Override
	public final void onStateChanged(int newState)
	{
		// The plain Bluetooth icon is the default for the states that set no icon of their own
		// (-2, 1, 2 and 4).
		int displayDrawable = R.drawable.ic_bluetooth;
		int displayColor;
		int displayText;

		// Each connection state code gets a text, a colour and an icon. For example, 3 shows the
		// connecting text in the connecting colour with the blinking search icon.
		switch (newState)
		{
			case -2:
				displayText = R.string.status_nodevice;
				displayColor = R.color.status_enabled;
			break;

			//Simple error condition
			case -1:
				displayText = R.string.status_error;
				displayColor = R.color.status_error;
				displayDrawable = R.drawable.ic_error;
			break;

			case 0:
				displayText = R.string.status_disabled;
				displayColor = R.color.status_disabled;
				displayDrawable = R.drawable.ic_bluetooth_disabled;
			break;

			case 1:
				displayText = R.string.status_enabling;
				displayColor = R.color.status_enabled;
			break;

			case 2:
				displayText = R.string.status_enabled;
				displayColor = R.color.status_enabled;
			break;

			case 3:
				displayText = R.string.status_connecting;
				displayColor = R.color.status_connecting;
				displayDrawable = R.drawable.ic_bluetooth_searching_blink;
			break;

			case 4:
				displayText = R.string.status_notfound;
				displayColor = R.color.status_enabled;
			break;

			case 5:
				displayText = R.string.status_connected;
				displayDrawable = R.drawable.ic_connected;
				displayColor = R.color.status_connected;
			break;

			case 6:
				displayText = R.string.status_initializing;
				displayDrawable = R.drawable.ic_connected;
				displayColor = R.color.status_connected;
			break;

			case 7:
				displayText = R.string.status_incompatible;
				displayColor = R.color.status_error;
				displayDrawable = R.drawable.ic_error;
			break;

			case 8:
				displayText = R.string.status_initialized;
				displayDrawable = R.drawable.ic_connected;
				displayColor = R.color.status_connected;
			break;

			case 9:
				displayText = R.string.status_relinking;
				displayColor = R.color.status_linking;
				displayDrawable = R.drawable.ic_linking_blink;
			break;

			case 10:
				displayText = R.string.status_linking;
				displayColor = R.color.status_linking;
				displayDrawable = R.drawable.ic_linking_blink;
			break;

			// The unreachable and broken-link states still use the connected colour and icon; only
			// the text differs from state 5.
			case 11:
				displayText = R.string.status_unreachable;
				displayDrawable = R.drawable.ic_connected;
				displayColor = R.color.status_connected;
			break;

			case 12:
				displayText = R.string.status_brokenlink;
				displayDrawable = R.drawable.ic_connected;
				displayColor = R.color.status_connected;
			break;

			case 13:
				displayText = R.string.status_linked;
				displayColor = R.color.status_linked;
				displayDrawable = R.drawable.ic_linked;
			break;

			//Unknown state
			default:
				// An unknown code shows the error text, but with the disabled colour and icon
				// rather than the error ones.
				displayDrawable = R.drawable.ic_bluetooth_disabled;
				displayColor = R.color.status_disabled;
				displayText = R.string.status_error;
			break;
		}

		statusView.setText(getString(displayText));
		statusView.setTextColor(ContextCompat.getColor(MainActivity.this, displayColor));
		Drawable drawable = ContextCompat.getDrawable(MainActivity.this, displayDrawable);
		// The icon is placed to the right of the status text at its own intrinsic size.
		statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		// An AnimationDrawable does not run until it is started, so an animated icon would
		// otherwise stay on its first frame.
		if (drawable instanceof AnimationDrawable)
			((AnimationDrawable)drawable).start();
	}

//Data connection

	/*
	 * Data model listener registration
	 */
	public final void setDataListening(boolean isListening)
	{
		DataFragment df = dataFragment;

		// The dataListening flag keeps registration to one per data point. Calling this with true
		// twice adds the fragment only once, and calling it with false when nothing is registered
		// does nothing.
		if (isListening && !df.dataListening)
		{
			df.waterInfo.addListener(df);
			df.contactState.addListener(df);
			df.autodiagVersion.addListener(df);
			df.chargingState.addListener(df);
			df.dataListening = true;
		}

		else if (!isListening && df.dataListening)
		{
			// Removes the fragment from the same four points, so the listening state stays
			// all-or-none.
			df.waterInfo.removeListener(df);
			df.contactState.removeListener(df);
			df.autodiagVersion.removeListener(df);
			df.chargingState.removeListener(df);
			df.dataListening = false;
		}
	}

	/**
	 * Register pending listeners
	 */
	public final void registerListeners()
	{
		DataFragment df = dataFragment;

		// Pending listeners are queued only while the fragment is not already listening; the
		// charging-state sort order is set before its listener is queued.
		if (!df.dataListening)
		{
			df.chargingState.setSortOrder(1);
			df.chargingState.addPendingListener(df);
			df.waterInfo.addPendingListener(df);
			df.contactState.addPendingListener(df);
			df.autodiagVersion.addPendingListener(df);
		}
	}

//Views

	/*
	 * Menu
	 */
	@Override
	public final void onScreenSelected(int code)
	{
		selectMenu(code);
	}

	/*
	 * Reload the monitoring or charge screen
	 */
	public final void refreshCurrentScreen()
	{
		// The screen rebuild is posted to the UI thread, so callers on other threads can request
		// it.
		runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				// Only these two screens depend on charge mode and screen state. Rebuilding them
				// picks the matching fragment again, for example switching from MonitoringFragment
				// to ChargeMonitorFragment once charge mode turns on.
				if (dataFragment.currentScreen == R.id.action_monitoring || dataFragment.currentScreen == R.id.action_charge)
					selectMenu(dataFragment.currentScreen);
			}
		});
	}

	/*
	 * Switch the GUI to a different layer
	 */
	private void selectMenu(int id)
	{
		Log.d(logTag, "Creating menu fragment");
		Fragment newFragment = null;

		switch (id)
		{
			//Builtin simple view
			case R.id.action_monitoring:

				// The water screen is shown when screenState is 3, or when the device is ready and
				// screenState is 1. For example, screenState 1 with the device not ready still
				// shows the monitoring or charge fragment.
				if (dataFragment.screenState != 3 && (!dataFragment.isDeviceReady() || dataFragment.screenState != 1))
				{
					// Listening is switched on in charge mode and off otherwise, before the
					// matching fragment is created.
					dataFragment.setListening(dataFragment.isChargeMode());

					if (dataFragment.isChargeMode())
						newFragment = new ChargeMonitorFragment();
					else
						newFragment = new MonitoringFragment();
				}
				else
					newFragment = new WaterFragment();
			break;

			//Builtin simple view
			case R.id.action_charge:

				// The rule is the same as for monitoring, except that outside charge mode the
				// charge-setting fragment is shown.
				if (dataFragment.screenState != 3 && (!dataFragment.isDeviceReady() || dataFragment.screenState != 1))
				{
					dataFragment.setListening(dataFragment.isChargeMode());

					if (dataFragment.isChargeMode())
						newFragment = new ChargeMonitorFragment();
					else
						newFragment = new ChargeSetFragment();
				}
				else
					newFragment = new WaterFragment();
			break;

			//Builtin advanced view
			case R.id.action_ecu:
				newFragment = new EcuFragment();
			break;

			//Builtin diagnostics
			case R.id.action_faults:
				newFragment = new FaultsFragment();
			break;

			//Builtin preferences view
			case R.id.action_settings:
				newFragment = new BluetoothSettingsFragment();
			break;

			//Builtin 'about' view
			case R.id.action_info:
				newFragment = new InfoFragment();
			break;

			//Builtin menu view
			case R.id.action_menu:
				newFragment = new MenuFragment();
			break;

			// An unknown id falls back to the menu fragment, but screen keeps the unknown id, so
			// currentScreen records that id.
			default:
				//Default to Menu
				newFragment = new MenuFragment();
		}

		//Final for callback access
		final int screen = id;
		// Final copies let the dialog's click listener commit this fragment after selectMenu has
		// returned.
		final Fragment pendingFragment = newFragment;

		//Check if need to warn about risky diagnostic screen features
		boolean enableWarnings = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("display_ecu_warning_message", true);

		//Warn before opening the diagnostic screen
		if (screen == R.id.action_ecu && enableWarnings)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.ecu_warning_title);

			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);

			ScrollView scroller = new ScrollView(this);
			// A height of 0 with weight 1 lets the scroller take only the space left over, which
			// keeps the checkbox visible under a long message.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
			// Each margin is 8dp converted to pixels for the current screen density.
			params.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
			scroller.setLayoutParams(params);

			TextView message = new TextView(this);
			message.setText(R.string.ecu_warning_message);
			scroller.addView(message);
			layout.addView(scroller);

			CheckBox showWarningOption = new CheckBox(this);
			showWarningOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			showWarningOption.setText(R.string.ecu_warning_option);
			showWarningOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
					// The stored value is the inverse of the checkbox: ticking it turns the
					// warning off, and unticking it turns the warning back on. apply writes in the
					// background.
					editor.putBoolean("display_ecu_warning_message", !isChecked).apply();
				}
			});

			layout.addView(showWarningOption);

			builder.setView(layout);

			// Only the positive button goes on to the screen. Dismissing the dialog leaves the
			// current fragment and currentScreen as they were.
			builder.setPositiveButton(R.string.ecu_warning_button, new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					replaceFragment(screen, pendingFragment);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		//Not a diagnostic screen with warning
		else
			replaceFragment(screen, pendingFragment);
	}

	/**
	 * Replace the displayed content
	 * @param screen - screen identifier
	 * @param fragment - fragment to add to the activity
	 */
	private void replaceFragment(int screen, Fragment fragment)
	{
		// The menu is the root and is never added to the back stack. Any other screen is pushed
		// onto it, and choosing the screen already shown first pops the previous entry, so
		// repeated refreshes do not pile up duplicate back entries.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		//Replace the content root
		ft.replace(R.id.fragment_container, fragment, "main_fragment");

		//Menu is root
		if (screen == R.id.action_menu)
		{
			//The menu is not added to the backstack
		}

		//Watch back button behaviour
		else
		{
			//Same screen again: drop the previous entry
			if (dataFragment.currentScreen == screen)
				getSupportFragmentManager().popBackStack();

			//Add this transaction to the backstack
			ft.addToBackStack("ReplaceFragment");
		}

		// currentScreen is updated only after the transaction is built, because the duplicate
		// check above must compare against the screen that was showing before.
		ft.commit();

		//Remember the current screen
		dataFragment.currentScreen = screen;
	}

	/*
	 * Override back button
	 */
	@Override
	public void onBackPressed()
	{
		//Request diagnostic command editor cancel
		if (dataFragment.currentScreen == R.id.action_ecu)
		{
			//Get a handle on the current screen
			Fragment current = (Fragment) getSupportFragmentManager().findFragmentByTag("main_fragment");

			//Cancel editing instead of leaving the screen
			if (current != null && ((ActionFragment)current).isEditorVisible())
			{
				((ActionFragment)current).onCancel();
				// Returning here skips the reset below, so cancelling the editor keeps
				// currentScreen on the ECU screen.
				return;
			}

			else
				//Pass through to normal activity back button behaviour
				super.onBackPressed();
		}

		//Pass through to normal activity back button behaviour
		else
			super.onBackPressed();

		// Any back press that leaves a screen records the menu as current, whichever fragment the
		// back stack shows, so the next selection of that screen is not treated as a repeat.
		dataFragment.currentScreen = R.id.action_menu;
	}
}
