/*
 * Parameter group titled by ecugroup_title_accelerator, holding params 0, 36, 37 and 38 in that
 * order.
 */
package unnamed;

import melrivik.checkelec.R;

public final class AcceleratorGroup extends ParamGroup {
    public AcceleratorGroup() {
        this.titleRes = R.string.ecugroup_title_accelerator;
        addParam(0);
        addParam(36);
        addParam(37);
        addParam(38);
    }
}
