package unnamed;

import melrivik.checkelec.R;

/**
 * Signed coefficient; scale 0.01 becomes a gate-dependent percentage of itself with a high
 * software version.
 */
public final class ParamCoeffRegulationVoltageAboveRefTemp extends GatedEcuParam {
    public ParamCoeffRegulationVoltageAboveRefTemp() {
        readAddress = 84;
        position = 1;
        writeAddress = 76;
        minVersion = 2;
        unsigned = false;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_coeff_regulation_voltage_above_ref_temp);
        unit = "V/°C";
        decimals = 2;
        scale = 0.01;
    }
}
