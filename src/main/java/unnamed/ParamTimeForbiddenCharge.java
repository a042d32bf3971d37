/*
 * Configures an ungated time in seconds with two decimals at readAddress 76, position 1,
 * writeAddress 58 and minVersion 2, with the fractional scale given in full.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ParamTimeForbiddenCharge extends EcuParam {
    public ParamTimeForbiddenCharge() {
        readAddress = 76;
        position = 1;
        writeAddress = 58;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_time_forbidden_charge);
        unit = "s";
        decimals = 2;
        scale = 0.017777777777777778;
    }
}
