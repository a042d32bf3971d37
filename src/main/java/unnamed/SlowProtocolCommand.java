/*
 * Sends SI, waits 2200 ms after writing, and reads the reply for up to 10 s.
 */
package unnamed;

public class SlowProtocolCommand extends AtCommand
{
	public SlowProtocolCommand()
	{
		super("SI");
		readTimeoutMs = 10000;
		delayBeforeWriteMs = 0;
		delayAfterWriteMs = 2200;

	}
}
