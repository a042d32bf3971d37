/*
 * Base for ObdTask actions tied to a CheckScreenView. The constructor fixes actionType, binds the
 * view and passes the first step to addStep, which subclasses may override to wrap that step in
 * more commands. Tasks run only at service state 13 unless a subclass overrides canRun. By default
 * both success and failure end by removing the task from the service.
 */
package unnamed;

public abstract class ActionSequence extends ObdTask {

    protected int actionType;
    public CheckScreenView view;

    protected abstract void setActionType();

    @Override
    protected boolean canRun() {
        return service.state == 13;
    }

    public final int getActionType() {
        return actionType;
    }

    public ActionSequence(CheckScreenView view, ObdFrameCommand step) {
        // This runs from the base constructor, before any subclass fields are initialised, so
        // overrides should only set actionType.
        setActionType();
        setView(view);
        addStep(step);
    }

    public void addStep(ObdFrameCommand step) {
        commands.add(step);
    }

    public void setView(CheckScreenView view) {
        this.view = view;
    }

    @Override
    protected void onSuccess() {
        service.removeTask(this);
    }

    @Override
    protected final void onException() {
        onSuccess();
    }

    @Override
    protected void onRetry() {
        // Reads command 1, so it expects at least two commands. When that command's state is not
        // 2, the first, second and last commands are reset for the next attempt.
        if (commands.get(1).state != 2) {
            commands.get(0).reset();
            commands.get(1).reset();
            commands.get(commands.size() - 1).reset();
        }
    }
}
