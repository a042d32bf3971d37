/*
 * Sends KW1 or KW0 from the flag; the default constructor sends KW1.
 */
package unnamed;

public final class KeywordOnCommand extends AtCommand
{
	private boolean keywordOn;

	public KeywordOnCommand()
	{
		this(true);
	}

	public KeywordOnCommand(boolean val)
	{
		super("KW" + ( val ? "1" : "0" ));
		keywordOn = val;
	}
}
