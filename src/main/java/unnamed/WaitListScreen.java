/*
 * WaitScreen that adds a RecyclerView of WaitItem rows under its text and shares the caller's list
 * with a WaitItemAdapter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;

import melrivik.checkelec.R;

public final class WaitListScreen extends WaitScreen {

    private RecyclerView listView;
    private LinkedList<WaitItemAdapter.WaitItem> items = new LinkedList<>();
    private WaitItemAdapter adapter;

    public WaitListScreen(Context context, LinkedList<WaitItemAdapter.WaitItem> items) {
        super(context);
        // The caller's list replaces the initial empty one and is passed to the adapter, so later
        // changes to it appear after a notify call.
        this.items = items;
        listView = new RecyclerView(getContext());
        adapter = new WaitItemAdapter(this.items);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Height 0 with weight 1 lets the list take the remaining height of the ws_main
        // LinearLayout.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F);
        // 10 dp in pixels, which is 20 px at density 2.0. It is used for the left, top and right
        // margins, with no bottom margin.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, getResources().getDisplayMetrics());
        listParams.setMargins(left, left, left, 0);
        // Before the screen is attached, getRootView returns the screen itself, so ws_main is
        // looked up in the layout WaitScreen inflated into it.
        listView.setLayoutParams(listParams);
        ((LinearLayout) getRootView().findViewById(R.id.ws_main)).addView(listView);
    }
}
