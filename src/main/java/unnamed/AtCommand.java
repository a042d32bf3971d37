/*
 * Base for AT commands: its setCommand override prefixes each given command string with "AT".
 */
package unnamed;

public abstract class AtCommand extends ObdCommand {
    
    public AtCommand(final String command) {
        super(command);
    }
    
    @Override
    protected void setCommand(final String command) {
        super.setCommand("AT" + command);
    }
}
