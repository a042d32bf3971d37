/*
 * Editable parameter row whose plus and minus buttons step the row's param. installClickListener
 * finds both buttons and hands them this row through setParent. increment and decrement commit
 * only a change the param accepts.
 */
package unnamed;

import android.content.Context;

import melrivik.checkelec.R;
import melrivik.checkelec.view.ECUParamDisplayRow;
import melrivik.checkelec.view.PlusMinusButton;

public final class EcuParamEditRow extends ECUParamDisplayRow {

    protected PlusMinusButton plusButton;
    protected PlusMinusButton minusButton;

    @Override
    public final int getLayout() {
        return R.layout.ecu_edit_param;
    }

    @Override
    public final void installClickListener() {

        // The buttons are looked up from getRootView(), the top of the view hierarchy this row
        // sits in, rather than from the row itself.
        minusButton = (PlusMinusButton) getRootView().findViewById(R.id.minus_button);
        minusButton.setParent(this);

        plusButton = (PlusMinusButton) getRootView().findViewById(R.id.plus_button);
        plusButton.setParent(this);
    }

    public final void increment(double amount) {
        // The change is committed only when the param is writable and stepUp or stepDown returns
        // true.
        if (getParam().isAvailable() && getParam().stepUp(amount)) {
            getParam().commit();
        }
    }

    public final void decrement(double amount) {
        // Same rule as increment but with stepDown: a false return leaves the param uncommitted.
        if (getParam().isAvailable() && getParam().stepDown(amount)) {
            getParam().commit();
        }
    }

    public EcuParamEditRow(Context context) {
        super(context, null, 0);
    }
}
