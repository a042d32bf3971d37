/*
 * Charge counter in ampere-hours, read from channel 2 at position 4 with scale 10.
 */
package unnamed;

import melrivik.checkelec.R;

public class ChargeCounter extends DataPoint {

    public ChargeCounter() {
        this.type = 1;
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_charge_counter);
        this.unit = "Ah";
        this.colorRes = R.color.data_charge;
        this.channel = 2;
        this.position = 4;
        this.scale = 10d;
    }
}
