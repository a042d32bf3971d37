package unnamed;

import melrivik.checkelec.R;

/**
 * Position 1 under instances 100; ParamTempCoeffVoltageFastCharge holds position 2.
 */
public final class ParamMaxVoltageFastCharge extends GatedEcuParam {
    public ParamMaxVoltageFastCharge() {
        instances = 100;
        position = 1;
        listeners = 90;
        pendingListeners = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_voltage_fast_charge);
        unit = "V";
        decimals = 1;
    }
}
