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
    private static final int[] dataIds = {5, 0, 1, 3, 4, 6, 7, 8, 9, 10, 24, 13, 14, 15, 16};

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
        graph.setData(DataPoint.create(0));
        graph.addSeries(DataPoint.create(1), true);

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
