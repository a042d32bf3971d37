/*
 * Draws a data series as line segments clipped to the graph's content rectangle, with optional
 * circles at data points and an optional filled area under the line. New points are animated by
 * growing them from a left x anchor over 333 ms. draw maps each point in the visible x range to
 * pixels, using the viewport for x and either the viewport or the second scale for y. It clips
 * each segment to the content area, then strokes it directly or adds it to linePath. The animation
 * fields persist across draw calls; onAppendData decides whether a new point restarts the clock.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.view.animation.AccelerateInterpolator;

import java.util.Iterator;

public final class AnimatedLineSeries<E extends GraphDataPoint> extends BaseSeries<E> {

    /**
     * When non-null this paint replaces linePaint for segments, circles and linePath, and draw
     * does not set its color or width.
     */
    public Paint overridePaint;
    /**
     * When true, segments are collected into linePath and stroked once after the loop; when false,
     * each segment is drawn with its own drawLines call.
     */
    public boolean useLinePath = false;

    private AnimatedLineSeries<E>.Style style = new Style();

    private Paint linePaint = new Paint();

    private Paint backgroundPaint;
    private Path backgroundPath;

    private Path linePath;

    private AccelerateInterpolator interpolator;

    /**
     * Zero means no animation clock is running; the first animated point sets it.
     */
    private long animationStartTime;
    private boolean animated = true;
    /**
     * Largest data x whose 333 ms animation has completed; NaN means none yet, so every point is
     * animated.
     */
    private double lastAnimatedX = Double.NaN;
    /**
     * Counts restarts of the clock inside draw, capped at 15.
     */
    private int animationStep;

    /**
     * Settings read on every draw: stroke width, fill and circle switches, circle radius and fill
     * color.
     */
    final class Style {

        int thickness = 5;

        boolean drawBackground = false;

        boolean drawDataPoints = false;

        float dataPointRadius = 10f;

        int backgroundColor = Color.argb(100, 172, 218, 255);

    }

    /**
     * With factor 2 the interpolator returns time to the fourth power, so growth starts slowly and
     * speeds up.
     */
    public AnimatedLineSeries() {
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPath = new Path();
        linePath = new Path();
        interpolator = new AccelerateInterpolator(2f);
    }

    @Override
    public final void draw(GraphView graphView, Canvas canvas, boolean isSecondScale) {

        // Positions registered in the previous frame are cleared so registerDataPoint rebuilds
        // them from this frame only.
        dataPoints.clear();

        double maxX = graphView.getViewport().getMaxX(false);
        double minX = graphView.getViewport().getMinX(false);
        double maxY;
        double minY;

        if (isSecondScale) {
            maxY = graphView.getSecondScale().getMaxY();
            minY = graphView.getSecondScale().getMinY();
        } else {
            maxY = graphView.getViewport().getMaxY(false);
            minY = graphView.getViewport().getMinY(false);
        }

        Iterator<E> values = getPointsInRange(minX, maxX);

        linePaint.setStrokeWidth(style.thickness);
        linePaint.setColor(color);
        backgroundPaint.setColor(style.backgroundColor);

        Paint paint;
        if (overridePaint != null) {
            paint = overridePaint;
        } else {
            paint = linePaint;
        }

        // A zero range makes the ratios below NaN or infinite; NaN screen y values are caught
        // before any segment is drawn.
        double diffY = maxY - minY;
        double diffX = maxX - minX;
        float contentHeight = graphView.getGraphContentHeight();
        float contentWidth = graphView.getGraphContentWidth();
        float contentLeft = graphView.getGraphContentLeft();
        float contentTop = graphView.getGraphContentTop();

        // Previous point in content pixels, with y measured upward from the bottom of the content
        // area.
        double lastEndY = 0;
        double lastEndX = 0;

        // First vertex of the background path; -1 means the path has not been started in this
        // draw.
        float startX = -1f;
        float startY = -1f;
        // Pixel x of the last stroked segment end; later segments ending within 0.3 px of it are
        // not stroked.
        float lastLinesX = 0f;

        int i = 0;

        // Last segment end in screen pixels, used to close the background path down to the bottom
        // edge.
        double lastX = 0;
        double lastY = 0;

        // An x pixel position: the left anchor that animated segments grow from.
        float animationStartX = contentLeft;

        linePath.reset();
        if (style.drawBackground) {
            backgroundPath.reset();
        }

        while (values.hasNext()) {
            E value = values.next();

            // Example: minY 0, maxY 100, contentHeight 400 and a value y of 25 give ratY 0.25, so
            // y is 100 px above the bottom.
            double valY = value.getY() - minY;
            double ratY = valY / diffY;
            double y = contentHeight * ratY;

            double x = value.getX() - minX;
            double ratX = x / diffX;
            double valueX = ratX * contentWidth;

            // A segment needs two points, so the first point can only produce a circle.
            if (i > 0) {
                // overdraw

                boolean skipDraw = false;

                boolean endFilled = false;

                boolean overdrawY = false;

                double endY;
                double endX;

                // Interpolates where the segment meets the right edge. Example: previous (300,
                // 100), current (500, 200), width 400 gives b = 100 * 100 / 200 = 50, so the end
                // becomes (400, 150).
                if (valueX > contentWidth) {
                    // end higher than viewport x. cut off, align to y of viewport
                    double b = (contentWidth - lastEndX) * (y-lastEndY) / (valueX - lastEndX);
                    endY = lastEndY + b;
                    endX = contentWidth;
                    endFilled = true;
                } else {
                    endX = valueX;
                    endY = y;
                }

                if (endY < 0) {
                    // end higher than viewport. cut off, align to x of viewport
                    if (lastEndY < 0) {
                        // both points below viewport
                        skipDraw = true;
                    } else {
                        // x where the segment crosses y = 0, found by linear interpolation between
                        // the two ends.
                        endX = (endX - lastEndX) * (0 - lastEndY) / (endY - lastEndY) + lastEndX;
                    }
                    endY = 0d;
                    endFilled = true;
                    overdrawY = true;
                }
                if (endY > contentHeight) {
                    // end lower than viewport. cut off, align to x of viewport
                    if (lastEndY > contentHeight) {
                        // both points over viewport
                        skipDraw = true;
                    } else {
                        endX = (endX - lastEndX) * (contentHeight - lastEndY) / (endY - lastEndY) + lastEndX;
                    }
                    endY = contentHeight;
                    endFilled = true;
                    overdrawY = true;
                }

                // Moves the start to where the segment crosses x = 0, keeping it on the same line.
                if (lastEndX < 0) {
                    // start x lower than viewport. cut off, align start to viewport
                    double b = (0 - endX) * (endY - lastEndY) / (lastEndX - endX);
                    lastEndY = endY - b;
                    lastEndX = 0;
                }

                // Taken before the vertical clipping below changes lastEndX, so the fill starts at
                // the segment's left-clipped x.
                float startXBackground = (float) lastEndX + (1 + contentLeft);

                if (lastEndY < 0) {
                    // start y lower than viewport. cut off, align start y to viewport
                    if (!skipDraw) {
                        lastEndX = endX - (endX - lastEndX) * (0 - endY) / (lastEndY - endY);
                    }
                    lastEndY = 0;
                    overdrawY = true;
                }
                if (lastEndY > contentHeight) {
                    // start y higher than viewport. cut off, align start y to viewport
                    if (!skipDraw) {
                        lastEndX = endX - (endX - lastEndX) * (contentHeight - endY) / (lastEndY - endY);
                    }
                    lastEndY = contentHeight;
                    overdrawY = true;
                }

                // Screen coordinates: x is shifted by contentLeft + 1, and y is flipped so content
                // y 0 lands on the bottom edge (contentTop + contentHeight).
                float startX1 = 1 + contentLeft + (float) lastEndX;
                float startY1 = (float) (contentTop - lastEndY) + contentHeight;
                float endX1 = (float) endX + (1 + contentLeft);
                float endY1 = (float) (contentTop - endY) + contentHeight;

                // A segment whose clipped end lies left of its start is also skipped.
                boolean skipDrawLine = skipDraw || endX1 < startX1;

                if (!skipDrawLine) {
                    if (!Float.isNaN(startY1) && !Float.isNaN(endY1)) {

                        float animatedEndX = endX1;

                        // animation
                        if (animated && (Double.isNaN(lastAnimatedX) || lastAnimatedX < value.getX())) {
                            long now = System.currentTimeMillis();
                            // The first animated segment starts the clock. Later passes restart it
                            // until animationStep reaches 15, after which the clock runs on and
                            // time can pass 1.
                            if (animationStartTime == 0) {
                                animationStartTime = now;
                                animationStep = 0;
                            } else if (animationStep < 15) {
                                animationStartTime = now;
                                animationStep++;
                            }
                            // time is the elapsed fraction of 333 ms. Example: 166 ms gives time
                            // about 0.5, ratio about 0.0625, so both ends sit about 6% of their
                            // distance from animationStartX.
                            float time = (now - animationStartTime) / 333f;
                            float ratio = interpolator.getInterpolation(time);
                            if (time <= 1) {
                                // scale x
                                float newdiff = (startX1 - animationStartX) * ratio;
                                startX1 = newdiff + animationStartX;
                                // The start never moves left of the anchor.
                                startX1 = Math.max(startX1, animationStartX);

                                newdiff = (endX1 - animationStartX) * ratio;
                                animatedEndX = newdiff + animationStartX;
                                // Requests another frame while the segment is still growing.
                                ViewCompat.postInvalidateOnAnimation(graphView);
                            } else {
                                // After 333 ms this x is recorded, so this point is not animated
                                // again.
                                lastAnimatedX = value.getX();
                            }
                        } else if (animated) {
                            // animation already finished for this point
                            animationStartX = endX1;
                        }

                        // data point
                        if (!endFilled) {
                            if (style.drawDataPoints) {
                                // The paint is stroke style for lines, so it is switched to FILL
                                // for the circle and then restored.
                                Paint.Style oldStyle = paint.getStyle();
                                paint.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(animatedEndX, endY1, style.dataPointRadius, paint);
                                paint.setStyle(oldStyle);
                            }

                            // The registered position is the final, unanimated one, and
                            // interpolated edge points are never registered.
                            registerDataPoint(endX1, endY1, value);
                        }

                        if (useLinePath) {
                            // Each segment begins its own subpath at its start. This move happens
                            // even when the segment is then skipped by the 0.3 px test.
                            linePath.moveTo(startX1, startY1);
                        }

                        if (Math.abs(endX1 - lastLinesX) > 0.3f) {
                            if (useLinePath) {
                                linePath.lineTo(animatedEndX, endY1);
                            } else {
                                canvas.drawLines(new float[] { startX1, startY1, animatedEndX, endY1 }, paint);
                            }
                            // Records the final x rather than the animated x, so the 0.3 px test
                            // compares real positions.
                            lastLinesX = endX1;
                        }

                        // From here on the background and lastX follow the animated end.
                        endX1 = animatedEndX;
                    }
                }

                if (style.drawBackground) {
                    // fill space between last and current point

                    if (overdrawY) {
                        // overdraw start, we are cutting off
                        if (startX == -1) {
                            // When the segment was cut vertically, the fill starts at the
                            // left-clipped x before reaching the segment's start.
                            backgroundPath.moveTo(startXBackground, startY1);
                            startX = startXBackground;
                            startY = startY1;
                        }

                        backgroundPath.lineTo(startX1, startY1);
                    }

                    if (startX == -1) {
                        backgroundPath.moveTo(startX1, startY1);
                        startX = startX1;
                        startY = startY1;
                    }

                    // The fill path follows every drawn segment, start then end.
                    backgroundPath.lineTo(startX1, startY1);
                    backgroundPath.lineTo(endX1, endY1);
                }

                // Updated for every segment after the first, including skipped ones.
                lastX = endX1;
                lastY = endY1;
            } else {
                // first data point
                if (style.drawDataPoints) {
                    float x1 = (float) valueX + (1 + contentLeft);
                    float y1 = (float) (contentTop - y) + contentHeight;
                    // The circle is drawn only if the point is not left of the content area and
                    // not below its bottom edge.
                    if (x1 >= contentLeft && y1 <= contentHeight + contentTop) {
                        if (animated &&  (Double.isNaN(lastAnimatedX) || lastAnimatedX < value.getX())) {
                            long now = System.currentTimeMillis();
                            // Starts the clock for the first point without touching animationStep.
                            if (animationStartTime == 0) {
                                animationStartTime = now;
                            }
                            float time = (now - animationStartTime) / 333f;
                            float ratio = interpolator.getInterpolation(time);
                            if (time <= 1) {
                                // scale x
                                float newdiff = (x1 - animationStartX) * ratio;
                                x1 = newdiff + animationStartX;
                                ViewCompat.postInvalidateOnAnimation(graphView);
                            } else {
                                lastAnimatedX = value.getX();
                            }
                        }
                        Paint.Style oldStyle = paint.getStyle();
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(x1, y1, style.dataPointRadius, paint);
                        paint.setStyle(oldStyle);
                    }
                }
            }

            i++;
            // Stores the unclipped position, so the next segment is clipped from the true previous
            // point.
            lastEndX = valueX;
            lastEndY = y;
        }

        if (useLinePath) {
            canvas.drawPath(linePath, paint);
        }

        // Closes the fill: down to the bottom at the last x, across to the start x, then up to the
        // first vertex. backgroundPaint keeps Paint's default FILL style.
        if (style.drawBackground && startX != -1) {
            if (lastY != contentHeight + contentTop) {
                // overdraw to bottom
                backgroundPath.lineTo((float) lastX, contentHeight + contentTop);
            }

            backgroundPath.lineTo(startX, contentHeight + contentTop);
            if (startY != contentHeight + contentTop) {
                backgroundPath.lineTo(startX, startY);
            }

            canvas.drawPath(backgroundPath, backgroundPaint);
        }
    }

    @Override
    public final void onAppendData(E value, boolean reachedMaxX, int curDataCount, boolean sendNotification) {
        // If the animation started less than 333 ms ago the clock is kept. Otherwise it is zeroed,
        // always so when animated is false, so the next draw starts a fresh clock.
        boolean isLast = animated && (System.currentTimeMillis() - animationStartTime <= 333L);
        if (!isLast) {
            animationStartTime = 0; // reset
        }
        super.onAppendData(value, reachedMaxX, curDataCount, sendNotification);
    }
}
