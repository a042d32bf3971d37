/*
 * Fixes the two values handed to ObdFrameCommand at 240 and 5.
 */
package unnamed;

public final class EndSessionCommand extends ObdFrameCommand
{
	public EndSessionCommand()
	{
		super(240, 5);
	}
}
