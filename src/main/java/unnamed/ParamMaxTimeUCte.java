package unnamed;

import melrivik.checkelec.R;

/**
 * Uses instances -2 and position 1, the same pair as ParamOverchargeMaxTime.
 */
public final class ParamMaxTimeUCte extends EcuParam {
    public ParamMaxTimeUCte() {
        instances = -2;
        position = 1;
        listeners = 80;
        pendingListeners = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_time_u_cte);
        unit = "h";
        decimals = 1;
        scale = 0.1;
    }
}
