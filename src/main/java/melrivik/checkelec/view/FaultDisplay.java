/*
 * Card view for one fault, inflated from the fault_display layout. setType styles it by severity
 * code with matching border, background, text colour, icon and label. setFault fills the title and
 * description from a Fault and passes its level to setType.
 */
package melrivik.checkelec.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import melrivik.checkelec.R;

import unnamed.ActivityBaseView;
import unnamed.Fault;

public class FaultDisplay extends ActivityBaseView
{
  /**
   * Last severity code accepted by setType; it is 1 until then, although the view is only styled
   * once setType runs.
   */
  private int
  type = 1;

  private GradientDrawable
  mainBackground,
      typeBackgroundDrawable;

  private TextView
  titleText,
      descriptionText,
      typeText;

  private Context context;
  private Fault fault;
  private boolean sporadic = false;

  public FaultDisplay(Context context)
  {
    this(context, null);
  }

  public FaultDisplay(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public FaultDisplay(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // The layout is inflated into this view itself, so the lookups below search its children.
    View view = LayoutInflater.from(this.getContext()).inflate(R.layout.fault_display, this);
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // Mutated, so that colouring one display's backgrounds leaves the other displays' alone
    mainBackground = (GradientDrawable)view.findViewById(R.id.fault_main).getBackground().mutate();

    typeText = (TextView)view.findViewById(R.id.type);
    typeBackgroundDrawable = (GradientDrawable)typeText.getBackground().mutate();

    titleText = (TextView)view.findViewById(R.id.title);
    descriptionText = (TextView)view.findViewById(R.id.description);

    this.context = context;
  }

  /**
   * Codes outside the switch return before anything changes, leaving type and styling as they
   * were.
   */
  public void setType(int value)
  {
    // Defaults are the error colours and icon, so code 7 looks like code 6 and differs only in its
    // label.
    int
    color=R.color.faults_error,
        bgColor=R.color.faults_error_bg,
        text=0,
        icon=R.drawable.fault_error;

    // 0 unknown, 1 none, 2 info, 6 fault, 7 permanent fault, 8 sporadic fault
    switch (value)
    {
      case 1:
        color = R.color.faults_ok;
        bgColor = R.color.faults_ok_bg;
        icon = R.drawable.fault_ok;
        text = R.string.faults_type_none;
        sporadic = false; break;
      case 2:
        color = R.color.faults_info;
        bgColor = R.color.faults_info_bg;
        icon = R.drawable.fault_info;
        text = R.string.faults_type_info;
        sporadic = false; break;
      case 6:
        color = R.color.faults_error;
        bgColor = R.color.faults_error_bg;
        icon = R.drawable.fault_error;
        text = R.string.faults_type_fault;
        sporadic = false; break;
      case 8:
        color = R.color.faults_warning;
        bgColor = R.color.faults_warning_bg;
        icon = R.drawable.fault_warning;
        text = R.string.faults_type_fault_spor;
        sporadic = true; break;
      case 7:
        text = R.string.faults_type_fault_perm;
        sporadic = false; break;
      case 0:
        color = R.color.faults_unknown;
        bgColor = R.color.faults_unknown_bg;
        icon = R.drawable.fault_unknown;
        text = R.string.faults_type_unknown;
        sporadic = false; break;
      default:
        return;
    }

    type = value;

    // The switch picks resource ids; these two calls turn them into actual colour values.
    color = ContextCompat.getColor(context, color);
    bgColor = ContextCompat.getColor(context,bgColor);

    // The background gets the light tone and a 4-pixel border in the main colour.
    mainBackground.setColor(bgColor);
    mainBackground.setStroke(4, color);

    typeText.setTextColor(color);
    typeText.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(context,icon),null,null);
    // Spaces become line breaks, stacking a multi-word label under the icon set on top.
    typeText.setText(context.getString(text).replace(" ", "\n"));

    titleText.setTextColor(color);
    descriptionText.setTextColor(color);
  }

  public int getType()  {
    return type;
  }

  /**
   * The title and description are set even when fault.level is an unknown code and the type stays
   * unchanged.
   */
  public void setFault(Fault fault)
  {
    // A null fault throws NullPointerException when its title is read.
    this.fault = fault;
    setTitle(fault.title);
    setDescription(fault.description);
    setType(fault.level);
  }

  public void setTitle(CharSequence value) {
    titleText.setText(value);
  }

  public void setDescription(CharSequence value) {
    descriptionText.setText(value);
  }
}
