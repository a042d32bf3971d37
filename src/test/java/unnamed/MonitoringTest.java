package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.stub.Elm327;
import melrivik.checkelec.stub.RunApp;
import melrivik.checkelec.view.DataDisplay;
import melrivik.checkelec.view.DataGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The monitoring screen: the car's live frames 11 01 to 11 03 as the screen's rows and
 * graph show them, and the value rules the rows rest on. A screen tall enough for every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class, qualifiers = "h1600dp")
public class MonitoringTest
{
	// Replies to 11 01 and 11 02: C<n> 11 0c, twelve data bytes, the checksum
	private static final String SPEED_100 = "CF1101640000000000000000000000BA";
	private static final String SPEED_1 = "CF11010100000000000000000000001D";
	private static final String SPEED_0 = "CF11010000000000000000000000001E";
	private static final String VOLTAGE_130_CURRENT_MINUS_10 = "CF110282A0F6080A01000000060000EC";

	private final Date now = new Date();

	@Test
	public void monitoringShowsTheCarsLiveValues()
	{
		Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.setLive(1, 1, 100);	// speed 45
		car.setLive(2, 1, 130);	// 130 V
		car.setLive(2, 3, 20);	// 44 A, so 5720 W and a consumption of 127
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		MainActivity activity = controller.get();

		// Opened before the link: nothing is read yet
		activity.findViewById(R.id.action_monitoring).performClick();
		RunApp.idle();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(15, list.getChildCount());
		assertEquals("Speed --- k", row(list, 0));

		// Each row as read; the composite rows follow their parts a moment later
		final List<String> expected = Arrays.asList("Speed 45 k", "Voltage 130 V", "Battery current 44 A", "Energy gauge 80.0 %", "Power 5720 W",
				"Consumption 127 e", "Electronics temperature 20 °C", "Electronics temperature limit 80 °C", "Battery temperature 20 °C",
				"Battery temperature limit 45 °C", "12 V battery 12.5 V", "Charge counter 80 Ah", "Charge threshold 100 Ah", "Overcharge 10 Ah",
				"Discharge 60 Ah");
		RunApp.idleUntil(() -> rows(list).equals(expected), 90000);
		assertEquals(expected, rows(list));
		assertEquals(ContextCompat.getColor(activity, R.color.green), ( (TextView) list.getChildAt(0).findViewById(R.id.disp_value) ).getCurrentTextColor());

		// The graph: voltage, and the current on the second axis
		DataGraph graph = (DataGraph) activity.findViewById(R.id.graph);
		List<GraphPoint> voltage = graph.state.series.get(DataPoint.create(0)).data;
		List<GraphPoint> current = graph.state.series.get(DataPoint.create(1)).data;
		assertEquals(130, voltage.get(voltage.size() - 1).getY(), 0);
		assertEquals(44, current.get(current.size() - 1).getY(), 0);
		assertTrue(graph.getSecondScale().getSeries().contains(graph.state.series.get(DataPoint.create(1))));
		graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));

		// Leaving the screen stops the polling of its values
		activity.onBackPressed();
		RunApp.idle();
		assertTrue(AppContext.getInstance().statusFragment.commandQueues.isEmpty());

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	/**
	 * Signed bytes (the screen's rows read bytes above 127 unsigned): with unsigned false (the
	 * battery current) a byte keeps its sign, and the corrected current scales a negative reading
	 * by 1.
	 */
	@Test
	public void signedBytesKeepTheirSign()
	{
		DataPoint current = new BatteryCurrent();
		current.update(VOLTAGE_130_CURRENT_MINUS_10, now);
		assertEquals(14.49, current.getValue(), 1e-9);

		DataPoint corrected = new BatteryCurrentCorrected();
		corrected.update(VOLTAGE_130_CURRENT_MINUS_10, now);
		assertEquals(-10, corrected.getValue(), 1e-9);
	}

	/**
	 * Efficiency (power over speed, as the screen shows it) stays within -999 and 999, and is 0
	 * at standstill.
	 */
	@Test
	public void efficiencyIsBoundedAndZeroAtStandstill()
	{
		CompositeData power = (CompositeData) DataPoint.create(4);
		CompositeData efficiency = (CompositeData) DataPoint.create(6);

		DataPoint.create(0).update(VOLTAGE_130_CURRENT_MINUS_10, now);
		DataPoint.create(1).update(VOLTAGE_130_CURRENT_MINUS_10, now);
		power.onDataChanged(DataPoint.create(1));
		DataPoint.create(5).update(SPEED_1, now);
		efficiency.onDataChanged(power);
		assertEquals(-999, efficiency.getValue(), 0);

		DataPoint.create(5).update(SPEED_0, now);
		efficiency.onDataChanged(power);
		assertEquals(0, efficiency.getValue(), 0);

		// The shared points unread again, for the other tests
		DataPoint.create(0).reset();
		DataPoint.create(1).reset();
		DataPoint.create(5).reset();
	}

	/**
	 * A reply too short for the position, or NO DATA, keeps the value read before.
	 */
	@Test
	public void shortReplyOrNoDataKeepsTheValue()
	{
		DataPoint speed = new SpeedData();
		speed.update("CF1101", now);
		assertFalse(speed.isValid());

		speed.update(SPEED_100, now);
		speed.update("CF1101", now);
		speed.update("NO DATA", now);
		assertTrue(speed.isValid());
		assertEquals(45, speed.getValue(), 1e-9);

		DataPoint param = new ParamCumTpsSupTlb1();
		param.update("C67780102C", now);
		assertFalse(param.isValid());
	}

	/**
	 * A frame's reply check: a reply cut short fails, and a frame that lost its extra no longer
	 * expects it in the reply.
	 */
	@Test
	public void cutRepliesFailAndALostExtraIsNotExpected()
	{
		ObdFrameCommand live = new FrameCommandExt(0x11, 1, -1);
		live.response = SPEED_100;
		assertTrue(live.isOkResponse());
		live.response = SPEED_100.substring(0, 20);
		assertFalse(live.isOkResponse());

		FrameCommandExt read = new FrameCommandExt();
		read.setFramePid(0x11);
		read.setFrameExtra(5);
		read.setFrameValue(-1);
		read.setFrameValue(1);
		read.response = "C51101000000";
		assertTrue(read.isOkResponse());
	}

	/**
	 * New points grow in from the left: drawn just after they arrive, a segment ends short of
	 * its place.
	 */
	@Test
	public void newPointsGrowIn()
	{
		GraphView graph = new GraphView(RuntimeEnvironment.getApplication())
		{
			@Override
			protected void drawGraphElements(Canvas canvas)
			{
			}
		};
		graph.layout(0, 0, 400, 300);
		AnimatedLineSeries<GraphPoint> series = new AnimatedLineSeries<GraphPoint>();
		graph.addSeries(series);
		series.appendData(new GraphPoint(0, 0), false, 10);
		series.appendData(new GraphPoint(1, 1), false, 10);
		final List<Float> ends = new ArrayList<Float>();
		series.draw(graph, new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawLines(float[] points, Paint paint)
			{
				ends.add(points[2]);
			}
		}, false);
		assertEquals(1, ends.size());
		assertTrue(ends.get(0) < graph.getGraphContentLeft() + graph.getGraphContentWidth() / 2);
	}

	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			rows.add(row(list, i));
		}
		return rows;
	}

	private static String row(ListView list, int i)
	{
		DataDisplay row = (DataDisplay) list.getChildAt(i);
		return ( (TextView) row.findViewById(R.id.disp_title) ).getText() + " " + row.getText() + " "
				+ ( (TextView) row.findViewById(R.id.disp_unit) ).getText();
	}
}
