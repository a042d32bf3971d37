/*
 * Command with the fixed text S0, built the same way by either constructor.
 */
package unnamed;

public final class SearchOffCommand extends AtCommand
{
	private boolean enabled = false;

	public SearchOffCommand()
	{
		this((byte) 0);
	}

	public SearchOffCommand(byte val)
	{
		super("S0");

	}
}
