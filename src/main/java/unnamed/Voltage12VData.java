/*
 * 12 V supply voltage of type TYPE_INT32 from channel 2, byte position 2, with its own scale and
 * bias, shown to one decimal.
 */
package unnamed;

import melrivik.checkelec.R;

public final class Voltage12VData extends DataPoint {


    public Voltage12VData() {

        type = TYPE_INT32;

        title = AppContext.getInstance().getContext().getString(R.string.data_title_voltage_12V);
        unit = "V";

        colorRes = R.color.grey_lt;

        channel = 2;
        position = 2;

        scale = 0.07862;
        bias = -0.0945;

        decimals = 1;
    }


}
