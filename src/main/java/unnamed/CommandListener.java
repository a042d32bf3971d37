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
	public BlockingQueue<DataPoint> listeners;
	protected byte[] buffer = new byte[12];

	public CommandListener()
	{
		setEcuId(0);
		setCommandId(0);
		// setEcuId and setCommandId ran while the list was empty, so they only stored fields. The frame
		// is index 0.
		commands.add(new FrameCommandExt(pidGroup, valueGroup, extraGroup));
	}

	public final void setEcuId(int id)
	{
		pidGroup = id;
		if (commands.size() > 0)
		{
			getFrame().setFramePid(id);
		}
	}

	public final void setCommandId(int id)
	{
		// Au-dela de 255, la valeur est separee en valeur et extra
		if (id > 255)
		{
			this.valueGroup = id / 256;
			this.extraGroup = id % 256;
		}
		else
		{
			this.valueGroup = id;
			extraGroup = -1;
		}
		if (commands.size() > 0)
		{
			FrameCommandExt frame = getFrame();
			frame.setFrameValue(this.valueGroup);
			// An extra of -1 sets frame type 12; anything else sets 2.
			frame.setFrameExtra(extraGroup);
		}
	}

	private FrameCommandExt getFrame()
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
		for (DataPoint point : listeners)
		{
			point.update(r, ct);

		}

	}

	/**
	 * Transmet "NO DATA" aux listeners
	 */
	@Override
	protected final void onPartial()
	{
		Date ct = Calendar.getInstance().getTime();
		for (DataPoint point : listeners)
		{
			point.update("NO DATA", ct);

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
