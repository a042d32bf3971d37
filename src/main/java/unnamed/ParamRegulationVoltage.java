/*
 * Configures a gated voltage in volts with writeAddress 74 and minVersion 2. It sets neither scale
 * nor decimals, so both keep their inherited values before any gate percentage.
 */
package unnamed;

import melrivik.checkelec.R;

/**
 * Shares readAddress 82 with ParamCoeffRegulationVoltageBelowRefTemp, which takes position 2.
 */
public final class ParamRegulationVoltage extends GatedEcuParam {
    public ParamRegulationVoltage() {
        readAddress = 82;
        position = 1;
        writeAddress = 74;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_regulation_voltage);
        unit = "V";
    }
}
