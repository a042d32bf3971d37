package unnamed;

import melrivik.checkelec.R;

/**
 * Adds no params, so the group has no active param and is left out of the list.
 */
public final class ParamGroupId17 extends ParamGroup {
    public ParamGroupId17() {
        this.titleRes = R.string.ecugroup_title_other;
    }
}
