/*
 * Configures a gated, signed coefficient in V/°C with two decimals, writeAddress 76 and minVersion
 * 1. Under a high software version with a valid gate reading 50, getScale gives 0.01 × 50 / 100 =
 * 0.005.
 */
package unnamed;

import melrivik.checkelec.R;

/**
 * Position 2 under readAddress 82, paired with ParamRegulationVoltage at position 1; signed.
 */
public final class ParamCoeffRegulationVoltageBelowRefTemp extends GatedEcuParam {
    public ParamCoeffRegulationVoltageBelowRefTemp() {
        readAddress = 82;
        position = 2;
        writeAddress = 76;
        minVersion = 1;
        unsigned = false;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_coeff_regulation_voltage_below_ref_temp);
        unit = "V/°C";
        decimals = 2;
        scale = 0.01;
    }
}
