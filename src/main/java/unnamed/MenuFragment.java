package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melrivik.checkelec.R;

/**
 * One button per screen; a click hands the button's id to the activity, which opens that screen.
 */
public final class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the activity; code is the id of the clicked button.
     */
    public interface Listener {
        void onScreenSelected(int code);
    }

    private static final int[] buttonIds = {
            R.id.action_monitoring,
            R.id.action_charge,
            R.id.action_ecu,
            R.id.action_faults,
            R.id.action_settings,
            R.id.action_info
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        for (int id : buttonIds)
            view.findViewById(id).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        ((Listener) getActivity()).onScreenSelected(v.getId());
    }
}
