package unnamed;

import android.content.Context;

import melrivik.checkelec.R;

public final class GreenDataRow extends DataRow {

    @Override
    public final void setColor(int color) {
        unitView.setTextColor(ColorUtil.getColor(getContext(), R.color.green));
        valueView.setTextColor(ColorUtil.getColor(getContext(), R.color.green));
    }

    @Override
    public final CharSequence formatTitle(DataPoint point) {
        return point.getTitle();
    }

    public GreenDataRow(Context context) {
        super(context);
    }
}
