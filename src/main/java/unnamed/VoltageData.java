/*
 * Voltage from channel 2, byte position 1, whose scale is chosen by applyLevel.
 */
package unnamed;

import melrivik.checkelec.R;

public final class VoltageData extends DataPoint {


    public VoltageData() {

        type = TYPE_INT;

        title = AppContext.getInstance().getContext().getString(R.string.data_title_voltage);
        unit = "V";

        colorRes = R.color.data_voltage;

        channel = 2;
        position = 1;
    }


    @Override
    public final void applyLevel(int level) {

        // Level 31 gives scale 0.78; level 32 or above gives 1.0.
        if (level < 32) {
            this.scale = 0.78;
        } else {
            this.scale = 1.0;
        }
    }


}
