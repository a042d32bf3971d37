package melrivik.checkelec.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import melrivik.checkelec.R;

import unnamed.ActivityBaseView;
import unnamed.ChargeInfo;
import unnamed.DataPoint;

/**
 * Fancy button for charge / supply selection options on the charge screen
 */
public class ChargeButton extends ActivityBaseView
{
//Resources
	private Context context;
	private int color;

	//Titles for charge types
	int[] typeTitles =
	{
		R.string.charge_normal_button,
		R.string.charge_equalisation_button,
		R.string.charge_maintenance_button,
		R.string.charge_initialisation_button,
	};

	//Colours for charge types
	int[] typeColors =
	{
		R.color.green,
		R.color.yellow,
		R.color.orange,
		R.color.red,
	};

	//Button type is selected
	public boolean active = false;

	//View is animating a charge selection
	private boolean animating = false;

	//Selected charge type
	private int type = 0;

	//Progress drawable layers
	private GradientDrawable outerDrawable;
	private RotateDrawable  rotateDrawable;
	private GradientDrawable pulseDrawable;

	//Progress indicators
	private ProgressBar        progressBar;
	private ObjectAnimator     progressAnimator;

	//Displays title
	private TextView titleView;

	//Data access
	private ChargeInfo infoData = null;
	protected ChargeInfo getInfoData() { return infoData; }

//Fancy configuration

	/*
	 * Constructor
	 * @param context - ui
	 * @param attrs - interface display
	 * @param defStyle - default style
	 */
	public ChargeButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		//No data access in the layout editor
		if (!getRootView().isInEditMode())
			infoData = (ChargeInfo) DataPoint.create(DataPoint.TYPE_CHARGE_INFO);

		//GUI agent
		View view = LayoutInflater.from(getContext()).inflate(R.layout.button_charge, this);
		view.setLayerType(LAYER_TYPE_SOFTWARE, null);

		//Find and configure progress bar
		progressBar = (ProgressBar) view.findViewById(R.id.bc_progress);

		//Animate progress
		progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 500);
		progressAnimator.setDuration(3000);
		progressAnimator.setInterpolator(new DecelerateInterpolator());

		LayerDrawable background = (LayerDrawable) progressBar.getIndeterminateDrawable();

		pulseDrawable = (GradientDrawable) background.getDrawable(0);
		rotateDrawable = (RotateDrawable) background.getDrawable(1);
		outerDrawable = (GradientDrawable) background.getDrawable(2);

		//Default is currently inactive
		rotateDrawable.setAlpha(0);

		//Find and configure title
		titleView = (TextView) view.findViewById(R.id.bc_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.chargeButton_textSize_sp));

		//Resources
		this.context = context;

		//Import configuration
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChargeButton);

		//Get local state for calculating on-fly
		color = a.getColor(0,  ContextCompat.getColor(context, R.color.grey));

		//Current title, and our current value
		setTitle(a.getText(2));

		//Configure visuals
		applyColors();

		//Release resource
		a.recycle();
	}

	/*
	 * Constructor
	 * @param context - ui
	 * @param attrs - interface display
	 */
	public ChargeButton(Context context, AttributeSet attrs)
	{ this(context, attrs, 0); }

	/*
	 * Constructor
	 * @param context - ui
	 */
	public ChargeButton(Context context)
	{ this(context, null); }

//Fancy presentation

	/**
	 * Configure the button
	 * @param type - button action
	 */
	public void setType(int type)
	{
		//Invalid type
		if (type < 0 || type >= typeTitles.length)
			return;

		//Remember
		this.type = type;

		//Refresh the button state
		setTitle(typeTitles[type]);
		setColor(typeColors[type]);
	}

	/**
	 * Current charge type
	 * @return button action
	 */
	public int getType()
	{ return type; }

	/**
	 * Set a display title for the button
	 * @param text - button text
	 */
	public void setTitle(CharSequence text)
	{ titleView.setText(text); }

	/**
	 * Set a display title for the button
	 * @param resource - resource identifier
	 */
	public void setTitle(int resource)
	{ titleView.setText(resource); }

	/**
	 * Set the color by color resource
	 * @param resource - color resource identifier
	 */
	public void setColor(int resource)
	{
		//Resolve the colour
		color = ContextCompat.getColor(context, resource);

		//Update display
		applyColors();
	}

	/**
	 * Start progress animation
	 */
	public final void startAnimation()
	{
		animating = true;

		//Start the progress animation
		progressAnimator.start();

		//Show the rotating layer
		rotateDrawable.setAlpha(255);
	}

	/*
	 * Refresh the button color, if necessary
	 */
	private void applyColors()
	{
		//Filled
		if (active)
		{
			int textColor = ContextCompat.getColor(context, R.color.colorBackground);

			outerDrawable.setColor(color);
			pulseDrawable.setColor(color);
			pulseDrawable.setStroke(4, color);
			titleView.setTextColor(textColor);
		}

		//Outline only
		else
		{
			int textColor = color;

			outerDrawable.setColor(ContextCompat.getColor(context, R.color.colorBackground));
			pulseDrawable.setStroke(4, textColor);
			pulseDrawable.setColor(Color.TRANSPARENT);
			titleView.setTextColor(textColor);
		}
	}

	//Update the selection state and stop any running animation
	public final void refresh()
	{
		boolean  selected = getInfoData().isTypeSelected(type);

		if (animating)
		{
			//Stop progress bar
			rotateDrawable.setAlpha(0);
			progressAnimator.end();

			animating = false;
		}

		if (active != selected)
		{
			active = selected;

			applyColors();
		}
	}
}
