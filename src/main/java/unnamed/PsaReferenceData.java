/*
 * Reference read as text from bytes 1 to 5 of channel 0. parseRaw also converts it to an int,
 * which getValue returns.
 */
package unnamed;

import melrivik.checkelec.R;

public class PsaReferenceData extends StringDataPoint {


    public PsaReferenceData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_psa_reference);
        colorRes = R.color.data_info;

        group = 238;

        channel = 0;
        position = 1;
        byteLength = 5;
    }


    @Override
    protected void parseRaw(String rawData) {

        super.parseRaw(rawData);

        // Text that is not a decimal int, or is null, gives 0.
        try {
            referenceValue = Integer.valueOf(text);
        } catch (NumberFormatException e) {
            referenceValue = 0;
        }
    }


    protected int referenceValue;


    @Override
    public final double getValue() {
        return referenceValue;
    }


}
