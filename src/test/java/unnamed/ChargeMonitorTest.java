/*
 * Robolectric scenario with the Elm327 shadow set to a charging car in charge type 2. Once the
 * data model reports the device ready, a tap on the charge button must open ChargeMonitorFragment.
 * The test then reads that fragment's displays, charge button and DataGraph, and checks the values
 * read from the car and how the graph splits its series between the two axes. screen finds the
 * shown fragment by its "main_fragment" tag.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;
import melrivik.checkelec.view.ChargeButton;
import melrivik.checkelec.view.DataDisplay;
import melrivik.checkelec.view.DataGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The charge monitor, shown while the car charges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class ChargeMonitorTest
{
	/**
	 * A car charging in maintenance: menu -> charge turns to the monitor, titled charging, with
	 * the voltage, current and battery temperature read, the button of maintenance, and the graph
	 * in time mode (x as h:mm over 240 minutes) on the small car's scale: voltage 100..150 V, current
	 * and temperature on the second axis 0..40.
	 */
	@Test
	public void chargingCarShowsTheMonitor()
	{
		Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.setCharging(true);
		car.setChargeType(2);
		car.setLive(2, 3, 10);	// 14 A into the battery
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		final MainActivity activity = controller.get();
		// The charge button is tapped only after the device is ready, so the screen choice already
		// sees the car charging.
		assertTrue(RunApp.idleUntil(() -> activity.dataFragment.isDeviceReady(), 60000));

		activity.findViewById(R.id.action_charge).performClick();
		// The fragment swap happens while idling, so the test polls until the monitor is shown.
		assertTrue(RunApp.idleUntil(() -> screen(activity) instanceof ChargeMonitorFragment, 60000));
		View view = screen(activity).getView();
		final DataDisplay voltage = (DataDisplay) view.findViewById(R.id.disp_voltage);
		final DataDisplay current = (DataDisplay) view.findViewById(R.id.disp_current);
		final DataDisplay temperature = (DataDisplay) view.findViewById(R.id.disp_temp);
		final ChargeButton button = (ChargeButton) view.findViewById(R.id.bc_charge);
		// The values come from polling, so the test waits until every display and the button
		// match; the current shows as -14 for the 14 A that flow into the battery.
		assertTrue(RunApp.idleUntil(() -> "20".contentEquals(temperature.getText()) && "126".contentEquals(voltage.getText())
				&& "-14".contentEquals(current.getText()) && button.getType() == 2 && button.active, 60000));
		assertEquals(activity.getString(R.string.charge_charging), ((TextView) view.findViewById(R.id.title)).getText().toString());

		DataGraph graph = (DataGraph) view.findViewById(R.id.graph);
		assertEquals(5, graph.getGridLabelRenderer().labelStyle);
		// getMaxX(false) returns the stored bound only when x bounds are manual, otherwise the
		// data's highest x, so this checks the time window the Viewport reports.
		assertEquals(240, graph.getViewport().getMaxX(false), 0);
		assertEquals(100, graph.getViewport().getMinY(false), 0);
		assertEquals(150, graph.getViewport().getMaxY(false), 0);
		// Scale bounds are plain stored values, so these check what the fragment set, not the
		// data.
		assertEquals(0, graph.getSecondScale().getMinY(), 0);
		assertEquals(40, graph.getSecondScale().getMaxY(), 0);
		assertEquals(new HashSet<>(Arrays.asList(DataPoint.create(0), DataPoint.create(2), DataPoint.create(9))), graph.state.series.keySet());
		// Data point 0, whose highest y of 126 matches the voltage display, is the first-axis
		// series; the other two are on the second scale.
		assertEquals(graph.state.series.get(DataPoint.create(0)), graph.getSeries().get(0));
		assertEquals(2, graph.getSecondScale().getSeries().size());
		assertEquals(126, graph.state.series.get(DataPoint.create(0)).getHighestY(), 0);

		// The service goes first, then the activity runs its full pause, stop and destroy, and a
		// last idle runs the work still pending.
		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	private static Fragment screen(MainActivity activity)
	{
		return activity.getSupportFragmentManager().findFragmentByTag("main_fragment");
	}
}
