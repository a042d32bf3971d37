package melrivik.checkelec.stub;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.view.DataDisplay;
import unnamed.AppContext;
import unnamed.DataPoint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: starts the app in Robolectric as the Android host would, with the ELM327 stand-in
 * (Elm327) paired and chosen, waits for the link and prints the status line and the values the
 * menu screens show. Not part of the app; run it with: mvn -q test -Dtest=RunApp
 *
 * Its public static methods are the host's part, for tests too: pair, choose, bindService, start,
 * idle, idleUntil, swipe, polled, status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class, qualifiers = "w411dp-h891dp")
public class RunApp
{
	/**
	 * The stand-in, as the phone's Bluetooth settings list it.
	 */
	public static final String NAME = "OBDII";
	public static final String ADDRESS = "00:1D:A5:68:98:8B";

	@Test
	public void run()
	{
		Elm327 car = pair(NAME, ADDRESS);
		choose(ADDRESS, true);
		ServiceController<StatusFragment> service = bindService();

		// Every state the status line shows on the way
		final MainActivity activity = start(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				System.out.println("Status: " + s);
			}
		}).get();
		final String linked = activity.getString(R.string.status_linked);
		assertTrue("not linked", idleUntil(new BooleanSupplier()
		{
			@Override
			public boolean getAsBoolean()
			{
				return linked.equals(status(activity));
			}
		}, 60000));

		// The driving values: the monitoring screen, opened from the menu
		open(activity, R.id.action_monitoring);
		System.out.println("Monitoring screen (car: voltage byte " + car.getLive(2, 1) + ", 12 V byte " + car.getLive(2, 2) + ", energy byte "
				+ car.getLive(3, 7) + ", battery temperature byte " + car.getLive(3, 5) + "):");
		printRows(activity);

		// The identification: back to the menu, then the info screen
		activity.onBackPressed();
		open(activity, R.id.action_info);
		System.out.println("Info screen (car: " + car.psaReference + ", " + car.supplierReference + ", " + car.autodiagVersion + ", "
				+ car.hvVersion + ", " + car.lvVersion + "):");
		printRows(activity);

		System.out.println("Frames sent to the car: " + car.frames.size());
		service.destroy();
		idle();
	}

	/**
	 * Grants the Bluetooth permissions, turns the adapter on and pairs the stand-in under a name
	 * and address; returns it, to set the car state.
	 */
	public static Elm327 pair(String name, String address)
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		Elm327 elm = Shadow.extract(device);
		elm.setName(name);
		elm.setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return elm;
	}

	/**
	 * The adapter chosen in the app's settings, and whether the app may turn Bluetooth on.
	 */
	public static void choose(String address, boolean autoEnable)
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("bluetooth_list_preference", address)
				.putBoolean("enable_bluetooth_preference", autoEnable)
				.commit();
	}

	/**
	 * Creates the service, as the host does on the first bindService, and hands it to every
	 * bindService of StatusFragment.
	 */
	public static ServiceController<StatusFragment> bindService()
	{
		ServiceController<StatusFragment> controller = Robolectric.buildService(StatusFragment.class).create();
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), StatusFragment.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
				controller.get().onBind(new Intent(RuntimeEnvironment.getApplication(), StatusFragment.class)));
		return controller;
	}

	/**
	 * Starts MainActivity, as the launcher icon does.
	 */
	public static ActivityController<MainActivity> start()
	{
		return start(null);
	}

	/**
	 * The same; the watcher (or null) follows the status
	 * line from the start.
	 */
	public static ActivityController<MainActivity> start(TextWatcher statusWatcher)
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		if (statusWatcher != null)
		{
			( (TextView) controller.get().findViewById(R.id.com_status) ).addTextChangedListener(statusWatcher);
		}
		return controller.start().postCreate(null).resume().visible();
	}

	/**
	 * Runs what is due on the main thread; the service works on its own thread meanwhile.
	 */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try
		{
			Thread.sleep(50);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Idles until the condition holds or the time (ms) is over; returns the condition.
	 */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			idle();
		}
		return condition.getAsBoolean();
	}

	/**
	 * A finger drawn across the view from left to right, over its first row; then the row's
	 * animation runs out.
	 */
	public static void swipe(View view)
	{
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 30, 0));
		for (int x = 30; x < view.getWidth(); x += 20)
		{
			idle();
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 30, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() - 1, 30, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * True once every value the screens listen to has been read at least once.
	 */
	public static boolean polled()
	{
		boolean any = false;
		for (ConcurrentHashMap<Integer, BlockingQueue<DataPoint>> group : AppContext.getInstance().statusFragment.commandQueues.values())
		{
			for (BlockingQueue<DataPoint> queue : group.values())
			{
				for (DataPoint data : queue)
				{
					if (!data.isValid())
					{
						return false;
					}
					any = true;
				}
			}
		}
		return any;
	}

	/**
	 * The status line's text.
	 */
	public static String status(MainActivity activity)
	{
		return ( (TextView) activity.findViewById(R.id.com_status) ).getText().toString();
	}

	/**
	 * The list of the screen shown.
	 */
	private static ListView list(MainActivity activity)
	{
		Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("main_fragment");
		return (ListView) screen.getView().findViewById(R.id.list);
	}

	/**
	 * Taps a menu button, then waits until the new screen's rows show and their values are read.
	 */
	private static void open(final MainActivity activity, int button)
	{
		activity.findViewById(button).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue("values not read", idleUntil(new BooleanSupplier()
		{
			@Override
			public boolean getAsBoolean()
			{
				return list(activity).getChildCount() > 0 && polled();
			}
		}, 60000));
		// The rows show what was read
		idle();
	}

	/**
	 * The rows of the screen's list, as they show.
	 */
	private static void printRows(MainActivity activity)
	{
		ListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++)
		{
			DataDisplay row = (DataDisplay) list.getChildAt(i);
			System.out.println("  " + row.getData().getTitle() + ": " + row.getText() + " " + row.getData().getUnit());
		}
	}
}
