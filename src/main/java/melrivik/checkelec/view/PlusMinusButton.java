package melrivik.checkelec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import melrivik.checkelec.R;

import unnamed.EcuParamEditRow;

/**
 * Holding the button repeats increment or decrement, speeding up and growing the step the longer
 * it is held.
 */
public class PlusMinusButton extends AppCompatImageButton
{
  /** Parent row of the settings field to which pressing this button affects. */
  private EcuParamEditRow parent;

  private boolean isPlus = true;

  // This tells the runnable whether to auto-repeat itself.
  private long pressStartTime = 0;

  private final long initialRepeatDelay = 200;

  // This gets assigned to repeatDelay each button press, and may be modified within the runnable to accelerate
  private long repeatDelay;

  // How much the value gets changed each run.
  private double step = 1;

  // number of auto-repeats counted
  private int repeatCount = 0;

  private Handler handler = new Handler();

  // The repeating runnable of the latest press; one left from an earlier press stops at its next run.
  private Runnable repeater;

  public PlusMinusButton(Context context)
  {
    this(context, null);
  }

  public PlusMinusButton(Context context, AttributeSet attrs)
  {
    this(context, attrs, R.attr.imageButtonStyle);
  }

  public PlusMinusButton(final Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.PlusMinusButton);
    isPlus = b.getBoolean(0, true);
    b.recycle();

    if (isPlus)
      this.setImageResource(R.drawable.symbol_plus);
    else
      this.setImageResource(R.drawable.symbol_minus);

    this.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));

    this.setOnTouchListener(new View.OnTouchListener()
    {
      @Override public final boolean onTouch(View view, MotionEvent event)
      {
        switch (event.getAction())
            {
            // A press resets speed and step, and performClick starts the repeat loop.
            case MotionEvent.ACTION_DOWN:
              pressStartTime = System.currentTimeMillis();
              repeatDelay = initialRepeatDelay;
              step = 1;

              // starts the repeating runnable
              view.performClick();
              break;
  
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
              // Clearing pressStartTime ends the loop at its next run. A click that arrives after
              // release changes nothing.
              pressStartTime = 0;
              repeatCount=0;
              break;
            }
  
        // Returning false lets the base button still handle the touch.
        return false;
      }
    });
    
  }

  public void setParent(EcuParamEditRow parent)
  {
    this.parent = parent;
  }

  @Override public boolean performClick()
  {
    handler.post(repeater = new Runnable()
    {
      @Override public final void run()
      {
        if (parent != null
        && pressStartTime > 0) synchronized (PlusMinusButton.this) { // sync protects against double increment by condition change (crit section)
        if (pressStartTime > 0 && repeater == this)
        {
          // From repeat 2 to 26 the delay shrinks by a factor of 1.2: 200, 167, 139 and so on.
          if (repeatCount>1)
            if (repeatCount<=26)
              repeatDelay = (long) Math.round(repeatDelay/1.2);

          // At repeats 13 and 26 the delay resets to 200 and the step grows tenfold, from 1 to 10
          // to 100.
          if (repeatCount==13 // make the 'step' value increase after a reasonable time of continuous pressing
          ||  repeatCount==26)
          {
            repeatDelay = 200;
            step = step*10;
          }

          ++repeatCount;
          if (isPlus) parent.increment(step); else parent.decrement(step);

          if (pressStartTime > 0)
          {
            // The runnable posts itself again until release clears pressStartTime.
            postDelayed(this, repeatDelay);
          }
        }
        }
      }
    });
    
    return super.performClick();
  }
}
