package unnamed;

import melrivik.checkelec.R;

/**
 * Position 2 under readAddress 70; ParamVoltageDchg80_0A holds position 1 of the same value.
 */
public final class ParamVoltageDchg80_200A extends GatedEcuParam {
    public ParamVoltageDchg80_200A() {
        readAddress = 70;
        position = 2;
        writeAddress = 68;
        minVersion = 1;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_voltage_dchg80_200A);
        unit = "V";
    }
}
