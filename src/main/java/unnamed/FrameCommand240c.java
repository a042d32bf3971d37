package unnamed;

public final class FrameCommand240c extends ObdFrameCommand
{
	public FrameCommand240c()
	{
		// getCommand yields "83F00389": 374%256=118, 255-118=137.
		super((int) 240, (int) 3);
	}
}
