/*
 * A ChargeCounter given the overcharge title and byte position 6.
 */
package unnamed;

import melrivik.checkelec.R;

public final class OverchargeData extends ChargeCounter {


    public OverchargeData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_overcharge);

        position = 6;
    }


}
