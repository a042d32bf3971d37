/*
 * Group titled by ecugroup_title_charge with nine params; the shown order follows the addParam
 * calls, so 123 sits between 81 and 83.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ChargeGroup extends ParamGroup {
    public ChargeGroup() {
        this.titleRes = R.string.ecugroup_title_charge;
        addParam(81);
        addParam(123);
        addParam(83);
        addParam(82);
        addParam(84);
        addParam(1);
        addParam(129);
        addParam(85);
        addParam(40);
    }
}
