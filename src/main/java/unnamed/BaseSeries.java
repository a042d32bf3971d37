package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds a series' points in rising x and tells the views it is drawn in when points are appended;
 * subclasses draw it.
 */
public abstract class BaseSeries<E extends GraphDataPoint> implements Series<E> {

    /**
     * The points, oldest first; appendData adds at the end.
     */
    public final List<E> data = new ArrayList<E>();

    /**
     * Lowest and highest y of data. NaN means not known: the next getLowestY / getHighestY works
     * it out again from data.
     */
    public double lowestYCache = Double.NaN;
    public double highestYCache = Double.NaN;

    /**
     * The views this series is drawn in.
     */
    public final List<GraphView> graphs = new ArrayList<GraphView>();

    public int color = Color.BLUE;

    /**
     * Screen positions of the points drawn in the last frame, filled by the subclass's draw.
     */
    protected final Map<PointF, E> dataPoints = new HashMap<PointF, E>();

    @Override
    public void onAttach(GraphView graphView) {
        if (!graphs.contains(graphView)) {
            graphs.add(graphView);
        }
    }

    /**
     * Taps are not answered by points here: a touch on the graph scrolls it.
     */
    @Override
    public void onTouch(float x, float y) {
    }

    protected void registerDataPoint(float x, float y, E dataPoint) {
        dataPoints.put(new PointF(x, y), dataPoint);
    }

    @Override
    public double getLowestY() {
        if (Double.isNaN(lowestYCache)) {
            for (E point : data) {
                lowestYCache = Double.isNaN(lowestYCache) ? point.getY() : Math.min(lowestYCache, point.getY());
            }
        }
        return lowestYCache;
    }

    @Override
    public double getHighestY() {
        if (Double.isNaN(highestYCache)) {
            for (E point : data) {
                highestYCache = Double.isNaN(highestYCache) ? point.getY() : Math.max(highestYCache, point.getY());
            }
        }
        return highestYCache;
    }

    /**
     * 0 while the series is empty, so a first point at x 0 or later follows it.
     */
    @Override
    public double getLowestX() {
        return data.isEmpty() ? 0 : data.get(0).getX();
    }

    @Override
    public double getHighestX() {
        return data.isEmpty() ? 0 : data.get(data.size() - 1).getX();
    }

    /**
     * The point just before from and the one just after to come too, so a line runs on to the
     * edges of the range. With from = to = getHighestX() the last point returned is the last one.
     */
    @Override
    public Iterator<E> getPointsInRange(double from, double to) {
        int first = 0;
        int end = data.size();
        for (int i = 0; i < data.size(); i++) {
            double x = data.get(i).getX();
            if (x < from) {
                first = i;
            } else if (x > to) {
                end = i + 1;
                break;
            }
        }
        return data.subList(first, end).iterator();
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Series here carry no title, so the legend lists none of them.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Adds a point after the others; the oldest go once there are more than maxDataPoints.
     */
    public void appendData(E dataPoint, boolean scrollToEnd, int maxDataPoints) {
        data.add(dataPoint);
        if (data.size() > maxDataPoints) {
            data.subList(0, data.size() - maxDataPoints).clear();
            lowestYCache = Double.NaN;
            highestYCache = Double.NaN;
        } else {
            // A NaN cache stays NaN, to be worked out on the next read.
            lowestYCache = Math.min(lowestYCache, dataPoint.getY());
            highestYCache = Math.max(highestYCache, dataPoint.getY());
        }
        onAppendData(dataPoint, scrollToEnd, data.size(), true);
    }

    /**
     * Tells every view of this series, scrolling it to the end first when scrollToEnd is set.
     */
    protected void onAppendData(E dataPoint, boolean scrollToEnd, int dataCount, boolean sendNotification) {
        if (sendNotification) {
            for (GraphView graph : graphs) {
                if (scrollToEnd) {
                    graph.getViewport().scrollToEnd();
                } else {
                    graph.onDataChanged(true, false);
                }
            }
        }
    }
}
