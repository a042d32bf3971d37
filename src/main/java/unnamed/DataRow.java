/*
 * A DataDisplay row built from the data_display_row layout. Its title uses the app text color, and
 * its unit and value use whatever color setColor receives.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import melrivik.checkelec.R;
import melrivik.checkelec.view.DataDisplay;

public class DataRow extends DataDisplay {

    {
        // The instance initializer runs once the DataDisplay constructor has returned, so this
        // title color applies to every DataRow and its subclasses.
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
    }

    @Override
    public void setColor(int color) {
        unitView.setTextColor(color);
        valueView.setTextColor(color);
    }

    @Override
    public int getLayout() {
        return R.layout.data_display_row;
    }

    public DataRow(Context context) {
        // Both shorter constructors chain to the three-argument one, with null attrs and style 0.
        this(context, null);
    }

    public DataRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
