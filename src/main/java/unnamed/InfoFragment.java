package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import melrivik.checkelec.R;
import melrivik.checkelec.view.DataDisplay;

/**
 * Identification of the car: references, autodiag and software versions.
 */
public class InfoFragment extends Fragment {

    /**
     * Ids of the listed values, in list order.
     */
    private static final int[] dataIds = {
            DataPoint.TYPE_PSA_REFERENCE, DataPoint.TYPE_SUPPLIER_REFERENCE,
            DataPoint.TYPE_AUTODIAG_VERSION, DataPoint.TYPE_HV_SOFTWARE_VERSION,
            DataPoint.TYPE_LV_SOFTWARE_VERSION
    };

    private ListView listView;
    private DataAdapter adapter;

    protected int[] getDataIds() {
        return dataIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<DataPoint> points = new ArrayList<>();
        for (int id : getDataIds())
            points.add(DataPoint.create(id));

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
    public void onResume() {
        super.onResume();

        // The rows are bound again, which attaches them to their data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        for (int i = 0; i < listView.getChildCount(); i++)
            ((DataDisplay) listView.getChildAt(i)).detachData();
    }
}
