/*
 * Action of type 3 that sends ClearWaterNeedCommand wrapped in five other commands. On success or
 * failure it updates the stored water-need settings, then removes the task.
 */
package unnamed;

public final class WaterNeedSequence extends ActionSequence {

    @Override
    protected final void setActionType() {
        actionType = 3;
    }

    @Override
    public final void addStep(ObdFrameCommand step) {
        // The base constructor passes ClearWaterNeedCommand here, so it lands at index 1. The base
        // onRetry resets indices 0, 1 and 5 when that command is not in state 2.
        commands.add(new OpenSessionCommand());
        commands.add(step);
        commands.add(new SlowFrameCommand());
        commands.add(new FastProtocolCommand());
        commands.add(new AtBypassInitCommand());
        commands.add(new EndSessionCommand());
    }

    @Override
    protected final void onSuccess() {
        AppContext ctx = AppContext.getInstance();
        // Only a waterNeed of 3 triggers the update: levels 1 and 2 are kept, and any other level,
        // such as 0, becomes 1. waterNeed is then stored as the string "3".
        if (ctx != null && ctx.waterNeed == 3) {
            if (ctx.waterNeedLevel == 1 || ctx.waterNeedLevel == 2) {
                ctx.setWaterNeedLevel(ctx.waterNeedLevel);
            } else {
                ctx.setWaterNeedLevel(1);
            }
            ctx.prefs.edit().putString("waterneed_preference", Integer.toString(ctx.waterNeed)).apply();
        }
        super.onSuccess();
    }

    public WaterNeedSequence(CheckScreenView view) {
        super(view, new ClearWaterNeedCommand());
    }
}
