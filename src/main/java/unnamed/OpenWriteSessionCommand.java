/*
 * Fixed ObdFrameCommand built from 240 and 3, holding no state.
 */
package unnamed;

public final class OpenWriteSessionCommand extends ObdFrameCommand
{
	public OpenWriteSessionCommand()
	{
		// getCommand yields "83F00389": 374%256=118, 255-118=137.
		super(240, 3);
	}
}
