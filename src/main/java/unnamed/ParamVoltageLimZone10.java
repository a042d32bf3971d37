/*
 * Configures a gated voltage limit in volts with writeAddress 64 and minVersion 1. It has the same
 * inherited scale and gate behaviour as its position-1 partner.
 */
package unnamed;

import melrivik.checkelec.R;

/**
 * Position 2 under readAddress 66; ParamVoltageLimZone1 holds position 1.
 */
public final class ParamVoltageLimZone10 extends GatedEcuParam {
    public ParamVoltageLimZone10() {
        readAddress = 66;
        position = 2;
        writeAddress = 64;
        minVersion = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_voltage_lim_zone10);
        unit = "V";
    }
}
