package unnamed;

import melrivik.checkelec.R;

public class BatteryCurrent extends DataPoint {

    public BatteryCurrent() {
        this.type = 1;
        // The raw value is read signed and uses a negative scale; BatteryCurrentCorrected
        // replaces the scale.
        this.unsigned = false;
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_current_battery);
        this.unit = "A";
        this.colorRes = R.color.data_current;
        this.channel = 2;
        this.position = 3;
        this.scale = -1.449d;
    }
}
