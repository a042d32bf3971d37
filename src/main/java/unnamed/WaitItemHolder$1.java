package unnamed;

import android.view.View;

public final class WaitItemHolder$1 implements Runnable {

    final WaitItemAdapter.WaitItemHolder holder;

    public WaitItemHolder$1(WaitItemAdapter.WaitItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Shows the progress view again; it must run on the UI thread.
        holder.progressView.setVisibility(View.VISIBLE);
    }
}
