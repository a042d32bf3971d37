/*
 * Action panel with four charge-type buttons in two rows; a tap asks for that charge type. A click
 * counts only when no action is done, ChargeInfo has no pending target, the button is not active
 * and differs from the current type. It then stores targetIndex and calls startAction;
 * createAction animates that button and returns a ChargeAction. When the action finishes, its
 * index goes into ChargeInfo.target. onUpdateView and prepareState read that field under the
 * ChargeInfo class lock to keep the pending button animating.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import melrivik.checkelec.R;
import melrivik.checkelec.view.ChargeButton;

public final class ChargeButtonPanel extends CheckScreenView {

    /**
     * Fetched through DataPoint.create on each call instead of being cached in a field.
     */
    private ChargeInfo getChargeInfo() {
        return (ChargeInfo) DataPoint.create(DataPoint.TYPE_CHARGE_INFO);
    }

    @Override
    protected final boolean isDataReady() {
        return getChargeInfo().isValid();
    }

    @Override
    protected final void setActionType() {
        actionType = 4;
    }

    @Override
    protected final void createDataRows() {
        dataRows = new DataPoint[1];
        dataRows[0] = DataPoint.create(DataPoint.TYPE_CHARGE_INFO);
    }

    public ChargeButtonPanel(Context ctx) {
        super(ctx);

        adapter.fullHeight = true;
        fillHeight();

        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.charge_buttons, null, false);

        // Height 0 with weight 1 gives each button an equal share of its row's height; all four
        // buttons share this one params object.
        ViewGroup.MarginLayoutParams buttonParams
                = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

        // 25 dp converted to pixels for the screen density, for example 50 px at density 2.
        int margin = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25f, getResources().getDisplayMetrics());

        buttonParams.setMargins(margin, margin, margin, margin);

        for (int i = 0; i < buttons.length; i++) {

            buttons[i] = new ChargeButton(ctx);
            buttons[i].setLayoutParams(buttonParams);
            // Button i gets type i, the same 0 to 3 numbering returned by ChargeInfo.getTypeIndex.
            buttons[i].setType(i);

            final int buttonIndex = i;

            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks and startAction run while holding the panel's lock.
                    synchronized (ChargeButtonPanel.this) {
                        if (!actionDone)
                            if (getChargeInfo().target == -1)
                                // not pending
                                if (!buttons[buttonIndex].active)
                                    // not click same button
                                    if (buttonIndex != activeIndex) {
                                        targetIndex = buttonIndex;
                                        startAction();
                                    }
                    }
                }
            });
        }

        // Buttons 0 and 1 go in the first row, buttons 2 and 3 in the second.
        LinearLayout sub = (LinearLayout) contentView.findViewById(R.id.charge_main1);
        sub.addView(buttons[0]);
        sub.addView(buttons[1]);
        sub = (LinearLayout) contentView.findViewById(R.id.charge_main2);
        sub.addView(buttons[2]);
        sub.addView(buttons[3]);

        showEmpty = false;
        clearOnRefresh = true;
    }

    /**
     * activeIndex is the type currently read from ChargeInfo; targetIndex is the type the last
     * accepted click asked for.
     */
    private int activeIndex = 0;
    private int targetIndex = 0;

    ChargeButton[] buttons = new ChargeButton[4];

    @Override
    protected final boolean canStart() {
        return true;
    }

    @Override
    protected final ActionSequence createAction() {

        Log.d("CHARGE_MANAGER", "action callback");

        buttons[targetIndex].startAnimation();

        return new ChargeAction(this, targetIndex);
    }

    @Override
    public final void setFromActionQuery(ActionSequence seq) {
        ChargeAction ca = (ChargeAction) seq;
        // Restores the requested type from an existing action so this panel reflects it.
        targetIndex = ca.targetIndex;
    }

    @Override
    public final void onActionFinished(ActionSequence seq) {

        Log.d("CHARGE_MANAGER", "notify !!! End Of Action !!!");

        ChargeInfo ci = getChargeInfo();
        int target = ((ChargeAction) seq).targetIndex;

        // Only indexes 0 to 3 are stored; anything else leaves target unchanged, so it stays at -1
        // when nothing is pending.
        if (target >= 0 && target < 4)
            ci.target = target;

        Log.d("CHARGE_MANAGER", "set target = " + Integer.toString(((ChargeAction) seq).targetIndex));

        super.onActionFinished(seq);
    }

    @Override
    protected final void onUpdateView() {
        Log.d("CHARGE_MANAGER", "refresh callback");
        ChargeInfo ci = getChargeInfo();
        synchronized (ChargeInfo.class) {
            int target = ci.target;
            Log.d("CHARGE_MANAGER", "get target = " + Integer.toString(target));
            // A target of -1 means nothing is pending, so no button animates.
            if (target >= 0)
                buttons[target].startAnimation();
        }
        super.clearData();
    }

    @Override
    protected final void prepareState() {
        Activity ma = (Activity) getContext();
        // Runs on the UI thread because it refreshes and animates the button views.
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChargeInfo ci = getChargeInfo();
                synchronized (ChargeInfo.class) {
                    int target = ci.target;
                    activeIndex = ci.getTypeIndex();

                    for (ChargeButton cb : buttons)
                        cb.refresh();

                    // With a request pending, its button keeps animating; otherwise the panel
                    // finishes at once.
                    if (target >= 0)
                        buttons[target].startAnimation();
                    else
                        onFinish();
                }
            }
        });
    }
}
