/*
 * Sends IIA followed by the given text; the default constructor appends 33.
 */
package unnamed;

/**
 * Commande IIA.
 */
public final class IsoInitCommand extends AtCommand
{
	private String initValue;

	public IsoInitCommand()
	{
		this("33");
	}

	public IsoInitCommand(String val)
	{
		super("IIA" + val);
		initValue = val;
	}
}
