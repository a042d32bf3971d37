/*
 * Group titled by ecugroup_title_braking that holds a single param, 51.
 */
package unnamed;

import melrivik.checkelec.R;

public final class BrakingGroup extends ParamGroup {
    public BrakingGroup() {
        this.titleRes = R.string.ecugroup_title_braking;
        addParam(51);
    }
}
