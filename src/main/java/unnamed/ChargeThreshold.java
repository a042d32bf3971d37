/*
 * Charge counter variant for the charge threshold, read at position 5 with the same unit, channel
 * and scale of 10.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ChargeThreshold extends ChargeCounter {

    public ChargeThreshold() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_charge_threshold);
        this.position = 5;
    }
}
