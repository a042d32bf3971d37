/*
 * Headers-on pid 15 frame. On success it clears ecuReady, and throttle pads the command to 6 s.
 */
package unnamed;

public final class SlowFrameCommand extends ObdFrameCommand
{
	public SlowFrameCommand()
	{
		minIntervalMs = 6000;
	}

	@Override
	public final void onSuccess()
	{
		AppContext app = AppContext.getInstance();
		if (null != app)
		{
			app.ecuReady = false;
		}
	}
}
