/*
 * Base screen that puts a subclass's panel into its layout and ties data listening to when it
 * shows. onCreateView inflates getLayoutId, adds the panel from createPanel to panel_container so
 * it fills it, and must run before onResume and onPause, which use that panel. onResume refreshes
 * the panel and turns listening on through MainActivity only if enabled is set. onPause unbinds
 * rows and turns listening off whatever enabled holds.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;

/**
 * A screen whose layout holds one CheckScreenView panel in panel_container.
 */
public abstract class ActionFragment extends Fragment {

    /**
     * Whether data listening is turned on while the screen shows.
     */
    protected boolean enabled = true;

    /**
     * The action type of the panel.
     */
    protected int screenId;

    private CheckScreenView panel;

    protected abstract int getLayoutId();

    protected abstract CheckScreenView createPanel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        panel = createPanel();
        ((ViewGroup) view.findViewById(R.id.panel_container)).addView(panel,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Read from the panel once it exists, so screenId stays 0 before onCreateView.
        screenId = panel.getActionType();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        panel.refresh();
        if (enabled) {
            ((MainActivity) getActivity()).setDataListening(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        panel.unbindRows();
        ((MainActivity) getActivity()).setDataListening(false);
    }

    public boolean isEditorVisible() {
        return false;
    }

    public void onCancel() {
    }
}
