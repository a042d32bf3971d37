package unnamed;

import android.view.View;

/**
 * Shows the editor for one row.
 */
public final class EcuFragment$3 implements Runnable {
    final EcuFragment this$0;
    final EcuParamEditRow row;

    public EcuFragment$3(final EcuFragment this$0, final EcuParamEditRow row) {
        this.this$0 = this$0;
        this.row = row;
    }

    @Override
    public final void run() {
        // The row is swapped in and the adapter refreshed before the layout becomes visible, so a
        // stale row never appears.
        this.this$0.items.clear();
        this.this$0.items.add(this.row);
        this.this$0.itemAdapter.notifyDataSetChanged();
        this.this$0.swipeHelper.attachToRecyclerView(this.this$0.editContainer);
        this.this$0.editLayout.setVisibility(View.VISIBLE);
    }
}
