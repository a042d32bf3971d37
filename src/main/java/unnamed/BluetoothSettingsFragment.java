/*
 * Settings screen for the Bluetooth device and user preferences. setupPreferences loads the
 * preference resource and fills the device list with the paired devices' names as entries and
 * their addresses as values. It then hands five preferences to initPreference, which attaches the
 * shared summaryChangeListener and calls it once with the stored value. The listener shows each
 * new value as summary, and a change of the user profile away from "1" opens a confirmation dialog
 * whose cancel paths restore the old value. The main activity's data listening is switched on in
 * onResume and off in onPause.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Set;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;

public class BluetoothSettingsFragment extends SettingsBaseFragment {

    private static final String TAG = BluetoothSettingsFragment.class.getSimpleName();

    // Shows the current value as summary; a change of the user profile has to be confirmed first
    private static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public final boolean onPreferenceChange(Preference preference, Object object) {
            String key = preference.getKey();
            String value = object.toString();
            CharSequence valueToDisplay = value;

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 for a value not among the entry values, e.g. the
                // stored address of a device that is no longer paired; the raw value is then shown
                // instead of an entry name.
                int idx = listPreference.findIndexOfValue(value);
                if (idx >= 0) {
                    valueToDisplay = listPreference.getEntries()[idx];
                }

                // Read before the change is stored, so it still holds the previous selection that
                // the cancel paths restore.
                String oldValue = ((ListPreference)preference).getValue();
                // Only a switch to a profile other than "1" is confirmed; choosing "1" or the
                // current value again just updates the summary.
                if (key.equals("user_profile_preference") && !value.equals("1") && !value.equals(oldValue)) {
                    // valueToDisplay may be reassigned above, so a separate copy is captured by
                    // the dialog's click listener.
                    CharSequence displayValue = valueToDisplay;
                    AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
                    builder.setTitle(preference.getContext().getResources().getString(R.string.pref_user_profile_summary) + ": " + displayValue);
                    builder.setMessage(R.string.pref_user_profile_message);
                    builder.setPositiveButton(preference.getContext().getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK only updates the summary, since the new value was already
                            // accepted.
                            preference.setSummary(displayValue);
                        }
                    });

                    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ((ListPreference)preference).setValue(oldValue);
                            // Calling the listener again with the old value updates the summary
                            // without a new dialog: after setValue(oldValue), getValue() equals
                            // the value passed in, so the confirmation check fails.
                            summaryChangeListener.onPreferenceChange(preference, oldValue);
                        }
                    };

                    // Cancelling the dialog, e.g. with back, reverts the same way as the cancel
                    // button.
                    builder.setOnCancelListener(onCancelListener);
                    builder.setNegativeButton(preference.getContext().getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ListPreference)preference).setValue(oldValue);
                            summaryChangeListener.onPreferenceChange(preference, oldValue);
                        }
                    });

                    builder.create().show();
                } else preference.setSummary(valueToDisplay);
            }
            else if (key.equals("pref_inter_query_time")) {
                // A non-list preference under this key shows its value in milliseconds, e.g. "250"
                // as "250 ms".
                valueToDisplay = value + " ms";
                preference.setSummary(valueToDisplay);
            }
            else preference.setSummary(valueToDisplay);

            // Returning true lets the preference store the new value at once, including a profile
            // change still awaiting confirmation, which is why cancelling has to undo it
            // explicitly.
            return true;
        }
    };

    @Override
    public final void setupPreferences() {
        // preferenceResId comes from the base fragment; the device list must exist in that
        // resource, as it is cast and used without a null check.
        addPreferencesFromResource(this.preferenceResId);

        ArrayList<CharSequence> bluetoothDevices = new ArrayList<>();
        ArrayList<CharSequence> deviceAddresses  = new ArrayList<>();
        ListPreference bluetoothListPreference = (ListPreference) getPreferenceScreen().findPreference("bluetooth_list_preference");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without a Bluetooth adapter the list gets empty entries and the method ends, so the
        // listeners, removals and version summary below are not set up.
        if (bluetoothAdapter == null) {
            bluetoothListPreference.setEntries(bluetoothDevices.toArray(new CharSequence[0]));
            bluetoothListPreference.setEntryValues(deviceAddresses.toArray(new CharSequence[0]));
            return;
        } else {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Names and addresses are appended together, so index i of the entries matches
                    // index i of the values; selecting a name stores its address.
                    bluetoothDevices.add(device.getName());
                    deviceAddresses.add(device.getAddress());
                }
            }

            bluetoothListPreference.setEntries(bluetoothDevices.toArray(new CharSequence[0]));
            bluetoothListPreference.setEntryValues(deviceAddresses.toArray(new CharSequence[0]));
        }

        // initPreference ignores a null result, so a key missing from the resource is simply
        // skipped.
        initPreference(findPreference("enable_bluetooth_preference"));
        initPreference(findPreference("bluetooth_list_preference"));
        initPreference(findPreference("car_category_preference"));
        initPreference(findPreference("waterneed_preference"));
        initPreference(findPreference("user_profile_preference"));

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        preferenceScreen.removePreference(findPreference("display_ecu_warning_message"));
        preferenceScreen.removePreference(findPreference("pref_inter_query_time"));
        preferenceScreen.removePreference(findPreference("prefcat_dev"));

        // The version summary is set directly; no listener is attached to this entry here.
        findPreference("pref_about_version").setSummary("3.2");
    }

    /**
     * Calls the shared listener once with the stored value so the summary is filled before any
     * change. Checkboxes are read as booleans defaulting to true, the rest as strings defaulting
     * to empty; an empty device address falls back to the "none" text and an empty query time to
     * ObdFrameCommand.getMinDelay().
     */
    private static void initPreference(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceChangeListener(summaryChangeListener);

            if (preference instanceof CheckBoxPreference) {
                boolean isChecked = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getBoolean(preference.getKey(), true);
                summaryChangeListener.onPreferenceChange(preference, isChecked);
            } else {
                String preferenceKey = preference.getKey();
                String preferenceValue;

                // The version key gets a fixed value rather than a stored one.
                if (preferenceKey.equals("pref_about_version")) {
                    preferenceValue = "3.2";
                } else {
                    preferenceValue = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), "");

                    if (preferenceValue.isEmpty()) {
                        if (preferenceKey.equals("bluetooth_list_preference")) {
                            preferenceValue = preference.getContext().getResources().getString(R.string.pref_bluetooth_list_devices_none);
                        } else if (preferenceKey.equals("pref_inter_query_time")) {
                            preferenceValue = Long.toString(ObdFrameCommand.getMinDelay());
                        }
                    }
                }

                summaryChangeListener.onPreferenceChange(preference, preferenceValue);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The fragment must be hosted by MainActivity; data listening is enabled while it is
        // visible and disabled again in onPause.
        MainActivity activity = (MainActivity) getActivity();
        activity.setDataListening(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MainActivity activity = (MainActivity) getActivity();
        activity.setDataListening(false);
    }
}
