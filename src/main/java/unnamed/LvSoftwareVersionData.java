/*
 * Low-voltage software version from bytes 3 to 4. Before the dot formatting, updateValue also sets
 * the shared highVersion flag and the app's ecuVersion.
 */
package unnamed;

import melrivik.checkelec.R;

public final class LvSoftwareVersionData extends HvSoftwareVersionData {


    public LvSoftwareVersionData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_lv_software_version);

        position = 3;
        byteLength = 4;

        version = 0;
    }


    @Override
    public final void updateValue() {

        // Characters 1 and 2 are read as decimal and compared with 0x21 (33). The fallback "0301"
        // gives 30, so ecuVersion 1 and text "3.01".
        version = Integer.valueOf(text.substring(1, 3));

        if (version >= 0x21) {
            highVersion = true;
        } else {
            highVersion = false;
        }
        // The ECU version the parameter lists are filtered by.
        AppContext.getInstance().ecuVersion = highVersion ? 2 : 1;

        super.updateValue();
    }


    public static boolean isHighVersion() {
        return highVersion;
    }


    /**
     * Static, so shared by every instance; true until the first updateValue.
     */
    private static boolean highVersion = true;


    public int version;


}
