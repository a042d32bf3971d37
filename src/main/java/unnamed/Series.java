package unnamed;

import android.graphics.Canvas;

import java.util.Iterator;

public interface Series<E extends GraphDataPoint> {

    /**
     * when series is attached to graphview
     */
    void onAttach(GraphView graphView);

    /**
     * isSecondScale takes the y range from the second scale instead of the viewport.
     */
    void draw(GraphView graphView, Canvas canvas, boolean isSecondScale);

    void onTouch(float x, float y);

    double getLowestY();
    double getHighestY();

    /**
     * @return the lowest x value in this series
     */
    double getLowestX();

    /**
     * @return the highest x value in this series
     */
    double getHighestX();

    /**
     * Points whose x lies between from and to; AnimatedLineSeries joins them in the order
     * returned.
     */
    Iterator<E> getPointsInRange(double from, double to);

    /**
     * @return the color for this series
     */
    int getColor();

    /**
     *
     * @return title for legend
     */
    String getTitle();

    boolean isVisible();
}
