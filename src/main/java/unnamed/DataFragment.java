/*
 * Retained headless fragment that binds the StatusFragment service and turns data changes into
 * screen refreshes. onCreate binds through the application context. Once connected, the service is
 * published in AppContext, given the activity and set up from the Bluetooth settings, which are
 * then watched for changes. onDataChanged works out the screen state and charge mode, and asks
 * MainActivity to refresh only when either differs from the last values.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.R;
import melrivik.checkelec.StatusFragment;

/**
 * The data model: a headless fragment kept across configuration changes. It binds the service
 * and follows the points that decide which screen shows.
 */
public class DataFragment extends Fragment implements DataListener {

    public boolean dataListening = false;
    public int currentScreen = R.id.action_menu;

    /**
     * 3 while a water action runs, 1 while the car asks for water, else 0.
     */
    public int screenState = 0;

    public StatusFragment service;

    /**
     * These are the shared instances from DataPoint.create, so they are the same objects the
     * service updates; the casts rely on create mapping these ids to these classes.
     */
    public ChargingState chargingState = (ChargingState) DataPoint.create(DataPoint.TYPE_AC_CHARGE);
    public WaterInfoData waterInfo = (WaterInfoData) DataPoint.create(DataPoint.TYPE_WATERINFO);
    public ContactState contactState = (ContactState) DataPoint.create(DataPoint.TYPE_AC_CHARGE_CONTACT_STATE);
    public AutodiagVersion autodiagVersion = (AutodiagVersion) DataPoint.create(DataPoint.TYPE_AUTODIAG_VERSION);

    /**
     * Charge mode seen at the last onDataChanged, kept so a change can be detected.
     */
    private boolean chargeMode = false;

    public static DataFragment newInstance() {
        return new DataFragment();
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            service = (StatusFragment) ((ObdService.LocalBinder) binder).getService();
            // DataPoint.register finds the polling queues through this field, so listener adds
            // fail until the service connects.
            AppContext.getInstance().statusFragment = service;
            service.attachContext(getActivity());
            // Runs only here and on setting changes, because applyPreferences needs a connected
            // service.
            applyPreferences();
            AppContext.getInstance().prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * A new adapter choice or auto-enable setting starts the connection again.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("enable_bluetooth_preference".equals(key) || "bluetooth_list_preference".equals(key)) {
                applyPreferences();
            }
        }
    };

    private void applyPreferences() {
        SharedPreferences prefs = AppContext.getInstance().prefs;
        // Unset counts as checked.
        service.autoEnable = prefs.getBoolean("enable_bluetooth_preference", true);
        service.setDeviceAddress(prefs.getString("bluetooth_list_preference", ""));
        service.checkBluetoothState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment, the bound service and its state across activity recreation, so the
        // bind in onCreate happens only once.
        setRetainInstance(true);
        Context ctx = getActivity().getApplicationContext();
        // The application context keeps the binding alive across activity recreation, and
        // BIND_AUTO_CREATE starts the service if needed.
        ctx.bindService(new Intent(ctx, StatusFragment.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A recreated activity takes over the state display.
        if (service != null) {
            service.attachContext(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        getActivity().getApplicationContext().unbindService(connection);
    }

    /**
     * The service is linked to the car.
     */
    public final boolean isDeviceReady() {
        // False until the service connects.
        return service != null && service.state == 13;
    }

    public final boolean isChargeMode() {
        return chargingState.isOn();
    }

    public final void setListening(boolean listening) {
        ((MainActivity) getActivity()).setDataListening(listening);
    }

    @Override
    public final void onDataChanged(DataPoint data) {
        int state;
        // A running action of type 3 wins over a water request: activeAction 3 with water on still
        // gives 3.
        if (AppContext.getInstance().activeAction == 3) {
            state = 3;
        } else if (waterInfo.isOn()) {
            state = 1;
        } else {
            state = 0;
        }
        boolean charge = isChargeMode();
        // Refreshes only on a change. For example, charging starting while screenState is still 0
        // refreshes once, and later updates with no change do not.
        if (charge != chargeMode || state != screenState) {
            chargeMode = charge;
            screenState = state;
            ((MainActivity) getActivity()).refreshCurrentScreen();
        }
    }
}
