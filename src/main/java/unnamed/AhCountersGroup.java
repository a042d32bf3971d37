/*
 * Group titled by ecugroup_title_ah_counters, listing params 5, 4, 6 and 12 in this order.
 */
package unnamed;

import melrivik.checkelec.R;

public final class AhCountersGroup extends ParamGroup {
    public AhCountersGroup() {
        this.titleRes = R.string.ecugroup_title_ah_counters;
        addParam(5);
        addParam(4);
        addParam(6);
        addParam(12);
    }
}
