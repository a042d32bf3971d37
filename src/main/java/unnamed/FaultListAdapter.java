/*
 * Adapts a list of Fault objects to a RecyclerView. Each row is inflated from the fault_list
 * layout, and binding hands the Fault at that position to the row's FaultDisplay. The adapter
 * keeps the caller's list reference, so the row count and contents follow that list.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melrivik.checkelec.R;
import melrivik.checkelec.view.FaultDisplay;

public final class FaultListAdapter extends RecyclerView.Adapter {

    private List<Fault> faults;

    public FaultListAdapter(List<Fault> faults) {
        this.faults = faults;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fault_list, parent, false);

        return new FaultViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaultViewHolder typedHolder = (FaultViewHolder)holder;

        Fault fault = faults.get(position);

        typedHolder.faultView.setFault(fault);
        // Stores the Fault on the row view, so code that holds only the view can get it back
        // through getTag.
        typedHolder.itemView.setTag(fault);
    }

    @Override
    public final int getItemCount() {
        return this.faults.size();
    }

    public static final class FaultViewHolder extends RecyclerView.ViewHolder {
        public FaultDisplay faultView;
        public FaultViewHolder(View itemView) {
            super(itemView);
            // Looks up the FaultDisplay with id fault_item inside the row once, so binding does
            // not repeat the lookup.
            faultView = (FaultDisplay) itemView.findViewById(R.id.fault_item);
        }
    }
}
