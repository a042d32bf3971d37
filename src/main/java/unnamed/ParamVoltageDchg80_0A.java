package unnamed;

import melrivik.checkelec.R;

/**
 * Shares readAddress 70 with ParamVoltageDchg80_200A; the two differ by position and writeAddress.
 */
public final class ParamVoltageDchg80_0A extends GatedEcuParam {
    public ParamVoltageDchg80_0A() {
        readAddress = 70;
        position = 1;
        writeAddress = 66;
        minVersion = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_voltage_dchg80_0A);
        unit = "V";
    }
}
