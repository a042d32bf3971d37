/*
 * Single-bit data point telling whether charging is on, set up with configure(11, 6, 1); isOn and
 * toString both read bit 0, shown as ON or OFF.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ChargingState extends BitDataPoint {

    public ChargingState() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_chargetypeinfo);
        this.unit = "";
        this.colorRes = R.color.colorText;
        this.channel = 3;
        this.configure(11, 6, 1);
    }

    public final boolean isOn() {
        return this.bits[0];
    }

    @Override
    public final String toString() {
        return this.bits[0] ? "ON" : "OFF";
    }
}
