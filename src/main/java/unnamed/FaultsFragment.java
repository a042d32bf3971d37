package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.LinkedList;

import melrivik.checkelec.R;

/**
 * Hosts FaultsPanel in the fragment_faults layout.
 */
public final class FaultsFragment extends ActionFragment {

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_faults;
    }

    @Override
    protected final CheckScreenView createPanel() {
        return new FaultsPanel(this.getContext());
    }

    /**
     * The faults of both FaultsData points in one list; a swipe clears them.
     */
    private static final class FaultsPanel extends CheckScreenView {

        // Shared with the adapter, so every change is followed by a notify call.
        private final LinkedList<Fault> faults = new LinkedList<>();
        private final FaultListAdapter faultAdapter = new FaultListAdapter(faults);

        private FaultsData getFaultsData(int type) {
            return (FaultsData) DataPoint.create(type);
        }

        @Override
        protected final boolean isDataReady() {
            return getFaultsData(DataPoint.TYPE_BMS_FAULTS).isValid() && getFaultsData(DataPoint.TYPE_BMS_MODULE_FAULTS).isValid();
        }

        @Override
        protected final void setActionType() {
            actionType = 3;
        }

        @Override
        protected final void createDataRows() {
            dataRows = new DataPoint[2];
            dataRows[0] = DataPoint.create(DataPoint.TYPE_BMS_FAULTS);
            dataRows[1] = DataPoint.create(DataPoint.TYPE_BMS_MODULE_FAULTS);
        }

        FaultsPanel(Context ctx) {
            super(ctx);

            RecyclerView list = new RecyclerView(ctx);
            list.setLayoutManager(new LinearLayoutManager(ctx));
            list.setAdapter(faultAdapter);
            contentView = list;

            // The faults are read afresh each time the screen opens.
            getFaultsData(DataPoint.TYPE_BMS_FAULTS).markPending();
            getFaultsData(DataPoint.TYPE_BMS_MODULE_FAULTS).markPending();
        }

        @Override
        protected final boolean canStart() {
            return true;
        }

        @Override
        protected final ActionSequence createAction() {
            // The faults are marked pending, so the list shows again once they are read after the
            // clearing.
            showText(R.string.ecu_sending_message);
            getFaultsData(DataPoint.TYPE_BMS_FAULTS).markPending();
            getFaultsData(DataPoint.TYPE_BMS_MODULE_FAULTS).markPending();
            return new PrimarySequence(this);
        }

        @Override
        protected final void prepareState() {
            Activity ma = (Activity) getContext();
            // Posted to the UI thread because the list's adapter is notified.
            ma.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    faults.clear();
                    faults.addAll(getFaultsData(DataPoint.TYPE_BMS_FAULTS).getFaults());
                    faults.addAll(getFaultsData(DataPoint.TYPE_BMS_MODULE_FAULTS).getFaults());
                    // With no fault the list shows the no-fault entry.
                    if (faults.isEmpty())
                        faults.add(Fault.forCode(0xC0));
                    faultAdapter.notifyDataSetChanged();
                }
            });

            onFinish();
        }
    }
}
