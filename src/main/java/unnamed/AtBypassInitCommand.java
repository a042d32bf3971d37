/*
 * AT command with code "BI" that sets both write delays to zero.
 */
package unnamed;

public final class AtBypassInitCommand extends AtCommand {

    public AtBypassInitCommand() {
        super("BI");
        this.delayBeforeWriteMs = 0;
        this.delayAfterWriteMs = 0;
    }
}
