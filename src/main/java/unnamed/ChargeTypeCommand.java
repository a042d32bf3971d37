/*
 * Frame command with pid 119 and the caller's value as its second byte, checksummed by
 * ObdFrameCommand.
 */
package unnamed;

public final class ChargeTypeCommand extends ObdFrameCommand
{
	public ChargeTypeCommand(int value)
	{
		super(119, value);
	}
}
