package unnamed;

public final class PrimarySequence extends StandardSequence {

    public PrimarySequence(CheckScreenView view) {
        super(view, new ClearFaultsCommand());
    }

    @Override
    protected final void executeCommands() {
        // Compared with the screen's actionType in applyAction and onActionFinished.
        state2 = 3;
    }
}
