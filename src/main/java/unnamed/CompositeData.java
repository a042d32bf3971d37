/*
 * Reading whose value is the product of its child readings. register subscribes it to every child,
 * and each child change recomputes the product and passes the change on to its own listeners.
 */
package unnamed;

import java.util.ArrayList;

public abstract class CompositeData extends DataPoint implements DataListener {


    protected ArrayList<DataPoint> children = new ArrayList<>();


    @Override
    protected final boolean register() {

        boolean registered = true;

        // The && stops calling addListener after the first child that returns false.
        for (DataPoint child : children) {
            registered = registered && child.addListener(this);
        }

        return registered;
    }


    @Override
    protected final boolean unregister() {

        for (DataPoint child : children) {
            child.removeListener(this);
        }

        return true;
    }


    /**
     * The value is read once every child has been read.
     */
    @Override
    public boolean isValid() {

        for (DataPoint child : children) {
            if (!child.isValid()) {
                return false;
            }
        }

        return true;
    }


    @Override
    public void onDataChanged(DataPoint data) {

        // Starting at 1 means an empty child list gives 1.0.
        value = 1.0;

        for (DataPoint child : children) {
            value *= child.getValue();
        }

        notifyListeners();
    }


}
