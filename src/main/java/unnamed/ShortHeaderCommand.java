package unnamed;

/**
 * Commande SH : definit l'entete des requetes.
 */
public final class ShortHeaderCommand extends AtCommand
{

	private String header;
	/**
	 * Shared by all instances. It holds the header of the last completed send and is compared in
	 * shouldRun.
	 */
	private static String lastHeader;

	/*
	 * Oublie le dernier entete envoye, pour qu'il soit renvoye
	 */
	public static void resetLastHeader()
	{
		lastHeader = null;
	}

	public ShortHeaderCommand(String header)
	{
		// Goes through the overriding setCommand, giving "SH" plus the header. header has no
		// initializer, so the value set here survives.
		super(header);
	}

	public final void setHeader(String str)
	{
		setCommand(str);
	}

	@Override
	protected final void setCommand(String str)
	{
		super.setCommand("SH" + str);
		header = str;
	}

	@Override
	public final boolean shouldRun()
	{
		// Inutile de renvoyer le meme entete que la derniere fois
		return !header.equals(lastHeader);
	}

	/*
	 * Save header so that further instances that do not need to be ran can be skipped
	 */
	@Override
	public final void onComplete()
	{
		lastHeader = header;
	}

}
