/*
 * Action fragment for choosing the charge type: it inflates fragment_charge_set and uses a
 * ChargeButtonPanel as its panel.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ChargeSetFragment extends ActionFragment {

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_charge_set;
    }

    @Override
    protected final CheckScreenView createPanel() {
        return new ChargeButtonPanel(this.getContext());
    }
}
