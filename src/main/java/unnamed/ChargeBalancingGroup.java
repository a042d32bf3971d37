/*
 * Group titled by ecugroup_title_charge_balancing, listing params 90, 116 and 134 in that order.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ChargeBalancingGroup extends ParamGroup {
    public ChargeBalancingGroup() {
        this.titleRes = R.string.ecugroup_title_charge_balancing;
        addParam(90);
        addParam(116);
        addParam(134);
    }
}
