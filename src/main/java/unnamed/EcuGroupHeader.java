/*
 * Header view for one ParamGroup in an expandable parameter list. setGroup moves the header into
 * the group's shared rows list, picks the chevron from the group's expanded flag and refreshes the
 * title. updateTitle counts the group's modified params and appends that count in a highlight
 * color. The header leaves the rows list when it is detached from the window, so a detached header
 * no longer appears in that list.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import melrivik.checkelec.R;

public final class EcuGroupHeader extends ActivityBaseView {

    private ParamGroup group = null;
    protected TextView titleView;

    public final ParamGroup getGroup() {
        return group;
    }

    public final void setGroup(ParamGroup group) {
        // Leaving the previous group first keeps a header listed in one group at a time. The
        // contains check avoids a duplicate entry when the same group is set again. The new group
        // must not be null.
        if (this.group != null) {
            this.group.rows.remove(this);
        }
        this.group = group;
        if (!this.group.rows.contains(this)) {
            this.group.rows.add(this);
        }
        if (this.group.expanded) {
            showCollapseIcon();
        } else {
            showExpandIcon();
        }
        updateTitle();
    }

    public final void updateTitle() {
        if (group != null) {
            // Example: a group with 2 modified params gets " (2)" appended, and with 0 it shows
            // the plain title resource. Locale.US keeps the count in ASCII digits whatever the
            // device locale.
            int modified = 0;
            for (EcuParam param : group.params) {
                if (param.isModified()) {
                    ++modified;
                }
            }

            if (modified > 0) {
                Resources res = getResources();
                String groupName = getContext().getString(group.getTitleRes());
                String modifiedStr = String.format(Locale.US, " (%d)", modified);
                Spannable spannable = new SpannableString(groupName + modifiedStr);
                // The span starts at the end of the group name, so only the count suffix changes
                // color.
                spannable.setSpan(new ForegroundColorSpan(res.getColor(R.color.ecuparam_modified)), groupName.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannable, TextView.BufferType.SPANNABLE);
            } else {
                titleView.setText(group.getTitleRes());
            }
        }
    }

    /**
     * Chevron up marks an expanded group and chevron down a collapsed one; the drawable sits on
     * the right of the title.
     */
    public final void showCollapseIcon() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.chevron_up), null);
    }

    public final void showExpandIcon() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.chevron_down), null);
    }

    /**
     * A discarded screen's header leaves its shared group; setGroup adds it again when a list
     * shows it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (group != null) {
            group.rows.remove(this);
        }
    }

    public EcuGroupHeader(Context context) {
        super(context, null, 0);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.ecu_group, this);
        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.titleView = (TextView) root.findViewById(R.id.title);
    }
}
