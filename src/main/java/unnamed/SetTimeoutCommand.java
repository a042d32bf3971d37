package unnamed;

/**
 * Commande ST : delai de reponse, par pas de 4 ms.
 */
public final class SetTimeoutCommand extends AtCommand
{

	private int timeout;

	public SetTimeoutCommand()
	{
		this(0);
	}

	public SetTimeoutCommand(int val)
	{
		// Divides by 4 as integers first, so 750 gives 187, sent in lower case as "STbb".
		super("ST" + Integer.toHexString(( Math.max(Math.round(val / 4), 0) | 0x100 )).substring(1));
		timeout = val;
	}

}
