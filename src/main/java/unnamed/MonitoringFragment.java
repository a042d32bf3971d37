package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.view.DataDisplay;
import melrivik.checkelec.view.DataGraph;

/**
 * Driving values: voltage with current on the second axis in a graph, and every driving value in
 * a list.
 */
public final class MonitoringFragment extends Fragment {

    /**
     * Ids of the listed values, in list order.
     */
    private static final int[] dataIds = {5, 0, 1, 3, 4, 6, 7, 8, 9, 10, 24, 13, 14, 15, 16};

    private DataGraph graph;

    private ListView listView;
    private DataAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitoring, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        graph = (DataGraph) view.findViewById(R.id.graph);

        ArrayList<DataPoint2> points = new ArrayList<>();
        for (int id : dataIds)
            points.add(DataPoint2.create(id));

        listView = (ListView) view.findViewById(R.id.list);
        adapter = new DataAdapter(getContext(), points);
        listView.setAdapter(adapter);

        // A row scrolled out of sight stops listening; the adapter attaches it again when reused.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View row) {
                ((DataDisplay) row).detachData();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Voltage is the graph's main data; the current goes on the second axis.
        graph.setData(DataPoint2.create(0));
        graph.addSeries(DataPoint2.create(1), true);

        // The rows are bound again, which attaches them to their data.
        adapter.notifyDataSetChanged();

        ((MainActivity) getActivity()).setDataListening(true);
    }

    @Override
    public final void onPause() {
        super.onPause();

        graph.refreshSeries();

        for (int i = 0; i < listView.getChildCount(); i++)
            ((DataDisplay) listView.getChildAt(i)).detachData();

        ((MainActivity) getActivity()).setDataListening(false);
    }
}
