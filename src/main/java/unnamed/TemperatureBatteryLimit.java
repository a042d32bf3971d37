/*
 * Battery temperature variant for the battery temperature limit, read at position 6 with the same
 * bias of -64.
 */
package unnamed;

import melrivik.checkelec.R;

public final class TemperatureBatteryLimit extends BatteryTemperature {

    public TemperatureBatteryLimit() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_temperature_battery_limit);
        this.position = 6;
    }
}
