/*
 * List adapter that shows each DataPoint in a row view. It builds a GreenDataRow when there is no
 * recycled row and otherwise reuses the given one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import melrivik.checkelec.view.DataDisplay;

public final class DataAdapter extends ArrayAdapter<DataPoint> {


    private List<DataPoint> items;


    public DataAdapter(final Context context, final List<DataPoint> list) {

        super(context, 0, list);

        items = list;
    }


    @Override
    public final View getView(int position, View row, ViewGroup parent) {

        // A recycled row must be a DataDisplay or this cast throws.
        DataDisplay display = (DataDisplay) row;

        if (display == null) {
            display = new GreenDataRow(getContext());
        }

        DataPoint data = items.get(position);

        display.setData(data);

        return display;
    }
}
