package unnamed;

import melrivik.checkelec.R;

/**
 * Shares instances 82 with ParamCoeffRegulationVoltageBelowRefTemp, which takes position 2.
 */
public final class ParamRegulationVoltage extends GatedEcuParam {
    public ParamRegulationVoltage() {
        instances = 82;
        position = 1;
        listeners = 74;
        pendingListeners = 2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_regulation_voltage);
        unit = "V";
    }
}
