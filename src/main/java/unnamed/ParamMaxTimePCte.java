package unnamed;

import melrivik.checkelec.R;

/**
 * Shares instances 84 with ParamCoeffRegulationVoltageAboveRefTemp, which takes position 1.
 */
public final class ParamMaxTimePCte extends EcuParam {
    public ParamMaxTimePCte() {
        instances = 84;
        position = 2;
        listeners = 78;
        pendingListeners = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_time_p_cte);
        unit = "h";
        decimals = 1;
        scale = 0.1;
    }
}
