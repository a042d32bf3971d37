package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.text.Editable;
import android.text.TextWatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting to the adapter and showing the link state, run from MainActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class ConnectionTest
{
	private Elm327 car;
	private ServiceController<StatusFragment> service;
	private ActivityController<MainActivity> controller;

	/**
	 * Every text the status line showed, in order.
	 */
	private final List<String> shown = new ArrayList<>();

	/**
	 * The stand-in chosen (paired before), the app started; the status line is followed from the
	 * start.
	 */
	private void start(boolean autoEnable)
	{
		RunApp.choose(RunApp.ADDRESS, autoEnable);
		service = RunApp.bindService();
		controller = RunApp.start(new TextWatcher()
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
				shown.add(s.toString());
			}
		});
	}

	/**
	 * Idles until the status line shows the text, at most the time (ms).
	 */
	private boolean shows(int text, long timeoutMs)
	{
		final String expected = controller.get().getString(text);
		return RunApp.idleUntil(() -> shown.contains(expected), timeoutMs);
	}

	/**
	 * The status line showed these texts in this order (others may come between).
	 */
	private void assertShownInOrder(int... texts)
	{
		int i = 0;
		for (String s : shown)
		{
			if (i < texts.length && s.equals(controller.get().getString(texts[i])))
			{
				i++;
			}
		}
		assertEquals("status line: " + shown, texts.length, i);
	}

	@After
	public void stop()
	{
		if (controller == null)
		{
			return;
		}
		controller.pause().stop().destroy();
		service.destroy();
		RunApp.idle();
	}

	/**
	 * The job: the stand-in chosen, the line goes up to linked, and the monitoring screen gets its
	 * live values from the car.
	 */
	@Test
	public void linksAndPolls()
	{
		car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		car.setLive(2, 1, 131);
		start(true);
		assertTrue(shows(R.string.status_linked, 30000));
		assertShownInOrder(R.string.status_connecting, R.string.status_connected, R.string.status_initializing, R.string.status_initialized,
				R.string.status_linking, R.string.status_linked);

		controller.get().findViewById(R.id.action_monitoring).performClick();
		assertTrue(RunApp.idleUntil(RunApp::polled, 60000));
		assertEquals("131", DataPoint.create(0).toString());
	}

	/**
	 * Bluetooth off and auto-enable off: "disabled"; auto-enable turned on in the settings lets
	 * the service turn Bluetooth on and connect.
	 */
	@Test
	public void bluetoothOff()
	{
		car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		start(false);
		assertTrue(shows(R.string.status_disabled, 30000));

		AppContext.getInstance().prefs.edit().putBoolean("enable_bluetooth_preference", true).commit();
		assertTrue(shows(R.string.status_connected, 30000));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	/**
	 * An adapter out of reach: "not found", and the service tries again until it answers.
	 */
	@Test
	public void adapterNotFound()
	{
		car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		car.reachable = false;
		start(true);
		assertTrue(shows(R.string.status_notfound, 30000));

		car.reachable = true;
		assertTrue(shows(R.string.status_linked, 60000));
	}

	/**
	 * A car that does not answer the link frame: the link failure shows, and the link is tried
	 * again until the car answers.
	 */
	@Test
	public void linkRefused()
	{
		car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		car.ecuAnswers = false;
		start(true);
		assertTrue(shows(R.string.status_unreachable, 30000));
		assertTrue(car.countFrames("83F005") > 0);

		car.ecuAnswers = true;
		assertTrue(shows(R.string.status_linked, 30000));
	}

	/**
	 * Failed commands escalate, two failures a step: relink, unlink (refused once the link is
	 * down) and link, unlink and set the adapter up again, then a new connection; once the car
	 * answers again the line is back at linked.
	 */
	@Test
	public void failedCommandsEscalate()
	{
		car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		start(true);
		assertTrue(shows(R.string.status_linked, 30000));
		controller.get().findViewById(R.id.action_monitoring).performClick();
		assertTrue(RunApp.idleUntil(RunApp::polled, 60000));

		shown.clear();
		car.ecuAnswers = false;
		assertTrue("status line: " + shown, shows(R.string.status_connecting, 120000));
		assertShownInOrder(R.string.status_relinking, R.string.status_error, R.string.status_unreachable, R.string.status_error,
				R.string.status_initializing, R.string.status_connecting);

		shown.clear();
		car.ecuAnswers = true;
		assertTrue(shows(R.string.status_linked, 30000));
	}

	/**
	 * The adapter's socket ending before the prompt is an IO failure, which makes the service
	 * connect again, and not a failed command.
	 */
	@Test
	public void endOfStreamIsAnIoFailure()
	{
		final ObdCommand reset = new ObdCommand("ATZ");
		assertThrows(IOException.class, () -> reset.execute(new ByteArrayInputStream("ELM".getBytes()), new ByteArrayOutputStream()));
		assertEquals(-1, reset.state);
	}

	/**
	 * A task run again after a failure ends as a first run does: partial when a command's reply
	 * was not a valid one, and its listener, told of full success only, hears nothing.
	 */
	@Test
	public void aRetryEndsOnItsCommandsStates()
	{
		final int[] answer = { 0 };
		final List<ObdTask> heard = new ArrayList<>();
		ObdTask task = new ObdTask()
		{
			@Override
			protected void onSuccess()
			{
			}

			@Override
			protected boolean canRun()
			{
				return true;
			}
		};
		task.commands.add(new ObdCommand("2101")
		{
			@Override
			public void execute(InputStream input, OutputStream output)
			{
				state = answer[0];
			}
		});
		task.setService(new ObdService());
		task.setListener(heard::add);
		ObdService.forceSocketCheck = true;
		task.run();
		assertEquals(7, task.state);
		answer[0] = 3;
		task.run();
		ObdService.forceSocketCheck = false;
		assertEquals(5, task.state);
		assertTrue(heard.isEmpty());
	}
}
