/*
 * Configures a gated, signed value in V/A with two decimals at readAddress 102, position 1,
 * writeAddress 92 and minVersion 1. With a high version and a gate reading 80, its scale becomes
 * 0.01 × 0.8 = 0.008.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ParamCurrentCoeffVoltageFastCharge extends GatedEcuParam {
    public ParamCurrentCoeffVoltageFastCharge() {
        readAddress = 102;
        position = 1;
        writeAddress = 92;
        minVersion = 1;
        unsigned = false;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_current_coeff_voltage_fast_charge);
        unit = "V/A";
        decimals = 2;
        scale = 0.01;
    }
}
