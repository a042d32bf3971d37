/*
 * A ChargeCounter given the discharge title and byte position 10.
 */
package unnamed;

import melrivik.checkelec.R;

public final class DischargeData extends ChargeCounter {


    public DischargeData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_discharge);

        position = 10;
    }


}
