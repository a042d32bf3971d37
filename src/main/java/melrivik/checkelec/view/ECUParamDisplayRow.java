/*
 * Row view for one ECU parameter that opens an editor when tapped and takes its colour from
 * whether the parameter is modified. A click looks up the fragment tagged main_fragment and, only
 * if it is an EcuFragment, builds an EcuParamEditRow for this row's parameter and posts
 * EcuFragment.ShowEditor on the UI thread. updateDisplay also refreshes the titles of the headers
 * in the parameter's group.
 */
package melrivik.checkelec.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import melrivik.checkelec.R;

import unnamed.EcuFragment;
import unnamed.ParamGroup;
import unnamed.EcuParam;
import unnamed.AppContext;
import unnamed.DataRow;
import unnamed.EcuGroupHeader;
import unnamed.EcuParamEditRow;

public class ECUParamDisplayRow extends DataRow
{
  /**
   * Constructors chain down to the three-argument one, which installs the click listener.
   */
  public ECUParamDisplayRow(Context p_context) {
    this(p_context, null);
  }

  public ECUParamDisplayRow(Context p_context, AttributeSet p_attr) {
    this(p_context, p_attr, 0);
  }

  public ECUParamDisplayRow(Context p_context, AttributeSet p_attr, int p_defStyle)
  {
    super(p_context, p_attr, p_defStyle);
    this.installClickListener();
  }

  public void installClickListener()
  {
    this.setOnClickListener(new OnClickListener()
    {
      @Override public final void onClick(View view)
      {
        AppContext appContext = AppContext.getInstance();
        if (appContext!=null)
        {
          ECUParamDisplayRow row = ECUParamDisplayRow.this;

          // Nothing happens when no fragment carries that tag or it is of another type.
          Fragment fragment = appContext.activity.getSupportFragmentManager().findFragmentByTag("main_fragment");
          if (fragment instanceof EcuFragment)
          {
            EcuFragment ecuFragment = (EcuFragment)fragment;

            EcuParamEditRow editRow = new EcuParamEditRow(ecuFragment.getContext());
            editRow.setData(row.getParam());
            editRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((Activity) ecuFragment.getContext()).runOnUiThread(new EcuFragment.ShowEditor(ecuFragment,editRow));
          }
        }

      }
    });
  }

  /**
   * Assumes the row's data is an EcuParam; other data throws ClassCastException.
   */
  public EcuParam getParam() { return (EcuParam) getData(); }

  @Override public int getLayout() { return R.layout.ecu_display_row; }

  @Override public final void updateDisplay()
  {
    super.updateDisplay();

    // Modified parameters get the shared modified colour in place of their own.
    if (getParam().isModified())
    {
      this.setColor(EcuParam.getModifiedColor());
    }
    else
      this.setColor(getParam().getColor());

    // A parameter without a group skips the header refresh.
    ParamGroup parent = getParam().group;
    if (parent!=null)
      for (EcuGroupHeader header : parent.rows)
        header.updateTitle();
  }
}
