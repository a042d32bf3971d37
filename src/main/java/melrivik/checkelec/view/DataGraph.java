/*
 * Plots live channel values against elapsed time and keeps its settings, series and divider
 * positions in a ViewState taken from AppContext, so they outlive any single view. Construction
 * reads the time-mode attribute into that state, and initViewport then applies its axis ranges and
 * draws the stored dividers again. Each channel added through addSeries registers this graph as
 * its listener, and onDataChanged passes valid values to appendPoint on the UI thread. appendPoint
 * shortens long pauses into a marked gap, thins points by time and value, widens the y axes when a
 * value falls outside them, and appends with autoscroll unless the user scrolled recently.
 * onViewportEvent records scrolls for that decision.
 */
package melrivik.checkelec.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import melrivik.checkelec.R;

import unnamed.AnimatedLineSeries;
import unnamed.AppContext;
import unnamed.DataPoint;
import unnamed.DataListener;
import unnamed.GraphPoint;
import unnamed.GraphView;
import unnamed.GridLabelRenderer;
import unnamed.Scale;
import unnamed.Series;
import unnamed.Viewport;
import unnamed.CommandUtil;

public class DataGraph extends GraphView implements Viewport.Listener, DataListener
{
  /** Configuration + View-State + Saved Data */
  public ViewState state;

  // lowest data update interval at which to notify the view about a value change.
  private double timeSampling=0.;

  // gap in milliseconds between two updates after which a divider gets inserted
  private long gapThreshold=60000;

  // interval in milliseconds since last scroll, during which no autoscroll gets done
  private long scrollPause=10000;

  // minimum change of value after which to notify the view
  private double minValueChange = 1;

  /**
   * Visible x span set by initViewport and reset, and the x a point must pass before appends
   * autoscroll; applyAttributes raises it to 240 in time mode. With millisecond timestamps x is in
   * minutes, since appendPoint divides elapsed time by 60000.
   */
  int viewportWidth = 5;

  /**
   * Every constructor runs applyAttributes before initViewport, because initViewport reads the
   * state and viewportWidth that applyAttributes sets up.
   */
  public DataGraph(Context context) {
    super(context);
    applyAttributes(context,null);
    initViewport();
  }

  public DataGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context,attrs);
    initViewport();
  }

  public DataGraph(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(context,attrs);
    initViewport();
  }


  /**
   * Background and grid labels go first, then second-scale series, then primary series so they lie
   * on top of the secondary ones, and the viewport and legend last.
   */
  @Override protected final void drawGraphElements(Canvas canvas)
  {
    drawTitle(canvas);

    getViewport().drawFirst(canvas);
    getGridLabelRenderer().draw(canvas);

    if (secondScale != null) for (Series series : secondScale.getSeries())
      series.draw(this,canvas,true);

    for (Series series : getSeries())
      series.draw(this,canvas,false);

    getViewport().draw(canvas);
    getLegendRenderer().draw(canvas);
  }

  private void applyAttributes(Context context, AttributeSet attrs)
  {
    TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.DataGraphAttrs);

    // Every graph shares the one state held by AppContext, and the newest graph becomes its owner,
    // which reset then acts on.
    state = AppContext.getInstance().getGraphState();
    state.owner=this;

    boolean timeMode = b.getBoolean(0, false);
    // Configure the type of viewport
    if (state.timeMode != timeMode || state.gridLabelStyle==0)
    {
      // Y ranges are reloaded from the profile only when the mode differs from the stored one or
      // the state was never set up (gridLabelStyle still 0), so ranges widened by adjustViewport
      // survive recreation in the same mode.
      CommandUtil profile = AppContext.getInstance().getScaleProfile();
      if (timeMode)
      {
        state.gridLabelStyle = 5;
        state.minY = profile.chargeMinY;
        state.maxY = profile.chargeMaxY;
        state.gridLabelFlag = false;
        // gridLines is an int, so the division truncates: a range of 0 to 100 gives 11 lines, and
        // stepY below then becomes 100 / 10 = 10.
        state.gridLines = (profile.chargeMaxY - profile.chargeMinY) / 10 + 1;

        state.minY2 = profile.chargeMinY2;
        state.maxY2 = profile.chargeMaxY2;
      }
      else
      {
        state.gridLabelStyle = 6;
        state.minY = profile.drivingMinY;
        state.maxY = profile.drivingMaxY;
        state.gridLabelFlag = true;
        state.gridLines = (profile.drivingMaxY - profile.drivingMinY) / 10 + 1;

        state.minY2 = profile.drivingMinY2;
        state.maxY2 = profile.drivingMaxY2;
      }
      state.stepY = (state.maxY - state.minY) / (state.gridLines - 1.);
      state.stepY2 = (state.maxY2 - state.minY2) / (state.gridLines - 1.);
    }
    state.timeMode=timeMode;

    if (state.timeMode)
      viewportWidth = 240;
    b.recycle();
  }

  /**
   * Holds all a graph needs to rebuild itself: y ranges and grid settings, the time origin, scroll
   * memory, divider x positions, and the series of each channel with its axis choice.
   */
  public static final class ViewState
  {
    /**
     * Graph most recently constructed with this state; reset trims its series and x range.
     */
    DataGraph owner;

    /**
     * Timestamp mapped to x = 0, where 0 means no point yet. Outside time mode appendPoint moves
     * it forward when it shortens a gap.
     */
    public long startTime=0;
    long lastUpdate=0;
    long lastScroll=0;

    /**
     * Right edge of the viewport at the last user scroll, which addSeries restores.
     */
    double scrollPosition=0.;
    int gridLabelStyle;
    int gridLines;
    double maxY;
    double minY;
    double stepY;

    double maxY2;
    double minY2;
    double stepY2;
    boolean gridLabelFlag;

    public DataPoint primaryChannel;
    public DataPoint secondaryChannel;

    boolean timeMode=false;
    /**
     * X positions of gap dividers, drawn again by initViewport whenever a graph is rebuilt.
     */
    LinkedList<Double> dividers = new LinkedList<Double>();
    /**
     * Series per channel, reused by addSeries so their data survives view recreation; secondAxis
     * keeps each channel's axis for rebuilding.
     */
    public HashMap<DataPoint, AnimatedLineSeries<GraphPoint>> series = new HashMap<DataPoint, AnimatedLineSeries<GraphPoint>>();
    public HashMap<DataPoint,Boolean> secondAxis = new HashMap<DataPoint, Boolean>();

    public final void reset()
    {
      synchronized (DataGraph.class)
      {
        for (AnimatedLineSeries<GraphPoint> entry : series.values())
        {
          entry.data.clear();
          entry.lowestYCache = Double.NaN;
          entry.highestYCache = Double.NaN;
          for (GraphView graph : entry.graphs)
            graph.onDataChanged(true, false);
        }

        startTime = 0;
        lastUpdate = 0;
        dividers.clear();

        if (owner!=null)
        {
          LinkedList<Series> toDelete = new LinkedList<Series>();
          // Owner series that are not in the map, such as divider lines, are removed; channel
          // series stay attached with their data emptied.
          for (Series item : owner.getSeries()) if (!series.containsValue(item)) toDelete.add(item);
          for (Series item : toDelete) owner.removeSeries(item);

          Viewport viewport = owner.getViewport();
          viewport.setMinX(0.);
          viewport.setMaxX(owner.viewportWidth);
        }
      }
    }
  }

  /**
   * Applies the stored label style, grid line count and both y ranges, fixes x to
   * 0..viewportWidth, and draws the stored dividers again. appendPoint also calls it after
   * removeAllSeries to rebuild the graph.
   */
  private void initViewport()
  {
    Viewport viewport = this.getViewport();
    viewport.setXAxisBoundsManual(true);
    viewport.setYAxisBoundsManual(true);
    viewport.setScrollable(true);
    viewport.setMinX(0.);
    viewport.setMaxX(viewportWidth);
    viewport.setListener(this);

    getGridLabelRenderer().labelStyle=state.gridLabelStyle;
    getGridLabelRenderer().highlightZeroLines=state.gridLabelFlag;
    getGridLabelRenderer().numVerticalLabels = state.gridLines;
    getViewport().setMaxY(state.maxY);
    getViewport().setMinY(state.minY);
    getSecondScale().setMaxY(state.maxY2);
    getSecondScale().setMinY(state.minY2);

    for (Double d : state.dividers)
      addDivider(d);
  }

  /**
   * Only points where isValid() is true are forwarded. Appending runs on the UI thread, which requires
   * the view's context to be an Activity.
   */
  @Override public final void onDataChanged(final DataPoint point)
  {
    if (point.isValid()) ((Activity)getContext()).runOnUiThread(new Runnable() {
      @Override public final void run() {
        appendPoint(point);
      }
    });
  }

  /**
   * Points from channels without a stored series are ignored.
   */
  public final void appendPoint(DataPoint point)
  {
    final AnimatedLineSeries<GraphPoint>
    series = state.series.get(point);

    if (series!=null)
    {
      final long ts = point.getTimestamp();
      final double x_start = series.getHighestX();
      final double y = point.getValue();

      final Viewport viewport = this.getViewport();
      // In time mode the first point fixes the origin and gaps are never shortened.
      if (state.timeMode)
      {
        if (state.startTime==0)
          state.startTime = ts;
      }
      else if (ts-state.lastUpdate > gapThreshold)
      {
        // The very first point also reaches here, since lastUpdate is 0, and only sets the origin.
        // A later pause is shortened to gapThreshold: for a point 5 minutes after the last, the
        // origin moves 4 minutes forward, so with the last point at x 10 the new one lands at x
        // 11. The divider then sits at 10.5 if this series ended at 10, and each series gets a
        // level point at 10.99.
        if (state.startTime > 0)
        {
          // collapse the gap and mark it with a divider
          state.startTime += ts-state.lastUpdate - gapThreshold;
          final double x = (ts-state.startTime) /60000. -0.01;

          double px = x_start+gapThreshold/120000.;
          state.dividers.add(px);

          for (AnimatedLineSeries<GraphPoint> series2 : state.series.values())
          {
            GraphPoint last = null;
            double x_start2 = series2.getHighestX();
            // Walking the points at the highest x leaves last holding the final one there, or null
            // for an empty series.
            for (Iterator<GraphPoint> it = series2.getPointsInRange(x_start2, x_start2); it.hasNext(); )
              last = it.next();

            // Every non-empty series gets a point at x built from its own last point. Autoscroll
            // happens only if no user scroll occurred within scrollPause or the two getMaxX
            // values differ by under 0.5, and only once x passes viewportWidth.
            if (last!=null)
              series2.appendData(new GraphPoint(x,last.getY()),
                  (ts - state.lastScroll >= scrollPause || viewport.getMaxX(true) - viewport.getMaxX(false) < 0.5) && x > viewportWidth,4000);
          }

          addDivider(px);

          state.lastUpdate = ts;
        }
        else
          state.startTime=ts;
      }

      double x_start2 = series.getHighestX();
      double x = (ts-state.startTime) /60000.;

      GraphPoint last = null;
      for (Iterator<GraphPoint> it = series.getPointsInRange(x_start2,x_start2); it.hasNext(); )
        last = it.next();

      double lastY = last!=null? last.getY() : 0;
      // No point is added behind the series end. With the default timeSampling of 0 the distance
      // test always passes. On an empty series lastY is 0.
      if (x>=x_start2 && (Math.abs(x-x_start2) >= timeSampling || Math.abs(y-lastY) >= minValueChange))
      {
        // Equal x, as from two updates with the same timestamp, is moved by 0.001 so the new point
        // lies after the series end.
        if (x==x_start2) x=x+0.001;

        // Primary-axis series may widen the range up or down; other series only widen it upward.
        if (getSeries().contains(series))
        {
          this.adjustViewport(y,1,true);
        }
        else
        if (state.timeMode)
        {
          // In time mode the second scale grows by whole spans: with min 0, step 10 and 10
          // intervals the span is 100, so y = 250 gives ceil(2.5) = 3 spans and a max of 300, with
          // the grid count unchanged.
          final Scale scale = this.getSecondScale();
          final GridLabelRenderer renderer = this.getGridLabelRenderer();

          final int h = renderer.numVerticalLabels-1;
          final double max = scale.getMaxY();
          final double min = scale.getMinY();
          final double n = state.stepY2;

          boolean higher = y>max;
          if (higher)
          {
            final double newmax = Math.ceil((y-min)/(h*n))*n*h+min;
            state.maxY2=newmax;

            scale.setMaxY(state.maxY2);

            // The graph is rebuilt from state: initViewport applies the ranges again and redraws
            // the dividers that removeAllSeries dropped, then each channel's series is re-added to
            // its stored axis.
            this.removeAllSeries();
            this.initViewport();
            for (DataPoint channel : state.series.keySet())
            {
              this.addSeries(channel,state.secondAxis.get(channel));
            }
          }
        }
        else
        {
          this.adjustViewport(y,2,false);
        }

        // Autoscroll follows the same rule as for gap points.
        series.appendData(new GraphPoint(x, y),
            (ts - state.lastScroll >= scrollPause || viewport.getMaxX(true) - viewport.getMaxX(false) < 0.5) && x > viewportWidth, 4000);

        state.lastUpdate = ts;
      }
    }
  }

  /**
   * Widens the y axis of a value to the next grid step beyond it and stretches the other axis to
   * the same number of intervals, keeping both grids aligned. Index 0 always holds the value's
   * axis: dim 1 puts the viewport there and the second scale at index 1, and dim 2 the reverse.
   * Only ylimit allows widening downward.
   */
  private void adjustViewport(double y, int dim,  boolean ylimit)
  {
    final Viewport vp1 = this.getViewport();
    final Scale scale = this.getSecondScale();
    final GridLabelRenderer renderer = this.getGridLabelRenderer();

    final int h = renderer.numVerticalLabels-1;
    final int dimOpp = 2-dim;

    double[]
    steepness = new double[2],
    c_max = new double[2],
    c_min = new double[2];

    c_max[dim-1] = vp1.getMaxY(false);
    c_max[dimOpp] = scale.getMaxY();

    c_min[dim-1] = vp1.getMinY(false);
    c_min[dimOpp] = scale.getMinY();

    boolean
    higher = (y > c_max[0]),
    lower = ylimit && (y < c_min[0]);

    if (higher || lower)
    {
      for (int i=0; i<2; ++i)
        steepness[i] = (c_max[i]-c_min[i])/h;

      // Example: a viewport of 0 to 100 with 10 intervals has step 10; y = 123 gives max 130 and
      // 13 intervals, and a second scale of 0 to 50 with step 5 becomes 0 to 65.
      if (higher)
        c_max[0] = Math.ceil(y/ steepness[0])* steepness[0];
      else
        c_min[0] = Math.floor(y/ steepness[0])* steepness[0];

      int newh = (int)Math.abs((c_max[0]-c_min[0])/ steepness[0]);
      state.gridLines = newh+1;
      renderer.numVerticalLabels = state.gridLines;

      // new secondary viewport
      if (higher)
      {
        c_max[1] = c_min[1]+steepness[1]*newh;

        // dim - 1 and dimOpp index back to the viewport and the second scale respectively, for
        // either dim.
        state.maxY = c_max[dim -1];
        vp1.setMaxY(state.maxY);

        state.maxY2=c_max[dimOpp];
        scale.setMaxY(state.maxY2);
      }
      else
      {
        c_min[1] = c_max[1]-steepness[1]*newh;

        state.minY = c_min[dim -1];
        vp1.setMinY(state.minY);

        state.minY2=c_min[dimOpp];
        scale.setMinY(state.minY2);
      }
    }
  }

  /**
   * Draws a dashed divider as a two-point series from y -500 to 500 at nearly the same x. It is
   * not put in state.series, so reset removes it, and only the x kept in state.dividers brings it
   * back.
   */
  private void addDivider(double divider)
  {
    AnimatedLineSeries<GraphPoint> series = new AnimatedLineSeries<GraphPoint>();

    Paint lineStyle = new Paint();
    lineStyle.setStyle(Paint.Style.STROKE);
    lineStyle.setColor(ContextCompat.getColor(this.getContext(), R.color.colorDivider));

    lineStyle.setStrokeWidth(7f);
    lineStyle.setPathEffect(new DashPathEffect(new float[] { 21, 7}, 0));

    series.useLinePath = true;
    series.overridePaint = lineStyle;

    series.appendData(new GraphPoint(divider, -500), false, 2);
    series.appendData(new GraphPoint(divider+0.000001, 500), false, 2);

    addSeries(series);
  }

  public void setData(DataPoint data)
  {
    addSeries(data,false);
  }

  /**
   * Reuses the channel's stored series, so re-adding keeps its data and its first stored axis
   * flag, while the secondAxis argument still decides where it is attached now.
   */
  public final void addSeries(DataPoint channel, boolean secondAxis)
  {
    AnimatedLineSeries<GraphPoint>
    series = state.series.get(channel);

    if (series==null)
    {
      series = new AnimatedLineSeries<GraphPoint>();
      series.color = channel.getColor();
      state.series.put(channel,series);
      state.secondAxis.put(channel,secondAxis);
    }

    if (secondAxis)
    {
      // The first series on each axis picks the channel whose colour labels that axis.
      if (getSecondScale().getSeries().size()==0) state.secondaryChannel=channel;
      getSecondScale().addSeries(series);
      getGridLabelRenderer().setVerticalLabelsSecondScaleColor(state.secondaryChannel.getColor());
    }
    else
    {
      if (getSeries().size()==0) state.primaryChannel =channel;
      this.addSeries(series);
      getGridLabelRenderer().setVerticalLabelsColor(state.primaryChannel.getColor());
    }

    // Adjust autoscroll to keep viewport position
    if (series.getHighestX() > viewportWidth)
    {
      // If the user scrolled within scrollPause, the window keeps its width but ends at the
      // remembered position: a view of 0 to 5 with scrollPosition 12 becomes 7 to 12. Otherwise it
      // jumps to the end.
      if (state.scrollPosition > 0 && System.currentTimeMillis()-state.lastScroll < scrollPause)
      {
        Viewport viewport = getViewport();

        double left = state.scrollPosition -viewport.getMaxX(false);
        double right = state.scrollPosition;

        viewport.setMinX(left+ viewport.getMinX(false));
        viewport.setMaxX(right);

        onDataChanged(true, false);
      }
      else
        getViewport().scrollToEnd();
    }

    channel.addListener(this);
  }

  /**
   * Only unregisters this graph from every stored channel; series and state stay as they are.
   */
  public final void refreshSeries()
  {
    for (DataPoint channel : state.series.keySet())
    {
      channel.removeListener(this);
    }
  }

  public double getTimeSampling()
  {
    return timeSampling;
  }

  /** Lowest data update interval at which to notify the view about a value change.<br/>
   * Enables you to limit refresh rate of the view.
   *
   * @param timeSampling minimum distance between two points on the time axis */
  public void setTimeSampling(double timeSampling)
  {
    this.timeSampling = timeSampling;
  }

  /**
   * Scroll time and right edge feed the autoscroll pause in appendPoint and the restore in
   * addSeries.
   */
  @Override public final void onViewportEvent(int event)
  {
    if (event== Viewport.Listener.Event.SCROLL)
    {
      state.lastScroll = System.currentTimeMillis();
      state.scrollPosition = getViewport().getMaxX(false);
    }
  }
}
