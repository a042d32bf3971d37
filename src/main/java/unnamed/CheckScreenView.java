/*
 * Base screen that shows one item at a time in a non-scrolling RecyclerView: a WaitScreen while
 * data is collected, or the subclass's contentView once that data is ready. refresh and
 * beginCollecting bind the subclass's DataPoint rows as listeners, and each onDataChanged swaps
 * the content back in and re-arms the swipe handler. A swipe calls startAction, which queues the
 * subclass's ActionSequence on the data service once the contact check passes. onActionFinished
 * then restarts collection, and onFinish allows the next action. The views list is shared with the
 * adapter, so each change to it is followed by notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.LinkedList;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;

public abstract class CheckScreenView extends ActivityBaseView implements DataListener {

    protected abstract void setActionType();

    protected abstract void createDataRows();

    protected abstract ActionSequence createAction();

    protected abstract boolean isDataReady();

    protected abstract void prepareState();

    protected abstract boolean canStart();


    /**
     * Backing list for the adapter; showScreen and onDataChanged keep it to a single item.
     */
    private LinkedList<View> views = new LinkedList<>();
    private RecyclerView recycler;
    private WaitScreen waitScreen;

    protected View contentView;
    protected DataPoint[] dataRows = null;

    protected Context context;
    protected ViewContainerAdapter adapter;
    protected boolean active = true;
    protected int actionType;

    protected boolean showEmpty = true;
    protected boolean clearOnRefresh = false;
    protected boolean keepOpen = true;

    /**
     * True from beginCollecting until the next onDataChanged. It stops beginCollecting from
     * running twice and stops startAction from launching an action meanwhile.
     */
    private boolean collecting = false;

    /**
     * Set when an action is launched or applied and cleared by onFinish, so a swipe cannot launch
     * a second action before then.
     */
    public boolean actionDone = false;

    /**
     * Swipe handler that is never locked and calls startAction. onDataChanged attaches it when
     * active and showEmpty hold, and showScreen detaches it.
     */
    private ScrollHelper scrollHelper = new ScrollHelper(
            new ScrollHelper.SwipeCallback() {
                @Override
                public final boolean isLocked() {
                    return false;
                }

                @Override
                public final void onTriggered() {
                    startAction();
                }
            }
    );

    public final void refresh() {
        // Ready data is redrawn at once; otherwise collection starts, which keeps the wait screen
        // up until onDataChanged arrives.
        if (isDataReady()) {
            onDataChanged(null);
            // With clearOnRefresh the rows are bound again with addListener after the redraw.
            if (clearOnRefresh) {
                setData(null);
            }
        } else {
            beginCollecting();
        }
        StatusFragment fragment = AppContext.getInstance().statusFragment;
        if (fragment != null) {
            fragment.forEachTask(this);
        }
    }

    public int getActionType() {
        return actionType;
    }

    public void applyAction(ActionSequence action) {
        // Only an action of this screen's type is adopted, and only while the screen is active. It
        // is rebound to this view, and actionDone keeps a swipe from launching another.
        if (active && getActionType() == action.getActionType()) {
            action.setView(this);
            setFromActionQuery(action);
            actionDone = true;
            createAction();
        }
    }

    public void setFromActionQuery(ActionSequence action) {
    }

    public final void fillHeight() {
        recycler.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected final void showText(int id) {
        showTextWithWarning(id, 0);
    }

    protected final void showTextWithWarning(int id1, int id2) {
        showScreen(id1, id2, new WaitScreen(getContext()));
    }

    protected final void showScreen(int id1, int id2, WaitScreen waitScreen) {
        // Detaching the swipe handler first means no action can be triggered while the wait screen
        // is up.
        scrollHelper.attachToRecyclerView((RecyclerView) null);
        views.clear();

        this.waitScreen = waitScreen;
        this.waitScreen.setText(id1);
        // A zero id2 blanks the warning, so text left by an earlier call does not linger.
        if (id2 != 0) {
            this.waitScreen.setWarning(id2);
        } else {
            this.waitScreen.warningView.setText("");
        }
        if (!views.contains(this.waitScreen)) {
            views.add(this.waitScreen);
        }
        adapter.notifyDataSetChanged();
    }

    public final void startAction() {
        AppContext ctx = AppContext.getInstance();
        ContactState cs = (ContactState) DataPoint.create(DataPoint.TYPE_AC_CHARGE_CONTACT_STATE);
        // An action needs the contact state known and off; otherwise only a centered toast is
        // shown.
        ctx.showContactWarning = !cs.isValid() || cs.isOn();
        if (ctx.showContactWarning) {
            CharSequence text = getContext().getText(R.string.message_no_action_with_contact_on);
            Spannable centeredText = new SpannableString(text);
            centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            Toast.makeText(getContext(), centeredText, Toast.LENGTH_LONG).show();
        } else if (active && !collecting && !actionDone && canStart()) {
            ((MainActivity) getContext()).setDataListening(false);
            // Data listening is switched off before the task is queued, and actionDone blocks a
            // second launch until onFinish.
            actionDone = true;
            // Removes this screen as a listener of its rows while the action runs.
            if (clearOnRefresh) {
                unbindRows();
            }
            ActionSequence action = createAction();
            ((MainActivity) getContext()).dataFragment.service.addTask(action);
            // Returning skips the redraw below. Every other path, including the contact warning,
            // calls onDataChanged(null), which redraws the content, re-arms the swipe and ends any
            // collection in progress.
            return;
        }
        onDataChanged(null);
    }

    public void onActionFinished(ActionSequence action) {
        // Finished actions of other types are ignored. For this type, collection restarts on the
        // UI thread because beginCollecting changes the shown views.
        if (action.getActionType() == actionType) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    beginCollecting();
                }
            });
        }
    }

    protected void onUpdateView() {

    }

    public void onProceed() {
        // Default step taken when beginCollecting finds the data already ready.
        clearData();
    }

    protected void clearData() {
        setData(null);
    }

    public final void onFinish() {
        // Re-enables startAction and restores data listening to keepOpen.
        actionDone = false;
        ((MainActivity) getContext()).setDataListening(keepOpen);
    }

    public final void beginCollecting() {
        // The collecting flag makes repeated calls no-ops until onDataChanged clears it.
        if (!collecting) {
            ((MainActivity) getContext()).setDataListening(false);
            collecting = true;

            // Without data, a wait screen is shown and the rows are bound so their updates can
            // arrive; with data, onProceed runs instead.
            if (!isDataReady()) {
                showTextWithWarning(R.string.collecting_data_message, 0);
                clearData();
            } else {
                onProceed();
            }
        }
    }

    @Override
    public void onDataChanged(final DataPoint changed) {
        // prepareState runs on the calling thread, before the view swap is posted to the UI
        // thread.
        prepareState();
        // When the wait screen is showing, the content replaces it and the swipe handler is
        // attached. When the content is already shown, the handler is only detached and attached
        // again.
        if (!views.contains(contentView)) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    views.clear();
                    views.add(contentView);
                    adapter.notifyDataSetChanged();
                    onUpdateView();
                    if (active && showEmpty) {
                        scrollHelper.attachToRecyclerView(recycler);
                    }
                }
            });
        } else if (active && showEmpty) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    scrollHelper.attachToRecyclerView((RecyclerView) null);
                    scrollHelper.attachToRecyclerView(recycler);
                }
            });
        }
        // Cleared at once rather than inside the posted Runnable, so a new beginCollecting can
        // start before the swap is drawn.
        collecting = false;
    }

    public void setData(DataPoint data) {
        // Rows are created on the first call and reused afterwards.
        if (dataRows == null) {
            createDataRows();
        }
        if (clearOnRefresh) {
            for (DataPoint row : dataRows) {
                row.addListener(this);
            }
        } else {
            for (DataPoint row : dataRows) {
                row.addPendingListener(this);
            }
        }
    }

    public void unbindRows() {
        // A no-op before the rows exist.
        if (dataRows != null) {
            for (DataPoint row : dataRows) {
                row.removeListener(this);
            }
        }
    }

    public CheckScreenView(Context context) {
        super(context, null, 0);
        // Called before the fields below are assigned, so overrides should only set actionType.
        setActionType();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_manager, this);
        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.context = context;
        this.recycler = (RecyclerView) root.findViewById(R.id.main_container);
        // The adapter reads this same views list, so later edits to it show after
        // notifyDataSetChanged.
        this.adapter = new ViewContainerAdapter(views);
        this.recycler.setAdapter(adapter);
        // The list does not scroll vertically, so its single item stays in place.
        this.recycler.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public final boolean canScrollVertically() {
                return false;
            }
        });
    }
}
