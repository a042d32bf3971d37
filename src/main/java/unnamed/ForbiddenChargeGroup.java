/*
 * Group titled by ecugroup_title_charge_forbidden, listing the consecutive params 75 to 78 in
 * order.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ForbiddenChargeGroup extends ParamGroup {
    public ForbiddenChargeGroup() {
        this.titleRes = R.string.ecugroup_title_charge_forbidden;
        addParam(75);
        addParam(76);
        addParam(77);
        addParam(78);
    }
}
