package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of the data a graph shows: x and y bounds of its content area, scrolled sideways by
 * touch when scrollable.
 */
public final class Viewport {

    public interface Listener {

        void onViewportEvent(int event);

        class Event {
            public static final int SCROLL = 1;
        }
    }

    private final GraphView graphView;

    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    private boolean xAxisBoundsManual;
    private boolean yAxisBoundsManual;
    private boolean scrollable;

    private Listener listener;

    private float lastTouchX;

    private final Paint backgroundPaint = new Paint();
    private final Paint borderPaint = new Paint();

    Viewport(GraphView graphView) {
        this.graphView = graphView;
        backgroundPaint.setColor(Color.argb(16, 0, 0, 0));
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2f);
    }

    /**
     * completeRange gives the bounds of all data instead of the shown part; so do bounds that are
     * not set by hand.
     */
    public double getMinX(boolean completeRange) {
        return completeRange || !xAxisBoundsManual ? dataBound(true, false) : minX;
    }

    public double getMaxX(boolean completeRange) {
        return completeRange || !xAxisBoundsManual ? dataBound(true, true) : maxX;
    }

    public double getMinY(boolean completeRange) {
        return completeRange || !yAxisBoundsManual ? dataBound(false, false) : minY;
    }

    public double getMaxY(boolean completeRange) {
        return completeRange || !yAxisBoundsManual ? dataBound(false, true) : maxY;
    }

    public void setMinX(double x) {
        minX = x;
    }

    public void setMaxX(double x) {
        maxX = x;
    }

    public void setMinY(double y) {
        minY = y;
    }

    public void setMaxY(double y) {
        maxY = y;
    }

    public void setXAxisBoundsManual(boolean manual) {
        xAxisBoundsManual = manual;
    }

    public void setYAxisBoundsManual(boolean manual) {
        yAxisBoundsManual = manual;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * x: of every series on both axes; y: of the series on the first axis. Without any series the
     * set bound stands.
     */
    private double dataBound(boolean x, boolean highest) {
        List<Series> all = new ArrayList<Series>(graphView.getSeries());
        if (x) {
            all.addAll(graphView.getSecondScale().getSeries());
        }
        double bound = Double.NaN;
        for (Series series : all) {
            double value = x ? (highest ? series.getHighestX() : series.getLowestX())
                    : (highest ? series.getHighestY() : series.getLowestY());
            if (Double.isNaN(bound) || (highest ? value > bound : value < bound)) {
                bound = value;
            }
        }
        if (Double.isNaN(bound)) {
            bound = x ? (highest ? maxX : minX) : (highest ? maxY : minY);
        }
        return bound;
    }

    /**
     * Keeps the shown width and moves its right edge to the last x of the data.
     */
    public void scrollToEnd() {
        double width = maxX - minX;
        maxX = getMaxX(true);
        minX = maxX - width;
        graphView.onDataChanged(true, false);
    }

    /**
     * A sideways drag moves the shown part along x, within the data, and is reported as SCROLL.
     */
    boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            double width = maxX - minX;
            double shift = (lastTouchX - event.getX()) * width / graphView.getGraphContentWidth();
            // The right edge stops at the end of the data, then the left edge at its start.
            maxX = Math.min(maxX + shift, getMaxX(true));
            minX = Math.max(maxX - width, getMinX(true));
            maxX = minX + width;
            if (listener != null) {
                listener.onViewportEvent(Listener.Event.SCROLL);
            }
            graphView.onDataChanged(true, true);
        }
        lastTouchX = event.getX();
        return true;
    }

    /**
     * Shades the content area under the grid.
     */
    public void drawFirst(Canvas canvas) {
        float left = graphView.getGraphContentLeft();
        float top = graphView.getGraphContentTop();
        canvas.drawRect(left, top, left + graphView.getGraphContentWidth(), top + graphView.getGraphContentHeight(), backgroundPaint);
    }

    /**
     * The axis lines, over the series: left and bottom, and right while the second axis has
     * series.
     */
    public void draw(Canvas canvas) {
        float left = graphView.getGraphContentLeft();
        float top = graphView.getGraphContentTop();
        float right = left + graphView.getGraphContentWidth();
        float bottom = top + graphView.getGraphContentHeight();
        canvas.drawLine(left, top, left, bottom, borderPaint);
        canvas.drawLine(left, bottom, right, bottom, borderPaint);
        if (!graphView.getSecondScale().getSeries().isEmpty()) {
            canvas.drawLine(right, top, right, bottom, borderPaint);
        }
    }
}
