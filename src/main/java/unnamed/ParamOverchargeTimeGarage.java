package unnamed;

import melrivik.checkelec.R;

/**
 * Sets format 2 like the other overcharge times, with readAddress 118 and position 1.
 */
public final class ParamOverchargeTimeGarage extends EcuParam {
    public ParamOverchargeTimeGarage() {
        readAddress = 118;
        position = 1;
        writeAddress = 100;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_overcharge_time_garage);
        unit = "h";
        decimals = 1;
        scale = 0.1;
        format = 2;
    }
}
