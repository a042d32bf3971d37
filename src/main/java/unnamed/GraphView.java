package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws series in a content area framed by their labels; subclasses choose the order
 * of the elements in drawGraphElements.
 */
public abstract class GraphView extends View {

    private final List<Series> series = new ArrayList<Series>();

    private final Viewport viewport = new Viewport(this);
    private final GridLabelRenderer gridLabelRenderer = new GridLabelRenderer(this);
    private final LegendRenderer legendRenderer = new LegendRenderer(this);

    /**
     * The second y axis; made on first use.
     */
    protected Scale secondScale;

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Viewport getViewport() {
        return viewport;
    }

    public GridLabelRenderer getGridLabelRenderer() {
        return gridLabelRenderer;
    }

    public LegendRenderer getLegendRenderer() {
        return legendRenderer;
    }

    public Scale getSecondScale() {
        if (secondScale == null) {
            secondScale = new Scale(this);
        }
        return secondScale;
    }

    /**
     * The series on the first axis.
     */
    public List<Series> getSeries() {
        return series;
    }

    /**
     * A series already shown is not added twice.
     */
    public void addSeries(Series s) {
        s.onAttach(this);
        if (!series.contains(s)) {
            series.add(s);
        }
        onDataChanged(false, false);
    }

    public void removeSeries(Series s) {
        series.remove(s);
        onDataChanged(false, false);
    }

    /**
     * Empties both axes.
     */
    public void removeAllSeries() {
        series.clear();
        if (secondScale != null) {
            secondScale.getSeries().clear();
        }
        onDataChanged(false, false);
    }

    /**
     * Label room and bounds are worked out on every draw, so both flags only ask for a redraw,
     * from any thread.
     */
    public void onDataChanged(boolean keepLabelsSize, boolean keepViewport) {
        postInvalidate();
    }

    /**
     * These graphs carry no title, so nothing is drawn above the content area.
     */
    public void drawTitle(Canvas canvas) {
    }

    protected abstract void drawGraphElements(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        drawGraphElements(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return viewport.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public int getGraphContentLeft() {
        return getPaddingLeft() + gridLabelRenderer.getLabelRoom(false);
    }

    public int getGraphContentTop() {
        return getPaddingTop() + gridLabelRenderer.getTopRoom();
    }

    public int getGraphContentWidth() {
        return getWidth() - getPaddingRight() - gridLabelRenderer.getLabelRoom(true) - getGraphContentLeft();
    }

    public int getGraphContentHeight() {
        return getHeight() - getPaddingBottom() - gridLabelRenderer.getBottomRoom() - getGraphContentTop();
    }
}
