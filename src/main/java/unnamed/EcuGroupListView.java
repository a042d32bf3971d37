/*
 * Lists the ECU parameters in expandable groups, lets the user select some, and sends the
 * selection as a ParamListSequence. Before any data is shown, clearData waits for the contact
 * state to be known and not on, then for the LvSoftwareVersionData point, then for a
 * SingleStepSequence whose completion sets AppContext's ecuReady. Data callbacks reach
 * onDataChanged, which reruns clearData on the UI thread and rebuilds rows and groups when the
 * version changes. Groups and readiness are held in shared singletons, so they outlast this view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.LinkedList;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;

public final class EcuGroupListView extends CheckScreenView implements ObdTask.TaskListener {
    /**
     * Software version the current rows were built for; onDataChanged compares against it to
     * decide whether to rebuild.
     */
    private int dataVersion;
    private LvSoftwareVersionData lvSoftwareVersion;
    /**
     * Shared with the adapter by reference, so createDataRows refills it in place.
     */
    private LinkedList<ParamGroup> groups = new LinkedList<>();
    /**
     * True while the contact state is not yet valid; only clearData sets it.
     */
    private boolean initialising = false;
    private EcuGroupAdapter groupAdapter;
    /**
     * Candidate param ids, 105 in all, in the order they go into dataRows; ids that fail the
     * support or version test are dropped later.
     */
    private int[] paramIds = new int[]{0, 1, 2, 3, 4, 5, 6, 10, 12, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 56, 57, 58, 59, 60, 124, 125, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 126, 127, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 128, 129, 130, 131, 132, 133, 134, 135};

    public EcuGroupListView(Context context) {
        super(context);
        this.clearOnRefresh = true;
        this.keepOpen = false;
        this.lvSoftwareVersion = (LvSoftwareVersionData) DataPoint.create(DataPoint.TYPE_LV_SOFTWARE_VERSION);
        this.contentView = new ExpandableListView(getContext());
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.groupAdapter = new EcuGroupAdapter(context, this.groups);
        createDataRows();
        ((ExpandableListView) this.contentView).setAdapter(this.groupAdapter);
        // ParamGroup instances are shared, so a group left expanded on an earlier screen is
        // expanded again here, both its param states and its list row.
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.groups.get(i).expanded) {
                this.groups.get(i).expand();
                ((ExpandableListView) this.contentView).expandGroup(i);
            }
        }
        fillHeight();
    }

    @Override
    protected final void setActionType() {
        this.actionType = 5;
    }

    @Override
    protected final void createDataRows() {
        int ecuVersion = AppContext.getInstance().ecuVersion;
        EcuParam[] allDataRows = new EcuParam[this.paramIds.length];
        // Listeners on the previous rows are cleared before those rows are replaced.
        if (this.dataRows != null) {
            for (DataPoint dataPoint : this.dataRows) {
                dataPoint.clearListeners();
            }
        }
        this.dataVersion = this.lvSoftwareVersion.version;
        int index = 0;
        for (int paramId : this.paramIds) {
            EcuParam param = EcuParam.forId(paramId);
            // Same filter as ParamGroup.getActiveParamsFor.
            if (param.isSupported() && ecuVersion >= param.getMinVersion()) {
                allDataRows[index] = param;
                index++;
            }
        }
        // Trims the unfilled tail: if 100 of the 105 ids pass, dataRows has length 100.
        // copyOfRange keeps the EcuParam[] runtime type, which the cast in createAction depends
        // on.
        this.dataRows = Arrays.copyOfRange(allDataRows, 0, index);
        this.groups.clear();
        // The order of these calls is the order of the headers in the list; a group with no active
        // param is left out.
        addGroupIfAvailable(1);
        addGroupIfAvailable(3);
        addGroupIfAvailable(2);
        addGroupIfAvailable(4);
        addGroupIfAvailable(5);
        addGroupIfAvailable(6);
        addGroupIfAvailable(7);
        addGroupIfAvailable(8);
        addGroupIfAvailable(9);
        addGroupIfAvailable(10);
        addGroupIfAvailable(11);
        addGroupIfAvailable(14);
        addGroupIfAvailable(17);
        addGroupIfAvailable(19);
        addGroupIfAvailable(16);
        addGroupIfAvailable(15);
        addGroupIfAvailable(12);
        addGroupIfAvailable(18);
        addGroupIfAvailable(20);
        addGroupIfAvailable(13);
        addGroupIfAvailable(21);
        this.groupAdapter.notifyDataSetChanged();
    }

    private void addGroupIfAvailable(int groupId) {
        ParamGroup group = ParamGroup.forId(groupId);
        if (group.getActiveParamsFor(AppContext.getInstance().ecuVersion).size() > 0) {
            this.groups.add(group);
        }
    }

    private static boolean ecuReady() {
        AppContext instance = AppContext.getInstance();
        return instance != null && instance.ecuReady;
    }

    @Override
    protected final boolean isDataReady() {
        return ecuReady();
    }

    @Override
    protected final ActionSequence createAction() {
        LinkedList<EcuParam> selection = new LinkedList<>();
        // Selected params are collected in dataRows order, and the wait list shows the sequence's
        // steps while it runs.
        for (EcuParam param : (EcuParam[]) this.dataRows) {
            if (param.isSelected()) {
                selection.add(param);
            }
        }
        ParamListSequence sequence = new ParamListSequence(this, selection);
        LinkedList<WaitItemAdapter.WaitItem> waitItems = sequence.getParamSteps();
        super.showScreen(R.string.ecu_sending_message, 0, new WaitListScreen(getContext(), waitItems));
        return sequence;
    }

    @Override
    public final void onTaskComplete(ObdTask task) {
        AppContext instance = AppContext.getInstance();
        // Only a task ending in state 6 marks the ECU ready; other end states leave the screen
        // unchanged.
        if (instance != null && task.state == 6) {
            instance.ecuReady = true;
            resetData();
        }
    }

    private void resetData() {
        // onDataChanged(null) matches neither instanceof branch, so it goes straight to the base
        // class handler.
        setData(null);
        onDataChanged(null);
    }

    @Override
    protected final void clearData() {
        ContactState cs = (ContactState) DataPoint.create(DataPoint.TYPE_AC_CHARGE_CONTACT_STATE);
        this.initialising = !cs.isValid();
        // the ECU is only read once the contact state is known and the ignition is off
        if (!this.initialising && !cs.isOn()) {
            // An unknown version is awaited through a pending listener; its arrival reaches
            // onDataChanged, which reruns clearData.
            if (!this.lvSoftwareVersion.isValid()) {
                this.lvSoftwareVersion.addPendingListener(this);
                ((MainActivity) getContext()).setDataListening(true);
            } else if (!ecuReady()) {
                // The ECU is initialised through the status fragment, after which onTaskComplete
                // sets ecuReady and resets the data. With no status fragment, only the message is
                // shown.
                showText(R.string.ecu_initialising_message);
                StatusFragment statusFragment = AppContext.getInstance().statusFragment;
                if (statusFragment != null) {
                    ActionSequence sequence = new SingleStepSequence(this);
                    statusFragment.runCommand(sequence);
                }
            } else {
                resetData();
            }
        } else {
            // Reached when the state is invalid (plain message) or on (message plus warning); the
            // listener added below brings control back through onDataChanged.
            if (this.initialising) {
                showText(R.string.ecu_initialising_message);
            } else {
                showTextWithWarning(R.string.ecu_initialising_message, R.string.ecu_turn_ignition_off_message);
            }
            cs.addListener(this);
            ((MainActivity) getContext()).setDataListening(true);
        }
    }

    @Override
    public final void applyAction(ActionSequence action) {
        // Actions of type 1 are attached to this view instead of going to the base class.
        if (action.getActionType() == 1) {
            action.setView(this);
        } else {
            super.applyAction(action);
        }
    }

    @Override
    public final void onDataChanged(DataPoint dataPoint) {
        boolean redraw = false;
        if (dataPoint instanceof ContactState) {
            // Off ends the wait and redraws; on while still initialising also redraws, so the
            // message gains its warning. Any other change leaves the screen as it is.
            if (((ContactState) dataPoint).isOff()) {
                dataPoint.removeListener(this);
                ((MainActivity) getContext()).setDataListening(false);
                redraw = true;
            } else if (this.initialising && ((ContactState) dataPoint).isOn()) {
                redraw = true;
            }
            // clearData updates views, so it is posted through runOnUiThread.
            if (redraw) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EcuGroupListView.this.clearData();
                    }
                });
            }
        } else if (dataPoint instanceof LvSoftwareVersionData) {
            final LvSoftwareVersionData versionData = (LvSoftwareVersionData) dataPoint;
            ((MainActivity) getContext()).setDataListening(false);
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows are rebuilt, on the UI thread that shows them, only when the ECU version
                    // differs from the one they were built for.
                    if (versionData.version != EcuGroupListView.this.dataVersion) {
                        EcuGroupListView.this.createDataRows();
                    }
                    EcuGroupListView.this.clearData();
                }
            });
        } else {
            super.onDataChanged(dataPoint);
        }
    }

    @Override
    protected final void prepareState() {
        onFinish();
    }

    @Override
    public final void unbindRows() {
        // Removes this view from the contact state and clears every row's listeners, including the
        // row views the adapter registered.
        ContactState cs = (ContactState) DataPoint.create(DataPoint.TYPE_AC_CHARGE_CONTACT_STATE);
        if (cs != null) {
            cs.removeListener(this);
        }
        if (this.dataRows != null) {
            for (DataPoint dataPoint : this.dataRows) {
                dataPoint.clearListeners();
            }
        }
    }

    @Override
    protected final void onUpdateView() {
        this.groupAdapter.notifyDataSetChanged();
    }

    @Override
    protected final boolean canStart() {
        // True once any row is selected; the loop stops at the first hit, and an empty dataRows
        // gives false.
        int len = this.dataRows.length;
        boolean any = false;
        for (int i = 0; i < len && !any; i++) {
            if (((EcuParam) this.dataRows[i]).isSelected()) {
                any = true;
            }
        }
        return any;
    }
}
