/*
 * Single-bit flag shown as ON or OFF, taken from bit 6 of byte 9 on channel 3.
 */
package unnamed;

import melrivik.checkelec.R;

public final class WaterInfoData extends BitDataPoint {


    protected String text = "";


    public WaterInfoData() {

        super();

        title = AppContext.getInstance().getContext().getString(R.string.data_title_waterinfo);

        unit = "";
        colorRes = R.color.orange;

        channel = 3;

        // endByte is 9, so parseRaw fills only bits[0]. Its tail step still reads byte 10 while
        // taking no bits, so the frame must reach byte 10.
        configure(9, 6, 1);

        scale = 1.0;
    }


    public final boolean isOn() {
        return bits[0];
    }


    @Override
    public final String toString() {
        return bits[0] ? "ON" : "OFF";
    }


}
