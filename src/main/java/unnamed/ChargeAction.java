/*
 * Charge-type sequence whose constructor sends a ChargeTypeCommand with the code that targetIndex
 * picks.
 */
package unnamed;

/**
 * Sets the charge type: 0 normal, 1 equalisation, 2 maintenance, 3 initialisation.
 */
public final class ChargeAction extends StandardSequence {

    /**
     * Indexed by targetIndex: index 1 sends 0x91, and an index outside 0 to 3 throws.
     */
    private static final int[] CODES = {0x92, 0x91, 0x90, 0x94};

    public int targetIndex;

    public ChargeAction(CheckScreenView view, int targetIndex) {
        super(view, new ChargeTypeCommand(CODES[targetIndex]));
        this.targetIndex = targetIndex;
    }

    @Override
    protected final void setActionType() {
        // ChargeButtonPanel's actionType.
        actionType = 4;
    }
}
