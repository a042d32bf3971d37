package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import melrivik.checkelec.R;

public final class WaitItemHolder$2 implements Runnable {

    final WaitItemAdapter.WaitItemHolder holder;

    public WaitItemHolder$2(WaitItemAdapter.WaitItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Same as showError but with the ok icon: the old view is removed and the new ImageView,
        // filling the frame, becomes progressView.
        holder.iconFrame.removeView(holder.progressView);
        holder.progressView = new ImageView(holder.iconFrame.getContext());
        holder.progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ImageView)holder.progressView).setImageDrawable(ColorUtil.getDrawable(holder.iconFrame.getContext(), R.drawable.fault_ok));
        holder.iconFrame.addView(holder.progressView);
    }
}
