/*
 * Configures an ungated EcuParam in minutes at readAddress 80, position 1, writeAddress 72 and
 * minVersion 2, with scale 6 and no decimals set here.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ParamMaxTimePrechg extends EcuParam {
    public ParamMaxTimePrechg() {
        readAddress = 80;
        position = 1;
        writeAddress = 72;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_max_time_prechg);
        unit = "min";
        scale = 6;
    }
}
