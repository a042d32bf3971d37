package melrivik.checkelec.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melrivik.checkelec.R;

import unnamed.ActivityBaseView;
import unnamed.DataListener;
import unnamed.DataPoint;

/**
 * Simple display of a data point's value, unit and title
 */
public class DataDisplay extends ActivityBaseView implements DataListener
{
//Resources

	//Data access
	public DataPoint data = null;

	//GUI agents
	protected TextView   valueView;
	protected boolean    hasValue = false;
	public    CharSequence getText()                         { return valueView.getText(); }

	protected TextView   unitView;
	protected TextView   titleView;

	//Typesetting
	private float textScale = 1;
	private float valueTextSize;

	/*
	 * Constructor
	 * @param context - resources
	 * @param attrs - settings
	 * @param defStyle - default style
	 */
	public DataDisplay(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		//GUI
		View view = LayoutInflater.from(getContext()).inflate(getLayout(), this);
		view.setLayerType(LAYER_TYPE_SOFTWARE, null);

		//Find and configure value display
		valueView = (TextView) view.findViewById(R.id.disp_value);
		unitView  = (TextView)  view.findViewById(R.id.disp_unit);
		titleView = (TextView) view.findViewById(R.id.disp_title);

		//Import configuration
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DataDisplayAttrs);

		//Read the text scale
		textScale = a.getFloat(1, 1);

		//Release resource
		a.recycle();

		//Scaled text?
		if (textScale != 1)
		{
			//Set the scale factors
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueView.getTextSize() * textScale);
			unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitView.getTextSize() * textScale);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * textScale);
		}
		valueTextSize = valueView.getTextSize();

		//Refresh the display
		showPlaceholder();
	}

	/**
	 * Minimal constructor
	 * @param context - resources
	 */
	public DataDisplay(Context context)
	{ this(context, null); }

	/**
	 * Constructor
	 * @param attrs - settings
	 */
	public DataDisplay(Context context, AttributeSet attrs)
	{ this(context, attrs, 0); }

	/**
	 * Specifies the layout to inflate
	 * @return view layout
	 */
	public int getLayout()
	{ return R.layout.data_display; }

	/**
	 * Display a dummy placeholder
	 */
	public final void showPlaceholder()
	{
		valueView.setText("---");
		hasValue = false;
	}

	/**
	 * Set a display unit for the number
	 * @param unit - unit string
	 */
	public void setUnit(CharSequence unit)
	{
		unitView.setText(unit);
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) unitView.getLayoutParams();

		if (unit.length() == 0)
			margins.setMargins(0, 0, 0, 0);
		else
			margins.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0, 0);
	}

	/**
	 * Set a display title for the number
	 * @param title - title string
	 */
	public void setTitle(CharSequence title)
	{ titleView.setText(title); }

	/**
	 * Set the text colour
	 * @param color - color value
	 */
	public void setColor(int color)
	{
		//Apply to all text views
		titleView.setTextColor(color);
		unitView.setTextColor(color);
		valueView.setTextColor(color);
	}

	//Notify the view when data arrives.
	@Override
	public final void onDataChanged(DataPoint data)
	{
		//Refresh on the UI thread
		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				updateDisplay();
			}
		});
	}

	/*
	 * Update for data change
	 */
	public void updateDisplay()
	{
		if (data != null)
		{
			if (data.isValid())
			{
				//Display the new value
				hasValue = true;
				CharSequence text = data.toString();

				//Vertical size control (getDimension gives pixels)
				if (text.length() > 20)
					valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.data_value_textSize_sp) / 3);
				else if (text.length() > 10)
					valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.data_value_textSize_sp) / 2);
				else
					valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

				//Update display
				setText(text);
			}
			else
				showPlaceholder();
		}
	}

	/**
	 * Set the screen text
	 */
	public void setText(CharSequence text)
	{
		if (valueView != null)
			valueView.setText(text);
	}

//Monitor a data point

	/**
	 * Move data point, properly 'unwatching' the previous point
	 */
	public void setData(DataPoint point)
	{
		detachData();
		data = point;
		refreshLabels();
		updateDisplay();

		//Watch the data point
		data.addListener(this);
	}

	/**
	 * Current data point
	 * @return point
	 */
	public DataPoint getData()
	{ return data; }

	/**
	 * Refresh the number label display
	 */
	public final void refreshLabels()
	{
		if (data != null && titleView != null)
		{
			setTitle(formatTitle(data));
			setUnit(data.getUnit());
			setColor(data.getColor());
		}
	}

	/**
	 * Format the title for a data point
	 * @param data - new data
	 */
	public CharSequence formatTitle(DataPoint data)
	{ return data.getLabel(); }

	/**
	 * Stop monitoring data point
	 */
	public final void detachData()
	{
		//Stop listening to the current point
		if (data != null)
			data.removeListener(this);
	}
}
