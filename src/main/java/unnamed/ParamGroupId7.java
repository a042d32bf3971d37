package unnamed;

import melrivik.checkelec.R;

/**
 * Adds no params, so the group has no active param and is left out of the list.
 */
public final class ParamGroupId7 extends ParamGroup {
    public ParamGroupId7() {
        this.titleRes = R.string.ecugroup_title_other;
    }
}
