package unnamed;

import melrivik.checkelec.R;

/**
 * Sets no writeAddress or minVersion, so both keep their EcuParam defaults.
 */
public final class ParamPulseDuration extends EcuParam {
    public ParamPulseDuration() {
        readAddress = 88;
        position = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_pulse_duration);
        unit = "min";
        scale = 1;
    }
}
