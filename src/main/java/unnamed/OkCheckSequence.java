/*
 * Check task that runs its three commands at service state 10 and sets passed when command 0's
 * response ends with "OK".
 */
package unnamed;

public class OkCheckSequence extends ObdTask {

    public boolean passed;

    public OkCheckSequence() {
        passed = false;
        commands.add(new FastProtocolCommand());
        commands.add(new AtBypassInitCommand());
        commands.add(new EndSessionCommand());
    }

    @Override
    protected boolean canRun() {
        return service.state == 10;
    }

    /**
     * Final, so subclasses such as AltCheckSequence keep this test; nothing here sets passed back
     * to false.
     */
    @Override
    protected final void onSuccess() {
        if (commands.get(0).getResponse().endsWith("OK")) {
            passed = true;
        }
    }
}
