/*
 * Group titled by ecugroup_title_auto_discharge with eleven params; addParam keeps call order, so
 * 132 and 133 show between 104 and 105.
 */
package unnamed;

import melrivik.checkelec.R;

public final class AutoDischargeGroup extends ParamGroup {
    public AutoDischargeGroup() {
        this.titleRes = R.string.ecugroup_title_auto_discharge;
        addParam(104);
        addParam(132);
        addParam(133);
        addParam(105);
        addParam(106);
        addParam(107);
        addParam(108);
        addParam(109);
        addParam(110);
        addParam(111);
        addParam(112);
    }
}
