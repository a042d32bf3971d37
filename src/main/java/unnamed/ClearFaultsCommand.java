/*
 * Fixed frame with pid 195 and value 20, headers on, so the reply check uses the header layout.
 */
package unnamed;

public final class ClearFaultsCommand extends ObdFrameCommand
{
	public ClearFaultsCommand()
	{
		super(195, 20, true);
	}
}
