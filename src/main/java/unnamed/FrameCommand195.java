package unnamed;

public final class FrameCommand195 extends ObdFrameCommand
{
	public FrameCommand195()
	{
		// With headers on, the expected length is (3+0)*2=6.
		super(195, 20, true);
	}
}
