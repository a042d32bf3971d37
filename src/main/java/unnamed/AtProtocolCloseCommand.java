/*
 * AT command with the fixed code "PC" and no parameters.
 */
package unnamed;

public final class AtProtocolCloseCommand extends AtCommand {

    public AtProtocolCloseCommand() {
        super("PC");
    }
}
