/*
 * DataRow that always paints its unit and value green, ignoring the color passed to setColor, and
 * shows the data point's plain title.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import melrivik.checkelec.R;

public final class GreenDataRow extends DataRow {

    @Override
    public final void setColor(int color) {
        unitView.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
        valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
    }

    @Override
    public final CharSequence formatTitle(DataPoint point) {
        return point.getTitle();
    }

    public GreenDataRow(Context context) {
        super(context);
    }
}
