/*
 * Power in watts, the product of the voltage and compensated current readings computed by
 * CompositeData.
 */
package unnamed;

import melrivik.checkelec.R;

public final class PowerData extends CompositeData {


    public PowerData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_power);

        unit = "W";
        colorRes = R.color.data_charge;

        children.add(DataPoint.create(TYPE_VOLTAGE));
        children.add(DataPoint.create(TYPE_CURRENT_COMPENSATED));
    }


}
