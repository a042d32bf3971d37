/*
 * Sends H1 or H0 from the flag; the no-argument constructor sends H0.
 */
package unnamed;

public final class HeadersCommand extends AtCommand
{
	private boolean enabled;

	public HeadersCommand()
	{
		this(false);
	}

	public HeadersCommand(boolean val)
	{
		super("H" + ( val ? "1" : "0" ));
		enabled = val;
	}
}
