/*
 * Check task run at service state 9 that adds close, fast and bypass commands after the three
 * OkCheckSequence ones, six commands in all.
 */
package unnamed;

public final class AltCheckSequence extends OkCheckSequence {

    public AltCheckSequence() {
        commands.add(new AtProtocolCloseCommand());
        commands.add(new FastProtocolCommand());
        commands.add(new AtBypassInitCommand());
    }

    @Override
    protected final boolean canRun() {
        return service.state == 9;
    }
}
