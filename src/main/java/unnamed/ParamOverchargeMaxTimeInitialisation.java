package unnamed;

import melrivik.checkelec.R;

/**
 * Same listeners 84, scale, decimals and format as ParamOverchargeMaxTime, but instances 94 and
 * position 2.
 */
public final class ParamOverchargeMaxTimeInitialisation extends EcuParam {
    public ParamOverchargeMaxTimeInitialisation() {
        instances = 94;
        position = 2;
        listeners = 84;
        pendingListeners = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_overcharge_max_time_initialisation);
        unit = "h";
        decimals = 1;
        scale = 0.1;
        format = 2;
    }
}
