package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.view.DataGraph;

/**
 * Driving values: voltage with current on the second axis in a graph, and every driving value in
 * a list.
 */
public final class MonitoringFragment extends InfoFragment {

    /**
     * Ids of the listed values, in list order.
     */
    private static final int[] dataIds = {
            DataPoint.TYPE_SPEED, DataPoint.TYPE_VOLTAGE, DataPoint.TYPE_CURRENT_COMPENSATED,
            DataPoint.TYPE_ENERGY, DataPoint.TYPE_POWER, DataPoint.TYPE_EFFICIENCY,
            DataPoint.TYPE_TEMPERATURE, DataPoint.TYPE_TEMPERATURE_ELECLIMIT,
            DataPoint.TYPE_BATTTEMP, DataPoint.TYPE_BATTLIMIT, DataPoint.TYPE_12V_VOLTAGE,
            DataPoint.TYPE_CHARGE_COUNTER, DataPoint.TYPE_CHARGE_THRESHOLD, DataPoint.TYPE_CHARGE,
            DataPoint.TYPE_DISCHARGE
    };

    private DataGraph graph;

    @Override
    protected final int[] getDataIds() {
        return dataIds;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitoring, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        graph = (DataGraph) view.findViewById(R.id.graph);
    }

    @Override
    public final void onResume() {
        // Voltage is the graph's main data; the current goes on the second axis.
        graph.setData(DataPoint.create(DataPoint.TYPE_VOLTAGE));
        graph.addSeries(DataPoint.create(DataPoint.TYPE_CURRENT_COMPENSATED), true);

        super.onResume();

        ((MainActivity) getActivity()).setDataListening(true);
    }

    @Override
    public final void onPause() {
        super.onPause();

        graph.refreshSeries();

        ((MainActivity) getActivity()).setDataListening(false);
    }
}
