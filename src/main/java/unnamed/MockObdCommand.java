package unnamed;

/**
 * Commande Z.
 */
public final class MockObdCommand extends AtCommand
{
	public MockObdCommand()
	{
		this((byte) 0);
	}

	private MockObdCommand(byte a)
	{
		super("Z");
		delayAfterWriteMs = 500;

	}

	@Override
	public final boolean isOkResponse()
	{
		// Toute reponse assez longue est acceptee
		return response.length() > 5;
	}

	@Override
	public final void mockResponse()
	{
		// This is thirteen characters, so the isOkResponse override accepts it.
		response = "OBD MOCK-UP !";
	}

}
