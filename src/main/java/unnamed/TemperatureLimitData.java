/*
 * Limit temperature using TemperatureData's scale and bias, read from byte position 4.
 */
package unnamed;

import melrivik.checkelec.R;

public final class TemperatureLimitData extends TemperatureData {


    public TemperatureLimitData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_temperature_elecunit_limit);

        position = 4;
    }


}
