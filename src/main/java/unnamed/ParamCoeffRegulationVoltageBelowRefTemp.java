package unnamed;

import melrivik.checkelec.R;

/**
 * Position 2 under instances 82, paired with ParamRegulationVoltage at position 1; unsigned.
 */
public final class ParamCoeffRegulationVoltageBelowRefTemp extends GatedEcuParam {
    public ParamCoeffRegulationVoltageBelowRefTemp() {
        instances = 82;
        position = 2;
        listeners = 76;
        pendingListeners = 1;
        signed = false;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_coeff_regulation_voltage_below_ref_temp);
        unit = "V/°C";
        decimals = 2;
        scale = 0.01;
    }
}
