/*
 * Base for actions whose single step is wrapped in open session and end session commands. The base
 * constructor's addStep call builds those three commands.
 */
package unnamed;

public abstract class StandardSequence extends ActionSequence {

    public StandardSequence(CheckScreenView view, ObdFrameCommand step) {
        super(view, step);
    }

    @Override
    public final void addStep(ObdFrameCommand step) {
        commands.add(new OpenSessionCommand());
        commands.add(step);
        commands.add(new EndSessionCommand());
    }
}
