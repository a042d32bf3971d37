/*
 * Group titled by ecugroup_title_charge_fast with nine params in call order, so 131 is shown
 * between 99 and 100.
 */
package unnamed;

import melrivik.checkelec.R;

public final class FastChargeGroup extends ParamGroup {
    public FastChargeGroup() {
        this.titleRes = R.string.ecugroup_title_charge_fast;
        addParam(95);
        addParam(96);
        addParam(97);
        addParam(98);
        addParam(99);
        addParam(131);
        addParam(100);
        addParam(101);
        addParam(122);
    }
}
