/*
 * Live charging screen: a title for charging or stopped, a charge-type button, displays for
 * voltage, temperature and current, and a graph of voltage with current and temperature as added
 * series. onCreate fetches the charge info and charging state points. onResume makes this fragment
 * a listener on both, attaches data to the displays and graph, and turns data listening on.
 * onPause removes the listeners, detaches the displays, refreshes the graph series and turns
 * listening off. onDataChanged updates the button when the charge type changes, and adjusts the
 * graph, title and button when charging starts or stops.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.view.ChargeButton;
import melrivik.checkelec.view.DataDisplay;
import melrivik.checkelec.view.DataGraph;

public final class ChargeMonitorFragment extends Fragment implements DataListener {

    private static final String activityName = MainActivity.class.getName();

    private ChargeInfo chargeInfo = null;
    private ChargingState chargeState = null;

    private ChargeButton chargeButton;

    private DataDisplay voltageDisplay;
    private DataDisplay temperatureDisplay;
    private DataDisplay currentDisplay;

    private DataGraph graph;

    private TextView titleView;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        this.chargeInfo = (ChargeInfo) DataPoint.create(DataPoint.TYPE_CHARGE_INFO);
        this.chargeState = (ChargingState) DataPoint.create(DataPoint.TYPE_AC_CHARGE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge_mon, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.titleView = (TextView) view.findViewById(R.id.title);

        // The title starts from the charging state read at view creation; later changes come
        // through onDataChanged.
        if (this.chargeState.isOn())
            this.titleView.setText(R.string.charge_charging);
        else
            this.titleView.setText(R.string.charge_charge_stopped);

        this.chargeButton = (ChargeButton) view.findViewById(R.id.bc_charge);

        // The button shows the charge type currently read.
        this.chargeButton.setType(this.chargeInfo.getTypeIndex());

        // prepare displays
        voltageDisplay = (DataDisplay) view.findViewById(R.id.disp_voltage);
        currentDisplay = (DataDisplay) view.findViewById(R.id.disp_current);
        temperatureDisplay = (DataDisplay) view.findViewById(R.id.disp_temp);
        graph = (DataGraph) view.findViewById(R.id.graph);

        graph.setTimeSampling(1d);
    }

    @Override
    public final void onViewStateRestored(Bundle inState) {
        super.onViewStateRestored(inState);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // charge type listen
        this.chargeInfo.addPendingListener(this);
        this.chargeState.addListener(this);

        DataPoint volt = DataPoint.create(DataPoint.TYPE_VOLTAGE);
        DataPoint temp = DataPoint.create(DataPoint.TYPE_BATTTEMP);
        DataPoint curr = DataPoint.create(DataPoint.TYPE_BATTCURRENT);

        voltageDisplay.setData(volt);
        temperatureDisplay.setData(temp);
        currentDisplay.setData(curr);

        graph.setData(volt);

        graph.addSeries(curr, true);
        graph.addSeries(temp, true);

        chargeButton.refresh();

        ((MainActivity) getActivity()).setDataListening(true);
    }

    /**
     * Starts true, so a first notification that charging is on changes nothing, while one that it
     * is off triggers a refresh.
     */
    private boolean lastCharging = true;

    @Override
    public final void onPause() {
        super.onPause();

        // Checked for null because onPause can run without onCreate having set these fields.
        if (chargeInfo != null)
            chargeInfo.removeListener(this);

        if (chargeState != null)
            chargeState.removeListener(this);

        voltageDisplay.detachData();
        temperatureDisplay.detachData();
        currentDisplay.detachData();

        graph.refreshSeries();

        ((MainActivity) getActivity()).setDataListening(false);
    }

    @Override
    public final void onDataChanged(DataPoint source) {
        // View changes are posted to the UI thread with runOnUiThread.
        if (source == chargeInfo) {
            // The button shows the charge type read.
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chargeButton.setType(chargeInfo.getTypeIndex());
                    chargeButton.refresh();
                }
            });
        }
        if (source == chargeState) {
            final boolean charging = chargeState.isOn();
            // Only a change from the last seen state acts, so repeated notifications with the same
            // state do nothing.
            if (charging != lastCharging) {
                if (charging) {
                    // listen again to every data shown in the graph
                    // When charging resumes the graph listens again to every series it shows; when
                    // it stops the series are refreshed instead.
                    for (DataPoint data : graph.state.series.keySet())
                        data.addListener(graph);
                } else
                    graph.refreshSeries();
                Activity a = (Activity) getContext();
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (charging)
                            titleView.setText(R.string.charge_charging);
                        else
                            titleView.setText(R.string.charge_charge_stopped);
                        chargeButton.refresh();
                    }
                });
                // Stored after the UI update is posted, ready for the next comparison.
                lastCharging = charging;
            }
        }
    }
}
