/*
 * Base of preference screens: the creation hook leaves all setup to the subclass's
 * setupPreferences, and preferenceResId starts as the main preferences XML.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import melrivik.checkelec.R;

public abstract class SettingsBaseFragment extends PreferenceFragmentCompat {

    protected int preferenceResId = R.xml.preferences;

    public abstract void setupPreferences();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setupPreferences();
    }
}
