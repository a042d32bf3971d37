/*
 * Sends the fixed text TP3, since a String plus the char '3' concatenates as text.
 */
package unnamed;

/**
 * Commande TP3.
 */
public final class ProtocolTimeoutCommand extends AtCommand
{

	private int protocolTimeout = 3;

	public ProtocolTimeoutCommand()
	{
		super("TP" + '3');
	}
}
