package unnamed;

public final class FrameCommand240b extends ObdFrameCommand
{
	public FrameCommand240b()
	{
		// getCommand yields "83F0018B": 372%256=116, 255-116=139.
		super((int) 240, (int) 1);
	}
}
