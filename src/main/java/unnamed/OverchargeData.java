package unnamed;

import melrivik.checkelec.R;

public final class OverchargeData extends ChargeCounter {


    public OverchargeData() {

        title = AppState.getInstance().getContext().getString(R.string.data_title_overcharge);

        position = 6;
    }


}
