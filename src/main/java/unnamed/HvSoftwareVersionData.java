/*
 * Software version read as text from bytes 1 to 2 of channel 2 and reformatted with a dot. When no
 * data comes, the fixed text "0301" is used instead.
 */
package unnamed;

import melrivik.checkelec.R;

public class HvSoftwareVersionData extends StringDataPoint {


    public HvSoftwareVersionData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_hv_software_version);
        colorRes = R.color.data_info;

        group = 238;

        channel = 2;
        position = 1;
        byteLength = 2;
    }


    @Override
    public void updateValue() {

        int length = text.length();

        // Drops the first character and puts a dot before the last two, so "0301" becomes "3.01".
        // It rewrites text in place, so it needs fresh text each time.
        if (length > 2) {
            text = text.substring(1, length - 2) + "." + text.substring(length - 2, length);
        }
    }


    @Override
    protected final void onNoData() {

        super.onNoData();

        text = "0301";
        hasValue = true;

        updateValue();

        notifyListeners();
    }


}
