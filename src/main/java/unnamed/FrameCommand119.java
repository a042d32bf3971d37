package unnamed;

public final class FrameCommand119 extends ObdFrameCommand
{
	public FrameCommand119()
	{
		// Pid 0x77 and value 0x81, so getCommand yields "83778184".
		super(119, 129);
	}
}
