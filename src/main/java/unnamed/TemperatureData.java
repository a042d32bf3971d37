/*
 * Electronics unit temperature: a BatteryTemperature with its own title, byte position 3, scale
 * and bias.
 */
package unnamed;

import melrivik.checkelec.R;

public class TemperatureData extends BatteryTemperature {


    public TemperatureData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_temperature_elecunit);

        position = 3;

        scale = -0.61;
        bias = 141.0;
    }


}
