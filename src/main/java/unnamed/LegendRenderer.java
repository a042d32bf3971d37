package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Lists the series that have a title in the top left corner of the content area, each after a
 * square of its colour. Series without a title are left out.
 */
public final class LegendRenderer {

    private final GraphView graphView;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LegendRenderer(GraphView graphView) {
        this.graphView = graphView;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, graphView.getResources().getDisplayMetrics()));
    }

    public void draw(Canvas canvas) {
        float size = paint.getTextSize();
        float x = graphView.getGraphContentLeft() + size / 2;
        float y = graphView.getGraphContentTop() + size / 2;
        for (Series series : graphView.getSeries()) {
            if (series.getTitle() != null) {
                paint.setColor(series.getColor());
                canvas.drawRect(x, y, x + size, y + size, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(series.getTitle(), x + size * 1.5f, y + size * 0.9f, paint);
                y += size * 1.5f;
            }
        }
    }
}
