package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import java.text.NumberFormat;

/**
 * Horizontal grid lines with the first axis' labels on the left, the second axis' on the right,
 * and the x labels under the content area.
 */
public final class GridLabelRenderer {

    /**
     * Number of horizontal grid lines, from the bottom of the content area to its top.
     */
    public int numVerticalLabels = 5;

    /**
     * How x (minutes) is labelled: 5 as hours and minutes (h:mm), 6 as minutes.
     */
    public int labelStyle = 6;

    /**
     * Draws the grid line where either axis is 0 thicker.
     */
    public boolean highlightZeroLines = false;

    /**
     * Whole steps in minutes the x labels may take; the first that gives at most six intervals
     * over the shown width is used.
     */
    private static final int[] X_STEPS = {1, 2, 5, 10, 15, 30, 60, 120, 240, 480, 960};

    private final GraphView graphView;

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    private final NumberFormat labelFormat = NumberFormat.getNumberInstance();

    private int verticalLabelsColor = Color.DKGRAY;
    private int verticalLabelsSecondScaleColor = Color.DKGRAY;

    private final float spacing;

    GridLabelRenderer(GraphView graphView) {
        this.graphView = graphView;
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, graphView.getResources().getDisplayMetrics()));
        spacing = labelPaint.getTextSize() / 2;
        gridPaint.setColor(Color.LTGRAY);
        labelFormat.setMaximumFractionDigits(1);
        labelFormat.setGroupingUsed(false);
    }

    public void setVerticalLabelsColor(int color) {
        verticalLabelsColor = color;
    }

    public void setVerticalLabelsSecondScaleColor(int color) {
        verticalLabelsSecondScaleColor = color;
    }

    /**
     * The value of grid line i (0 at the bottom) on the first or the second axis.
     */
    private double lineValue(int i, boolean secondScale) {
        double min = secondScale ? graphView.getSecondScale().getMinY() : graphView.getViewport().getMinY(false);
        double max = secondScale ? graphView.getSecondScale().getMaxY() : graphView.getViewport().getMaxY(false);
        return min + (max - min) * i / (numVerticalLabels - 1);
    }

    /**
     * Width left of the content area (secondScale false) or right of it (true) for the widest
     * label; on the right only a margin while the second axis has no series.
     */
    int getLabelRoom(boolean secondScale) {
        float widest = 0;
        if (!secondScale || !graphView.getSecondScale().getSeries().isEmpty()) {
            for (int i = 0; i < numVerticalLabels; i++) {
                widest = Math.max(widest, labelPaint.measureText(labelFormat.format(lineValue(i, secondScale))));
            }
        }
        return (int) (widest + 2 * spacing);
    }

    /**
     * Half a line above the top grid line, so its labels fit.
     */
    int getTopRoom() {
        return (int) spacing;
    }

    int getBottomRoom() {
        return (int) (labelPaint.getTextSize() + 2 * spacing);
    }

    private String formatX(double x) {
        if (labelStyle == 5) {
            long minutes = Math.round(x);
            return String.format("%d:%02d", minutes / 60, minutes % 60);
        }
        return labelFormat.format(x);
    }

    public void draw(Canvas canvas) {
        float left = graphView.getGraphContentLeft();
        float top = graphView.getGraphContentTop();
        float width = graphView.getGraphContentWidth();
        float height = graphView.getGraphContentHeight();
        boolean second = !graphView.getSecondScale().getSeries().isEmpty();
        // Moves a label's baseline so the text is centred on its line.
        float centre = labelPaint.getTextSize() / 3;

        int intervals = numVerticalLabels - 1;
        for (int i = 0; i <= intervals; i++) {
            float y = top + height - height * i / intervals;
            double value = lineValue(i, false);
            double value2 = lineValue(i, true);
            boolean zero = highlightZeroLines && (Math.abs(value) < 1e-9 || second && Math.abs(value2) < 1e-9);
            gridPaint.setStrokeWidth(zero ? 4f : 1f);
            canvas.drawLine(left, y, left + width, y, gridPaint);

            labelPaint.setColor(verticalLabelsColor);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(labelFormat.format(value), left - spacing, y + centre, labelPaint);
            if (second) {
                labelPaint.setColor(verticalLabelsSecondScaleColor);
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(labelFormat.format(value2), left + width + spacing, y + centre, labelPaint);
            }
        }

        Viewport viewport = graphView.getViewport();
        double minX = viewport.getMinX(false);
        double maxX = viewport.getMaxX(false);
        int step = X_STEPS[X_STEPS.length - 1];
        for (int candidate : X_STEPS) {
            if ((maxX - minX) / candidate <= 6) {
                step = candidate;
                break;
            }
        }
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (double x = Math.ceil(minX / step) * step; x <= maxX; x += step) {
            float px = left + (float) ((x - minX) / (maxX - minX) * width);
            canvas.drawText(formatX(x), px, top + height + spacing + labelPaint.getTextSize(), labelPaint);
        }
    }
}
