/*
 * Command with the fixed text L0, built the same way by either constructor.
 */
package unnamed;

public final class KeywordOffCommand extends AtCommand
{
	private boolean enabled = false;

	public KeywordOffCommand()
	{
		this((byte) 0);
	}

	public KeywordOffCommand(byte val)
	{
		super("L0");

	}
}
