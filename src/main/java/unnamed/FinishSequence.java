/*
 * Action of type 0 that sends one EndSessionCommand at service state 13. Its empty onSuccess,
 * which is also reached on failure, never calls removeTask.
 */
package unnamed;

public final class FinishSequence extends ActionSequence {

    public FinishSequence(CheckScreenView view) {
        super(view, new EndSessionCommand());
    }

    @Override
    protected final boolean canRun() {
        return service.state == 13;
    }

    @Override
    protected final void setActionType() {
        actionType = 0;
    }

    @Override
    protected final void onSuccess() {
    }
}
