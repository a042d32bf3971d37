package unnamed;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import melrivik.checkelec.R;

import unnamed.WaitItemAdapter.WaitItem;
import unnamed.WaitItemAdapter.WaitItemHolder;

/**
 * Frame de lecture d'un parametre, avec affichage du resultat sur une vue.
 */
public final class ObdFrameWithView extends ObdFrameCommand implements WaitItem
{
	@Override
	public final CharSequence getTitle()
	{
		return param == null ? "Unknown" : param.getName();
	}

	/**
	 * Set only on the primary frame of a 3-byte parameter.
	 */
	private ObdFrameWithView secondary;

	WaitItemHolder view;
	/**
	 * Un parametre du vehicule, sur lequel la mesure va etre effectuee.
	 */
	EcuParam param;

	public ObdFrameWithView(EcuParam param)
	{
		this(param, false);
	}

	/**
	 * The primary frame reads the low byte of the value code; the secondary reads pidBase+1 with
	 * the high byte. 0x1234 gives 0x34, then 0x12.
	 */
	private ObdFrameWithView(EcuParam param, boolean isSecondary)
	{
		// Un parametre sur 3 octets est lu en deux frames
		super(187, param.getPidBase() + ( param.getLength() == 3 && isSecondary ? 1 : 0 ), param.getLength() == 3
				&& isSecondary ? param.getValueCode() / 256
				: param.getValueCode() % 256);
		if (param.getLength() == 3 && !isSecondary)
		{
			secondary = new ObdFrameWithView(param, true);
		}
		this.param = param;
	}

	@Override
	public final void bindTo(WaitItemHolder view)
	{
		this.view = view;
	}

	@Override
	public final boolean shouldRun()
	{
		return this.param.isAvailable() && super.shouldRun();
	}

	@Override
	public final void execute(InputStream input, OutputStream output) throws IOException, InterruptedException
	{
		// Afficher "lecture"
		if (this.view != null)
		{
			// View changes are posted through runOnUiThread of the view's Activity.
			final WaitItemHolder view = this.view;
			( ( Activity ) view.iconFrame.getContext() ).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					view.setValue(( ( Activity ) view.iconFrame.getContext() ).getResources().getString(R.string.read));
				}
			});
		}

		super.execute(input, output);

		// The secondary runs only after the primary succeeds, and its failure downgrades the
		// primary to state 3.
		if (state == 2 && this.param.getLength() == 3 && this.secondary != null)
		{
			this.secondary.execute(input, output);
			if (this.secondary.state != 2)
			{
				this.state = 3;
			}
		}
	}

	@Override
	public final void onNoData()
	{
		if (this.view != null)
		{
			this.param.markUpdated();
			this.view.showError();
		}
		try
		{
			// Adds the throttle the base class skips after NO DATA; an interruption here keeps the
			// interrupt flag, so the worker thread still stops.
			super.throttle();
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}

	}

	@Override
	public final void onComplete()
	{
		// La vue est passee a la seconde frame
		if (state == 2 && param.getLength() == 3 && secondary != null && view != null)
		{
			// onComplete runs before the secondary executes, so the view passes to it and the
			// primary shows nothing. A rerun finds the view passed already and leaves it there.
			secondary.view = this.view;
			view = null;
		}
		if (this.view != null)
		{
			if (state == 2)
			{
				this.param.markUpdated();
				final WaitItemHolder view = this.view;
				( ( Activity ) view.iconFrame.getContext() ).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						view.update();
					}
				});
			}
			else
			{
				this.view.showError();
			}
		}
		super.onComplete();
	}
}
