package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.BlockingQueue;

/**
 * Tache qui execute une frame et transmet la reponse aux listeners.
 */
public final class CommandListener extends ObdTask
{
	private int pidGroup = 0;
	private int valueGroup = 0;
	private int extraGroup = -1;
	/**
	 * Liste, attribuee lors de l'initialisation
	 */
	public BlockingQueue<DataPoint2> listeners;
	protected byte[] buffer = new byte[12];;

	public CommandListener()
	{
		setPid(0);
		setValue(0);
		// setPid and setValue ran while the list was empty, so they only stored fields. The frame
		// is index 0.
		commands.add(new FrameCommandExt(pidGroup, valueGroup, extraGroup));
	}

	public final void setPid(int snif)
	{
		pidGroup = snif;
		if (commands.size() > 0)
		{
			executeCommands().setFrameLength(snif);
		}
	}

	public final void setValue(int snif)
	{
		// Au-dela de 255, la valeur est separee en valeur et extra
		if (snif > 255)
		{
			this.valueGroup = snif / 256;
			this.extraGroup = snif % 256;
		}
		else
		{
			this.valueGroup = snif;
			extraGroup = -1;
		}
		if (commands.size() > 0)
		{
			FrameCommandExt cmdObject = executeCommands();
			cmdObject.setFrameCount(this.valueGroup);
			// An extra of -1 sets frame type 12; anything else sets 2.
			cmdObject.setFrameIndex(extraGroup);
		}
	}

	private FrameCommandExt executeCommands()
	{
		return (FrameCommandExt)commands.get(0);
	}

	/**
	 * Transmet la reponse de la commande aux listeners
	 */
	@Override
	protected final void onSuccess()
	{
		// One timestamp is used for all listeners, and listeners must be assigned before a
		// success.
		Date ct = Calendar.getInstance().getTime();
		String r = commands.get(0).getResponse();
		for (DataPoint2 snif : listeners)
		{
			snif.update(r, ct);

		}

	}

	/**
	 * Transmet "NO DATA" aux listeners
	 */
	@Override
	protected final void onPartial()
	{
		Date ct = Calendar.getInstance().getTime();
		for (DataPoint2 snif : listeners)
		{
			snif.update("NO DATA", ct);

		}

	}

	@Override
	protected final boolean canRun()
	{
		boolean res = service.state == 13;

		// Pour 119/128, il faut en plus que l'application soit prete
		if (res && pidGroup == 119 && valueGroup == 128)
		{
			// Without an AppContext instance, only the service state decides.
			AppContext app = AppContext.getInstance();
			if (null != app)
			{
				res = app.ecuReady;

			}
		}
		return res;

	}

}
