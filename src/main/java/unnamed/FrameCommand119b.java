package unnamed;

public final class FrameCommand119b extends ObdFrameCommand
{
	public FrameCommand119b(int value)
	{
		// Pid 0x77 with the given value; a negative value makes it a pid-only frame.
		super(119, value);
	}
}
