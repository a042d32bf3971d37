/*
 * Group titled by ecugroup_title_battery; its seven params are listed in call order, not by id, so
 * 118 comes before 102.
 */
package unnamed;

import melrivik.checkelec.R;

public final class BatteryGroup extends ParamGroup {
    public BatteryGroup() {
        this.titleRes = R.string.ecugroup_title_battery;
        addParam(45);
        addParam(118);
        addParam(102);
        addParam(67);
        addParam(68);
        addParam(10);
        addParam(128);
    }
}
