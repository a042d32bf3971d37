/*
 * Fixed ObdFrameCommand built from 240 and 1, holding no state.
 */
package unnamed;

public final class OpenSessionCommand extends ObdFrameCommand
{
	public OpenSessionCommand()
	{
		// getCommand yields "83F0018B": 372%256=116, 255-116=139.
		super(240, 1);
	}
}
