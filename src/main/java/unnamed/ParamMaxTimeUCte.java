package unnamed;

import melrivik.checkelec.R;

/**
 * Uses readAddress -2 and position 1, the same pair as ParamOverchargeMaxTime.
 */
public final class ParamMaxTimeUCte extends EcuParam {
    public ParamMaxTimeUCte() {
        readAddress = -2;
        position = 1;
        writeAddress = 80;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_time_u_cte);
        unit = "h";
        decimals = 1;
        scale = 0.1;
    }
}
