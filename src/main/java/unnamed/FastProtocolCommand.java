/*
 * Same SI command as its parent, with maxRetries set to 1 and every reply accepted.
 */
package unnamed;

public final class FastProtocolCommand extends SlowProtocolCommand
{
	public FastProtocolCommand()
	{
		maxRetries = 1;
	}

	/**
	 * Toujours OK.
	 */
	@Override
	public final boolean isOkResponse()
	{
		return true;
	}

}
