/*
 * Speed reading set up entirely through DataPoint fields; it adds no parsing of its own.
 */
package unnamed;

import melrivik.checkelec.R;

public final class SpeedData extends DataPoint {


    public SpeedData() {

        type = TYPE_INT;

        title = AppContext.getInstance().getContext().getString(R.string.data_title_speed);

        unit = "k";
        colorRes = R.color.data_speed;

        channel = 1;
        position = 1;

        scale = 0.45;
    }


}
