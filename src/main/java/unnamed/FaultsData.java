/*
 * Fault bitmap of 96 bits taken from the first 12 bytes of a frame; getFaults turns each set bit
 * into a Fault.
 */
package unnamed;

import java.util.LinkedList;

import melrivik.checkelec.R;

public class FaultsData extends BitDataPoint {


    public FaultsData(int byteLength) {

        title = AppContext.getInstance().getContext().getString(R.string.faults_title);
        unit = "";
        colorRes = R.color.colorText;

        group = 51;

        channel = byteLength == 2 ? 1 : 0;

        configure(1, 0, 96);
    }


    public final LinkedList<Fault> getFaults() {

        LinkedList<Fault> faults = new LinkedList<>();

        int bit;
        int count = bits.length;

        for (bit = 0; bit < count; ++bit) {
            if (bits[bit]) {
                // Codes count from 1 and channel 1 shifts them by 96, so bit 0 on channel 1 gives
                // code 97.
                faults.add(Fault.forCode(bit + 1 + channel * 96));
            }
        }

        return faults;
    }


}
