/*
 * Screen for the ECU: a group list panel plus an overlay editor that holds at most one
 * EcuParamEditRow. ShowEditor puts its row into the list shared with the RecyclerView adapter,
 * refreshes it, attaches the swipe helper and shows the overlay. closeEditor empties the list,
 * hides the overlay and detaches the helper. The overlay closes on a tap on its background, on
 * onCancel and on a swipe dismissal, and onStop reports the screen closing unless the activity is
 * only being recreated.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedList;

import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;

public final class EcuFragment extends ActionFragment {
    RelativeLayout editLayout;
    RecyclerView editContainer;
    ViewContainerAdapter itemAdapter;
    /**
     * Rows of the editor list, handed to the adapter in onViewCreated and changed only by
     * ShowEditor and closeEditor.
     */
    LinkedList<View> items = new LinkedList<>();

    /**
     * Attached only while the editor is shown; a dismissal it reports closes the editor.
     */
    ScrollHelper swipeHelper = new ScrollHelper(new ScrollHelper.SwipeCallback() {
        @Override
        public final void onDismiss() {
            closeEditor();
        }

        @Override
        public final boolean isEnabled() {
            return false;
        }
    });

    public EcuFragment() {
        this.enabled = false;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_ecu;
    }

    @Override
    protected final CheckScreenView createPanel() {
        return new EcuGroupListView(this.getContext());
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.editLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
        this.editContainer = (RecyclerView) view.findViewById(R.id.edit_container);
        this.itemAdapter = new ViewContainerAdapter(this.items);
        this.editContainer.setAdapter(this.itemAdapter);
        // The list never scrolls vertically.
        this.editContainer.setLayoutManager(new LinearLayoutManager(this.getContext()) {
            @Override
            public final boolean canScrollVertically() {
                return false;
            }
        });
        // Detached until an editor row is shown. ShowEditor attaches it.
        this.swipeHelper.attachToRecyclerView((RecyclerView) null);
        // Assumes the container's animator is a SimpleItemAnimator. Animations are turned off so
        // rows are replaced instantly.
        final SimpleItemAnimator editItemAnimator = (SimpleItemAnimator) this.editContainer.getItemAnimator();
        editItemAnimator.setSupportsChangeAnimations(false);
        editItemAnimator.setChangeDuration(0);
        // A tap on the overlay itself closes the editor when it is showing.
        this.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (EcuFragment.this.isEditorVisible()) {
                    EcuFragment.this.closeEditor();
                }
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from any thread. The context must be an
     * Activity.
     */
    public final void closeEditor() {
        ((Activity) this.getContext()).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                EcuFragment.this.items.clear();
                EcuFragment.this.editLayout.setVisibility(View.GONE);
                EcuFragment.this.swipeHelper.attachToRecyclerView((RecyclerView) null);
            }
        });
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Skipped during rotation. On a real stop it tells the service the ECU screen has closed
        // and clears ecuReady.
        if (!this.getActivity().isChangingConfigurations()) {
            // When statusFragment is null no event is sent, but ecuReady is still cleared.
            final StatusFragment statusFragment = AppContext.getInstance().statusFragment;
            if (statusFragment != null) {
                statusFragment.sendEvent(new EcuEvent(screenId));
            }
            final AppContext appContext = AppContext.getInstance();
            if (appContext != null) {
                appContext.ecuReady = false;
            }
        }
    }

    /**
     * The overlay's visibility is the only record of whether the editor is open.
     */
    @Override
    public final boolean isEditorVisible() {
        return this.editLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onCancel() {
        this.closeEditor();
    }

    /**
     * Runnable that opens the editor on one row. It changes views, so it has to run on the UI
     * thread, for example through runOnUiThread.
     */
    public static final class ShowEditor implements Runnable {
        final EcuFragment fragment;
        final EcuParamEditRow row;

        public ShowEditor(final EcuFragment fragment, final EcuParamEditRow row) {
            this.fragment = fragment;
            this.row = row;
        }

        @Override
        public final void run() {
            this.fragment.items.clear();
            this.fragment.items.add(this.row);
            // The refresh comes before attaching the helper and showing the overlay, so the row is
            // already in the adapter when the overlay appears.
            this.fragment.itemAdapter.notifyDataSetChanged();
            this.fragment.swipeHelper.attachToRecyclerView(this.fragment.editContainer);
            this.fragment.editLayout.setVisibility(View.VISIBLE);
        }
    }
}
