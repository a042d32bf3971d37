package unnamed;

import melrivik.checkelec.R;

/**
 * Same writeAddress 84, scale, decimals and format as ParamOverchargeMaxTime, but readAddress 94 and
 * position 2.
 */
public final class ParamOverchargeMaxTimeInitialisation extends EcuParam {
    public ParamOverchargeMaxTimeInitialisation() {
        readAddress = 94;
        position = 2;
        writeAddress = 84;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_overcharge_max_time_initialisation);
        unit = "h";
        decimals = 1;
        scale = 0.1;
        format = 2;
    }
}
