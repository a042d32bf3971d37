/*
 * Action of type 1 that sends one OpenSessionCommand at service state 13. Its empty onSuccess
 * leaves it registered after success or failure.
 */
package unnamed;

public final class SingleStepSequence extends ActionSequence {

    public SingleStepSequence(CheckScreenView view) {
        super(view, new OpenSessionCommand());
    }

    @Override
    public final void setView(CheckScreenView view) {
        super.setView(view);
        if (view instanceof ObdTask.TaskListener) {
            setListener((ObdTask.TaskListener) view);
        }
    }

    @Override
    protected final boolean canRun() {
        return service.state == 13;
    }

    @Override
    protected final void onRetry() {
        commands.get(0).reset();
    }

    @Override
    protected final void onSuccess() {
    }

    @Override
    protected final void setActionType() {
        actionType = 1;
    }
}
