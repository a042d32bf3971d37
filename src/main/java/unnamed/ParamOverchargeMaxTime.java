package unnamed;

import melrivik.checkelec.R;

/**
 * One of three parameters setting format 2; shares writeAddress 84 with the initialisation variant.
 */
public final class ParamOverchargeMaxTime extends EcuParam {
    public ParamOverchargeMaxTime() {
        readAddress = -2;
        position = 1;
        writeAddress = 84;
        minVersion = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_overcharge_max_time);
        unit = "h";
        decimals = 1;
        scale = 0.1;
        format = 2;
    }
}
