/*
 * AT command whose code is "E1" or "E0" from the echo flag, which defaults to on.
 */
package unnamed;

public final class AtEchoCommand extends AtCommand {
    private boolean echoOn;

    public AtEchoCommand () {
        this(true);
    }

    public AtEchoCommand(final boolean echoOn) {
        super("E" + (echoOn ? "1" : "0"));
        this.echoOn = echoOn;
    }
}
