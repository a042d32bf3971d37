package unnamed;

public final class FrameCommandExt extends ObdFrameCommand
{

	/**
	 * Constructeur vide
	 */
	public FrameCommandExt()
	{
		this((byte)0);
	}
	private FrameCommandExt(byte a)
	{
		this(( char ) 0);
	}
	private FrameCommandExt(char a)
	{
		// Pid 0 on its own, then frame type 12 for the expected length.
		super(0, -1);
		setFrameType(12);
	}
	/**
	 * @param pid
	 * @param value
	 * @param extra
	 */
	public FrameCommandExt(int pid, int value, int extra)
	{
		super(pid, value, extra);
		setFrameType(12);
	}

	/**
	 * NO DATA est accepte pour le pid 238 valeur 2, sinon verification du parent
	 */
	@Override
	public final boolean isOkResponse()
	{
		return super.getPid() == 238 && super.getValue() == 2 && response.equals("NO DATA") ? true : super.isOkResponse();
	}
	/**
	 * These three setters change pid, value and extra, and each one rebuilds the command text.
	 */
	public final void setFramePid(int pid)
	{
		super.setPid(pid);
	}
	public final void setFrameValue(int value)
	{
		super.setValue(value);
	}
	public final void setFrameExtra(int extra)
	{
		super.setExtra(extra);
	}

}
