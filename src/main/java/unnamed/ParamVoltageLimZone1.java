/*
 * Configures a gated voltage limit in volts with writeAddress 62 and minVersion 2. No scale is set
 * here, so the inherited one applies, scaled by the gate under a high version.
 */
package unnamed;

import melrivik.checkelec.R;

/**
 * Shares readAddress 66 with ParamVoltageLimZone10, which takes position 2.
 */
public final class ParamVoltageLimZone1 extends GatedEcuParam {
    public ParamVoltageLimZone1() {
        readAddress = 66;
        position = 1;
        writeAddress = 62;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_voltage_lim_zone1);
        unit = "V";
    }
}
