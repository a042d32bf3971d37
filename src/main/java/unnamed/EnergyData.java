/*
 * Energy gauge reading in percent, of type TYPE_INT32 from channel 3, byte position 7, shown to
 * one decimal.
 */
package unnamed;

import melrivik.checkelec.R;

public final class EnergyData extends DataPoint {


    public EnergyData() {

        type = TYPE_INT32;

        title = AppContext.getInstance().getContext().getString(R.string.data_title_energy_gauge);
        label = AppContext.getInstance().getContext().getString(R.string.data_title_energy);
        unit = "%";
        colorRes = R.color.data_energy;

        channel = 3;
        position = 7;

        // Equals 100/255.
        scale = 0.3921568627450981;

        decimals = 1;
    }


}
