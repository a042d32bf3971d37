/*
 * Battery temperature in °C, read from channel 3 at position 5 with a bias of -64; the label uses
 * the shorter temperature title.
 */
package unnamed;

import melrivik.checkelec.R;

public class BatteryTemperature extends DataPoint {

    public BatteryTemperature() {
        this.type = 1;
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_temperature_battery);
        this.label = AppContext.getInstance().getAppResources().getString(R.string.data_title_temperature);
        this.unit = "°C";
        this.colorRes = R.color.data_temperature;
        this.channel = 3;
        this.position = 5;
        this.bias = -64d;
    }
}
