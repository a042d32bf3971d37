/*
 * Configures a gated voltage in volts with one decimal, writeAddress 90 and minVersion 1. It sets
 * no scale, so the inherited one applies, multiplied by gate / 100 under a high version.
 */
package unnamed;

import melrivik.checkelec.R;

/**
 * Position 1 under readAddress 100; ParamTempCoeffVoltageFastCharge holds position 2.
 */
public final class ParamMaxVoltageFastCharge extends GatedEcuParam {
    public ParamMaxVoltageFastCharge() {
        readAddress = 100;
        position = 1;
        writeAddress = 90;
        minVersion = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_voltage_fast_charge);
        unit = "V";
        decimals = 1;
    }
}
