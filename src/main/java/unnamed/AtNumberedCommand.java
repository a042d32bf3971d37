/*
 * AT command constructed with "AT" followed by the given number in decimal, default 1.
 */
package unnamed;

public final class AtNumberedCommand extends AtCommand {

    private int number;

    public AtNumberedCommand() {
        this(1);
    }

    public AtNumberedCommand(final int number) {
        super("AT" + Integer.toString(number));
        this.number = number;
    }
}
