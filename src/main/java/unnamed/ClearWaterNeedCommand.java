/*
 * Fixed frame with pid 119 and value 129 and no extra, so mode 2 with a one-byte checksum.
 */
package unnamed;

public final class ClearWaterNeedCommand extends ObdFrameCommand
{
	public ClearWaterNeedCommand()
	{
		super(119, 129);
	}
}
