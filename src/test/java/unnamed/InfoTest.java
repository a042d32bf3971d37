/*
 * Drives the info screen against the stubbed car, whose identification values are set before the
 * app starts, and waits until every row has replaced its "---" placeholder. The other tests feed
 * reply strings straight to data points. They check that a short reply keeps the reference, that
 * the autodiag version read first sets the pack voltage scale, that the LV version sets the shared
 * ECU version, that the HV version is valid on NO DATA, and that a long value is shown at half
 * size.
 */
package unnamed;

import android.content.Context;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The info screen: the car's identification, frames EE 00 and EE 02, as the screen
 * shows it, and the decoding rules behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Elm327.class)
public class InfoTest
{
	// Replies to EE 00 (references, 00, autodiag version) and EE 02 (HV and LV versions, zeros)
	private static final String IDENTIFICATION_31 = "CFEE0096631207800265109171003106";
	/**
	 * Same reply as IDENTIFICATION_31 except the autodiag byte, 32 instead of 31, and the last
	 * byte.
	 */
	private static final String IDENTIFICATION_32 = "CFEE0096631207800265109171003205";
	/**
	 * LV versions 0329 and 0330 sit on either side of the 3.30 threshold that highVersionAndNoData
	 * checks.
	 */
	private static final String VERSIONS_0305_0329 = "CFEE020305032900000000000000000C";
	private static final String VERSIONS_0305_0330 = "CFEE0203050330000000000000000005";
	/**
	 * The byte after CF 11 02 is C8, 200 raw.
	 */
	private static final String VOLTAGE_200 = "CF1102C8000000000000000000000055";

	private final Date now = new Date();

	@Test
	public void infoShowsTheCarsIdentification()
	{
		Elm327 car = RunApp.pair(RunApp.NAME, RunApp.ADDRESS);
		RunApp.choose(RunApp.ADDRESS, true);
		car.psaReference = "9612345678";
		car.supplierReference = "0265000123";
		car.autodiagVersion = 31;
		// The screen shows these four digits with a point after the first, so "0305" reads 3.05
		// and "0340" reads 3.40.
		car.hvVersion = "0305";
		car.lvVersion = "0340";
		ServiceController<StatusFragment> service = RunApp.bindService();
		ActivityController<MainActivity> controller = RunApp.start();
		MainActivity activity = controller.get();

		activity.findViewById(R.id.action_info).performClick();
		RunApp.idle();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Before any reply is decoded, each row shows the placeholder "---".
		assertEquals("Car maker reference ---", rows(list).get(0));

		assertTrue(RunApp.idleUntil(() -> !rows(list).toString().contains("---"), 60000));
		assertEquals(Arrays.asList("Car maker reference 9612345678", "Supplier reference 0265000123", "Diagnostic version 31",
				"HV software version 3.05", "LV software version 3.40"), rows(list));

		activity.onBackPressed();
		RunApp.idle();
		// Empty queues show that leaving the screen stopped the polling of its frames.
		assertTrue(AppContext.getInstance().statusFragment.commandQueues.isEmpty());

		service.destroy();
		controller.pause().stop().destroy();
		RunApp.idle();
	}

	/**
	 * A reply too short for a reference keeps the text read before.
	 */
	@Test
	public void shortReplyKeepsTheReference()
	{
		DataPoint supplier = new SupplierReferenceData();
		supplier.update(IDENTIFICATION_32, now);
		// This reply ends before the reference's bytes, so the value from IDENTIFICATION_32 stays.
		supplier.update("CFEE00966312078002", now);
		assertEquals("0265109171", supplier.toString());
	}

	/**
	 * Below autodiag version 32 the pack voltage reads 0.78 V a step.
	 */
	@Test
	public void autodiagVersionSetsTheVoltageScale()
	{
		DataPoint autodiag = new AutodiagVersion();
		DataPoint voltage = DataPoint.create(0);

		// The autodiag version must be decoded before the voltage reply, because the voltage takes
		// its scale when it is updated.
		autodiag.update(IDENTIFICATION_31, now);
		voltage.update(VOLTAGE_200, now);
		// At version 31: 200 × 0.78 = 156.
		assertEquals(156, voltage.getValue(), 1e-9);

		autodiag.update(IDENTIFICATION_32, now);
		voltage.update(VOLTAGE_200, now);
		// At version 32, the same raw 200 reads as 200.
		assertEquals(200, voltage.getValue(), 1e-9);
	}

	/**
	 * An LV version from 3.30 up is a high version, the ECU version 2; a car that answers NO DATA
	 * to EE 02 has HV version 3.01.
	 */
	@Test
	public void highVersionAndNoData()
	{
		DataPoint lv = new LvSoftwareVersionData();
		lv.update(VERSIONS_0305_0329, now);
		assertFalse(LvSoftwareVersionData.isHighVersion());
		// The ECU version lives in the shared AppContext, so a later LV reading changes it for
		// every test.
		assertEquals(1, AppContext.getInstance().ecuVersion);

		lv.update(VERSIONS_0305_0330, now);
		assertTrue(LvSoftwareVersionData.isHighVersion());
		assertEquals(2, AppContext.getInstance().ecuVersion);

		DataPoint hv = new HvSoftwareVersionData();
		hv.update("NO DATA", now);
		assertTrue(hv.isValid());
		assertEquals("3.01", hv.toString());
	}

	/**
	 * A value longer than ten characters shows at half the value size, whatever the screen's
	 * density.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void longValueShowsAtHalfSize()
	{
		Context context = RuntimeEnvironment.getApplication();
		DataDisplay display = new DataDisplay(context);
		// The value has eleven characters, one past the ten-character limit.
		display.setData(new DataPoint()
		{
			{
				hasValue = true;
			}

			@Override
			public String toString()
			{
				return "96631207800";
			}
		});
		// The dimension is read from resources in pixels under xhdpi, so halving it tests the
		// ratio and not a fixed size.
		assertEquals(context.getResources().getDimension(R.dimen.data_value_textSize_sp) / 2,
				( (TextView) display.findViewById(R.id.disp_value) ).getTextSize(), 0.01);
	}

	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			DataDisplay row = (DataDisplay) list.getChildAt(i);
			// A row's text is its title, a space, then the display's value text.
			rows.add(( (TextView) row.findViewById(R.id.disp_title) ).getText() + " " + row.getText());
		}
		return rows;
	}
}
