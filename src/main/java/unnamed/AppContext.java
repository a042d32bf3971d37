package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import melrivik.checkelec.MainActivity;
import melrivik.checkelec.StatusFragment;
import melrivik.checkelec.view.DataGraph;

/**
 * The application: shared state of the app, reachable from every class through getInstance().
 */
public class AppContext extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static AppContext instance;

    public SharedPreferences prefs;
    public StatusFragment statusFragment;
    public BaseActivity activity;

    /**
     * The state of the built-in ECU simulator.
     */
    public CommandUtil simulator = new CommandUtil();

    /**
     * True while the ECU diagnostic session is open.
     */
    public boolean ecuReady = false;
    public boolean linkActive = false;
    public boolean showContactWarning = false;

    /**
     * The action type of the running action, 0 when none runs.
     */
    public int activeAction = 0;

    /**
     * 2 once the software version read shows a newer ECU.
     */
    public int ecuVersion = 1;

    public int waterNeed;
    public int waterNeedLevel;

    private DataGraph.ViewState graphState;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        waterNeed = Integer.parseInt(prefs.getString("waterneed_preference", "1"));
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The water need follows its setting.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("waterneed_preference".equals(key)) {
            waterNeed = Integer.parseInt(prefs.getString(key, "1"));
        }
    }

    public Context getContext() {
        return this;
    }

    public Resources getAppResources() {
        return getResources();
    }

    /**
     * The water level of the last water action.
     */
    public void setWaterNeedLevel(int level) {
        waterNeedLevel = level;
    }

    /**
     * One state for every graph, so a graph shown again keeps its series and scroll position.
     */
    public DataGraph.ViewState getGraphState() {
        if (graphState == null) {
            graphState = new DataGraph.ViewState();
        }
        return graphState;
    }

    /**
     * The scale bounds of the chosen car category: 1 small car, 2 large.
     */
    public ScaleProfile getScaleProfile() {
        return ScaleProfile.forIndex(Integer.parseInt(prefs.getString("car_category_preference", "1")));
    }

    /**
     * After a new link the data model is read again.
     */
    public void onLinked() {
        ((MainActivity) activity).registerListeners();
    }
}
