/*
 * Composite value from power (child 0) and speed (child 1). On each child change it stores power
 * divided by speed, clamped to -999 to 999, or 0 when speed is 0, then notifies listeners.
 */
package unnamed;

import melrivik.checkelec.R;

public final class EfficiencyData extends CompositeData {

    public EfficiencyData() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_consumption);
        this.unit = "e";
        this.colorRes = R.color.data_efficiency;
        children.add(DataPoint.create(TYPE_POWER));
        children.add(DataPoint.create(TYPE_SPEED));
    }

    @Override
    public final void onDataChanged(DataPoint source) {
        double ch = children.get(0).getValue();
        double cap = children.get(1).getValue();
        // Example: power 12 at speed 0.01 gives 1200, which is stored as 999.
        if (cap == 0)
            value = 0;
        else
            value = Math.min(Math.max(ch / cap, -999), 999);
        notifyListeners();
    }
}
