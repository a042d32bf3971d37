/*
 * Action of type 5 that writes each modified EcuParam. It sends a write-session command, one
 * ObdFrameWithView per modified param, then four closing commands. Example: 3 params with 2
 * modified give 7 commands, with indices 1 and 2 as the param steps.
 */
package unnamed;

import java.util.LinkedList;

public final class ParamListSequence extends ActionSequence {

    @Override
    protected final void setActionType() {
        actionType = 5;
    }

    public ParamListSequence(CheckScreenView view, LinkedList<EcuParam> params) {
        // The super constructor makes OpenWriteSessionCommand command 0, ahead of the parameter steps.
        super(view, new OpenWriteSessionCommand());
        for (EcuParam param : params) {
            if (param.isModified()) {
                commands.add(new ObdFrameWithView(param));
            }
        }
        commands.add(new SlowFrameCommand());
        commands.add(new FastProtocolCommand());
        commands.add(new AtBypassInitCommand());
        commands.add(new EndSessionCommand());
    }

    @Override
    protected final void onRetry() {

        // the parameter steps sit between the first command and the four closing commands
        boolean roll = true;
        // If any param step is not in state 2, the five surrounding commands are reset while the
        // param steps keep their state. With no modified params the slice is empty, so roll stays
        // true and nothing is reset.
        for (ObdCommand cmd : commands.subList(1, commands.size() - 4)) {
            roll = roll && cmd.state == 2;
        }
        if (!roll) {
            commands.get(0).reset();
            commands.get(commands.size() - 4).reset();
            commands.get(commands.size() - 3).reset();
            commands.get(commands.size() - 2).reset();
            commands.get(commands.size() - 1).reset();
        }
    }

    public final LinkedList<WaitItemAdapter.WaitItem> getParamSteps() {
        LinkedList<WaitItemAdapter.WaitItem> items = new LinkedList<>();
        // Each param step is cast to WaitItem, so ObdFrameWithView must implement it. The returned
        // list is a new list built from the slice.
        for (ObdCommand cmd : commands.subList(1, commands.size() - 4)) {
            items.add((WaitItemAdapter.WaitItem) cmd);
        }
        return items;
    }
}
