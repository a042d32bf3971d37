/*
 * Adapter for a list of WaitItem steps; each row shows a title and an icon frame. The frame holds
 * a progress view that is later swapped for an ok or error image. onBindViewHolder hands the
 * holder to its item through bindTo, so the item can later call setValue, update or showError to
 * report its state. Icon changes are posted to the activity's UI thread, while setValue sets the
 * title text directly.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import melrivik.checkelec.R;

public final class WaitItemAdapter extends RecyclerView.Adapter<WaitItemAdapter.WaitItemHolder> {

    /**
     * A step shown in the list: getTitle supplies the row text, and bindTo receives the holder the
     * step may use to report progress.
     */
    public interface WaitItem {
        CharSequence getTitle();
        void bindTo(WaitItemHolder holder);
    }

    private List<WaitItem> items;

    /**
     * Holder for one row; title keeps the plain title so setValue can rebuild the text.
     */
    public final class WaitItemHolder extends RecyclerView.ViewHolder {
        public FrameLayout iconFrame;

        View progressView;
        TextView titleView;
        CharSequence title;

        /**
         * Replaces the progress view with an error image on the UI thread; progressView then
         * refers to that image.
         */
        public final void showError() {
            Activity ctx = (Activity) iconFrame.getContext();
            ctx.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    iconFrame.removeView(progressView);
                    progressView = new ImageView(iconFrame.getContext());
                    progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ImageView)progressView).setImageDrawable(ContextCompat.getDrawable(iconFrame.getContext(), R.drawable.fault_error));
                    iconFrame.addView(progressView);
                }
            });
        }

        /**
         * Shows the value after the title, and the progress again; call it on the UI thread.
         */
        public final void setValue(CharSequence value) {
            // Example: title "Speed" and value "12" show "Speed: 12".
            titleView.setText(title + ": " + value);
            ((Activity) iconFrame.getContext()).runOnUiThread(new ShowProgress(this));
        }

        /**
         * Shows the ok mark in place of the progress; posts to the UI thread like showError.
         */
        public final void update() {
            ((Activity) iconFrame.getContext()).runOnUiThread(new ShowOk(this));
        }

        public WaitItemHolder(View holderView) {
            super(holderView);
            iconFrame = (FrameLayout) holderView.findViewById(R.id.item_icon);
            progressView = holderView.findViewById(R.id.item_progress);
            titleView = (TextView) holderView.findViewById(R.id.item_title);
        }
    }

    /**
     * Posted by setValue. It acts on whatever progressView is at run time, either the original
     * progress view or an image set by ShowOk or showError.
     */
    static final class ShowProgress implements Runnable {

        final WaitItemHolder holder;

        ShowProgress(WaitItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            holder.progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted by update. It removes the current progressView and puts a fault_ok image that fills
     * the icon frame in its place, which becomes the new progressView.
     */
    static final class ShowOk implements Runnable {

        final WaitItemHolder holder;

        ShowOk(WaitItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            holder.iconFrame.removeView(holder.progressView);
            holder.progressView = new ImageView(holder.iconFrame.getContext());
            holder.progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView)holder.progressView).setImageDrawable(ContextCompat.getDrawable(holder.iconFrame.getContext(), R.drawable.fault_ok));
            holder.iconFrame.addView(holder.progressView);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final WaitItemHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Rows are inflated without attaching, so the RecyclerView adds them itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wait_item, parent, false);
        return new WaitItemHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(WaitItemHolder holder, int position) {
        WaitItem item = items.get(position);
        item.bindTo(holder);
        // The title is stored in the holder as well as shown, so setValue can prefix it later.
        holder.title = item.getTitle();
        holder.titleView.setText(item.getTitle());
    }

    public WaitItemAdapter(List<WaitItem> items) {
        // Held by reference, so items added to the list later appear after a notify call.
        this.items = items;
    }
}
