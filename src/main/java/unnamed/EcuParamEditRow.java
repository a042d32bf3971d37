package unnamed;

import android.content.Context;

import melrivik.checkelec.R;
import melrivik.checkelec.view.ECUParamDisplayRow;
import melrivik.checkelec.view.PlusMinusButton;

public final class EcuParamEditRow extends ECUParamDisplayRow {

    protected PlusMinusButton plusButton;
    protected PlusMinusButton minusButton;

    @Override
    protected final int getLayout() {
        return R.layout.ecu_edit_param;
    }

    @Override
    protected final void installClickListener() {

        // The buttons are looked up from getRootView(), the top of the view hierarchy, not from
        // this row.
        minusButton = (PlusMinusButton) getRootView().findViewById(R.id.minus_button);
        minusButton.setParent(this);

        plusButton = (PlusMinusButton) getRootView().findViewById(R.id.plus_button);
        plusButton.setParent(this);
    }

    public final void increment(double amount) {
        // The change is committed only when the row is editable and stepUp or stepDown returns
        // true.
        if (editable && getParam().stepUp(amount)) {
            getParam().commit();
        }
    }

    public final void decrement(double amount) {
        if (editable && getParam().stepDown(amount)) {
            getParam().commit();
        }
    }

    public EcuParamEditRow(Context context) {
        super(context, null, 0);
    }
}
