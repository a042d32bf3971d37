package unnamed;

import melrivik.checkelec.R;

/**
 * Shares instances 70 with ParamVoltageDchg80_200A; the two differ by position and listeners.
 */
public final class ParamVoltageDchg80_0A extends GatedEcuParam {
    public ParamVoltageDchg80_0A() {
        instances = 70;
        position = 1;
        listeners = 66;
        pendingListeners = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_voltage_dchg80_0A);
        unit = "V";
    }
}
