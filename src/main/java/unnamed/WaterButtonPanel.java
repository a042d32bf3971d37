/*
 * Action panel with one swipable button for the water action. createAction shows a clearing
 * message, marks the water info as pending and returns a WaterNeedSequence. prepareState always
 * ends with onFinish; first it asks MainActivity to refresh the current screen when no water is
 * needed and the active action is not 3.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;

public final class WaterButtonPanel extends CheckScreenView {

    private WaterInfoData getWaterInfo() {
        return (WaterInfoData) DataPoint.create(DataPoint.TYPE_WATERINFO);
    }

    @Override
    protected final boolean isDataReady() {
        // Ready once the water info data point holds a valid value.
        return DataPoint.create(DataPoint.TYPE_WATERINFO).isValid();
    }

    @Override
    protected final void setActionType() {
        actionType = 3;
    }

    @Override
    protected final void createDataRows() {
        dataRows = new DataPoint[1];
        dataRows[0] = DataPoint.create(DataPoint.TYPE_WATERINFO);
    }

    public WaterButtonPanel(Context ctx) {
        super(ctx);

        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.swipable_button, null, false);
    }

    @Override
    protected final boolean canStart() {
        return true;
    }

    @Override
    protected final ActionSequence createAction() {
        showText(R.string.water_clearing_message);
        // Marked pending before the sequence is returned, so the water info is pending while the
        // sequence runs.
        getWaterInfo().markPending();
        return new WaterNeedSequence(this);
    }

    @Override
    protected final void prepareState() {
        AppContext ac = AppContext.getInstance();

        boolean waterNeed = getWaterInfo().isOn();
        if (!waterNeed && ac != null) {
            // 3 is this panel's own actionType, so the refresh is skipped while the water action
            // itself is active.
            if (ac.activeAction != 3) {
                // refresh to get info about needed actions
                MainActivity ma = (MainActivity) getContext();
                ma.refreshCurrentScreen();
            }
        }

        onFinish();
    }
}
