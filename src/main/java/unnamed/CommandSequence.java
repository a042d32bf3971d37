/*
 * Queues the adapter setup commands in this order, for a task allowed to run only while the
 * service state is 6. On success it clears both remembered headers, so the next frame resends SH
 * and RA instead of skipping them as unchanged.
 */
package unnamed;

/**
 * Sequence d'initialisation du chip.
 */
public final class CommandSequence extends ObdTask
{

	public CommandSequence()
	{
			
		// Z comes first; its 500 ms pause after writing gives the adapter time to answer.
		commands.add(new MockObdCommand());
		commands.add(new MonitorOnCommand(false));
		commands.add(new KeywordOffCommand(( byte ) 0));
		commands.add(new AtEchoCommand(false));
		commands.add(new SearchOffCommand(( byte ) 0));
		commands.add(new HeadersCommand(true));
		commands.add(new AtAllowLongCommand(( byte ) 0));
		commands.add(new AtNumberedCommand(0));
		commands.add(new SetTimeoutCommand(750));
		commands.add(new ProtocolTimeoutCommand());
		commands.add(new IsoInitCommand("71"));
		commands.add(new KeywordOnCommand(false));
		commands.add(new SetWaitCommand(( byte ) 0));
	}

	/**
	 * Oublie les derniers entetes envoyes.
	 */
	@Override
	protected final void onSuccess()
	{
		ResponseHeaderCommand.resetLastHeader();
		ShortHeaderCommand.resetLastHeader();
	}

	@Override
	protected final boolean canRun()
	{
		return service.state == 6;
	}
}
