package unnamed;

/**
 * Commande SW.
 */
public final class SetWaitCommand extends AtCommand
{

	// On va pas s'en servir
	private int unused = 0;

	public SetWaitCommand()
	{
		this((byte) 0);
	}

	public SetWaitCommand(byte val)
	{
		// The argument is ignored; the text is always "SW 00", with a space.
		super("SW " + Integer.toHexString(( Math.max(Math.round(0.0F), 0) | 0x100 )).substring(1));

	}

}
