/*
 * Action of type 3 whose step, ClearFaultsCommand, is wrapped in open and end session commands.
 */
package unnamed;

public final class PrimarySequence extends StandardSequence {

    public PrimarySequence(CheckScreenView view) {
        super(view, new ClearFaultsCommand());
    }

    @Override
    protected final void setActionType() {
        actionType = 3;
    }
}
