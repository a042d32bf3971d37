/*
 * RecyclerView adapter that shows prebuilt views, one per position, each inside a FrameLayout
 * inflated from view_container. The list is held by reference, so the owner edits it and then
 * calls notifyDataSetChanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import melrivik.checkelec.R;

public final class ViewContainerAdapter extends RecyclerView.Adapter<ViewContainerAdapter.ViewContainerHolder> {

    public static final class ViewContainerHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;

        public ViewContainerHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.item_container);
        }
    }

    /**
     * When true, each bound container is stretched to match its parent's height.
     */
    public boolean fullHeight = false;
    private List<View> views;

    @Override
    public final int getItemCount() {
        return views.size();
    }

    @Override
    public final ViewContainerHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_container, parent, false);
        return new ViewContainerHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(ViewContainerHolder holder, int position) {
        // The container is emptied first because a recycled holder may still hold the view from
        // its previous position.
        holder.container.removeAllViews();
        if (fullHeight) {
            holder.container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        View view = views.get(position);
        // An Android view can have only one parent, so it is taken out of any earlier container
        // before being added. That parent is assumed to be a FrameLayout.
        if (view.getParent() != null) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
        holder.container.addView(view);
        // The item view is tagged with the whole list, not with the single view.
        holder.itemView.setTag(views);
    }

    public ViewContainerAdapter(List<View> views) {
        this.views = views;
    }
}
