/*
 * Configures an ungated EcuParam for a time in hours, shown with one decimal and scale 0.1, with
 * writeAddress 78 and minVersion 1, unlike its gated partner.
 */
package unnamed;

import melrivik.checkelec.R;

/**
 * Shares readAddress 84 with ParamCoeffRegulationVoltageAboveRefTemp, which takes position 1.
 */
public final class ParamMaxTimePCte extends EcuParam {
    public ParamMaxTimePCte() {
        readAddress = 84;
        position = 2;
        writeAddress = 78;
        minVersion = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_time_p_cte);
        unit = "h";
        decimals = 1;
        scale = 0.1;
    }
}
