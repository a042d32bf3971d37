/*
 * Ties a SwipeCallback to ItemTouchHelper: a row swipes left or right unless the callback reports
 * it locked, and a finished swipe calls onTriggered, then onDismiss. Subclasses override only
 * these hooks.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe handling of a list: a horizontal swipe of a row triggers the callback.
 */
public class ScrollHelper extends ItemTouchHelper {

    public ScrollHelper(SwipeCallback callback) {
        super(callback);
    }

    public abstract static class SwipeCallback extends ItemTouchHelper.Callback {

        /**
         * A locked row cannot be swiped.
         */
        public boolean isLocked() {
            return false;
        }

        public void onTriggered() {
        }

        public void onDismiss() {
        }

        /**
         * Whether a long press starts a drag.
         */
        public boolean isEnabled() {
            return true;
        }

        @Override
        public final boolean isLongPressDragEnabled() {
            return isEnabled();
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A locked row gets no swipe directions, so ItemTouchHelper ignores its swipes.
            return makeMovementFlags(0, isLocked() ? 0 : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false reports that no move happened, so rows keep their order.
            return false;
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The action runs before the dismissal handling.
            onTriggered();
            onDismiss();
        }
    }
}
