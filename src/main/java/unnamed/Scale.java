package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The second y axis: its series are drawn against its own bounds and labelled on the right.
 */
public final class Scale {

    private final GraphView graphView;

    private final List<Series> series = new ArrayList<Series>();

    private double minY;
    private double maxY;

    Scale(GraphView graphView) {
        this.graphView = graphView;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public void setMinY(double y) {
        minY = y;
    }

    public void setMaxY(double y) {
        maxY = y;
    }

    public List<Series> getSeries() {
        return series;
    }

    /**
     * A series already on this axis is not added twice.
     */
    public void addSeries(Series s) {
        s.onAttach(graphView);
        if (!series.contains(s)) {
            series.add(s);
        }
        graphView.onDataChanged(false, false);
    }
}
