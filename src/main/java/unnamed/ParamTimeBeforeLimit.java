/*
 * Configures an ungated time in seconds with two decimals at readAddress 56, position 2,
 * writeAddress 46 and minVersion 1, using scale 0.64.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ParamTimeBeforeLimit extends EcuParam {
    public ParamTimeBeforeLimit() {
        readAddress = 56;
        position = 2;
        writeAddress = 46;
        minVersion = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_time_before_lim);
        unit = "s";
        decimals = 2;
        scale = 0.64;
    }
}
