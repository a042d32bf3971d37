/*
 * Declares an AT command with code "AL"; both constructors build the same command.
 */
package unnamed;

public final class AtAllowLongCommand extends AtCommand {

    private boolean allowLong = true;

    public AtAllowLongCommand() {
        this((byte)0);
    }

    public AtAllowLongCommand(final byte b) {
        super("AL");
    }
}
