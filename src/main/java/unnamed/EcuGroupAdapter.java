/*
 * Feeds an ExpandableListView from a list of ParamGroup objects: each group is a header row, and
 * its children are the params active for the current ECU version, recomputed through
 * getActiveParams on every call. Child rows are ECUParamDisplayRow views, each bound to one
 * EcuParam and registered as its listener. Header rows are EcuGroupHeader views. Expanding or
 * collapsing a group also changes its params' states and its headers' icons.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import melrivik.checkelec.view.ECUParamDisplayRow;

public final class EcuGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference: the owning view clears and refills this same list, and
     * notifyDataSetChanged makes the change visible.
     */
    private List<ParamGroup> groups;

    public EcuGroupAdapter(Context context, List<ParamGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getActiveParams().get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EcuParam child = (EcuParam) getChild(groupPosition, childPosition);
        ECUParamDisplayRow rowView;
        // A recycled row is detached before its data field is replaced, and the new child then
        // gets the row as a listener, so a reused row follows the param it now shows.
        if (convertView == null) {
            rowView = new ECUParamDisplayRow(this.context);
        } else {
            rowView = (ECUParamDisplayRow) convertView;
            rowView.detachData();
        }
        rowView.detachData();
        rowView.data = child;
        rowView.refreshLabels();
        rowView.updateDisplay();
        child.addListener(rowView);
        return rowView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).getActiveParams().size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView;
        // The header is pointed at the group for this position every time, whether it is new or
        // recycled.
        if (convertView == null) {
            rowView = new EcuGroupHeader(this.context);
        } else {
            rowView = convertView;
        }
        ((EcuGroupHeader) rowView).setGroup((ParamGroup) getGroup(groupPosition));
        return rowView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sets the group's expanded flag, puts its active params in state 1 and switches its headers
     * to the collapse icon.
     */
    @Override
    public final void onGroupExpanded(int groupPosition) {
        ((ParamGroup) getGroup(groupPosition)).expand();
    }

    @Override
    public final void onGroupCollapsed(int groupPosition) {
        // Undoes expand(): the flag is cleared, params go to state 0 and every header shows the
        // expand icon.
        ParamGroup group = (ParamGroup) getGroup(groupPosition);
        group.expanded = false;
        for (EcuParam param : group.getActiveParams()) {
            param.setState(0);
        }
        for (EcuGroupHeader header : group.rows) {
            header.showExpandIcon();
        }
    }
}
