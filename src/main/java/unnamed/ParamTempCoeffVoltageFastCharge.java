package unnamed;

import melrivik.checkelec.R;

/**
 * Shares readAddress 100 with ParamMaxVoltageFastCharge, which takes position 1; this one is
 * signed.
 */
public final class ParamTempCoeffVoltageFastCharge extends GatedEcuParam {
    public ParamTempCoeffVoltageFastCharge() {
        readAddress = 100;
        position = 2;
        writeAddress = 90;
        minVersion = 2;
        unsigned = false;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_temp_coeff_voltage_fast_charge);
        unit = "V/°C";
        decimals = 2;
        scale = 0.01;
    }
}
