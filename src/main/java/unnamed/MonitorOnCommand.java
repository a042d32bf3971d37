/*
 * Sends M1 or M0 from the flag; the default constructor sends M1.
 */
package unnamed;

public final class MonitorOnCommand extends AtCommand
{
	private boolean enabled;

	public MonitorOnCommand()
	{
		this(true);
	}

	public MonitorOnCommand(boolean val)
	{
		super("M" + ( val ? "1" : "0" ));
		enabled = val;
	}
}
