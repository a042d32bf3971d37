/*
 * Task that sends one AtProtocolCloseCommand at service state 13 and does nothing on success.
 */
package unnamed;

public final class BasicCheckSequence extends ObdTask {

    public BasicCheckSequence() {
        commands.add(new AtProtocolCloseCommand());
    }

    @Override
    protected final boolean canRun() {
        return service.state == 13;
    }

    @Override
    protected final void onSuccess() {
    }
}
