package unnamed;

public final class FrameCommand240a extends ObdFrameCommand
{
	public FrameCommand240a()
	{
		// getCommand yields "83F00587": 240+0x83+5=376, 376%256=120, 255-120=135.
		super((int) 240, (int) 5);
	}
}
