/*
 * Action fragment for the water action: it inflates fragment_water and uses a WaterButtonPanel as
 * its panel.
 */
package unnamed;

import melrivik.checkelec.R;

public final class WaterFragment extends ActionFragment {

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_water;
    }

    @Override
    protected final CheckScreenView createPanel() {
        return new WaterButtonPanel(this.getContext());
    }
}
