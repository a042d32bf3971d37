/*
 * Android service that owns the Bluetooth link to the OBD adapter and drives it through an integer
 * state. Every step is a runnable posted to one background HandlerThread, so steps run one at a
 * time and each checks state before acting. The path is checkBluetoothState (1, then 2 or 0),
 * connect (3, then 5, or 4 with a 10 s retry), initialize (6, then 8 or 7) and linkPsa (9 or 10,
 * then 13, or 11 with a 3 s retry). At 13 pending action sequences are reposted and a polling loop
 * serves the queued data points. Task failures escalate through onCommandFailed, and state changes
 * reach the attached activity on its UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ObdService extends Service {

    /**
     * Background looper thread that runs every service step. handler must be assigned after
     * start(), as onCreate does, before anything is posted; post and postDelayed drop work once
     * the service's shutdown flag is set.
     */
    final class WorkerThread extends HandlerThread {
        Handler handler;

        public WorkerThread(String name) {
            super(name, Process.THREAD_PRIORITY_BACKGROUND);
        }

        public final void post(Runnable r) {
            if (!shutdown) {
                handler.post(r);
            }
            return;
        }

        public final void postDelayed(Runnable r, long delay) {
            if (!shutdown) {
                handler.postDelayed(r, delay);
            }
            return;
        }

        public final void clearQueue() {
            // A null token removes every pending runnable and message, including delayed retries
            // and the polling loop.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public final boolean quit() {
            // Pending work is dropped before the looper stops.
            clearQueue();
            return super.quit();
        }
    }

    /**
     * Static and shared with ObdTask, which sets it below API 18 when the socket reports
     * disconnected; once set, isConnected returns true regardless of the socket.
     */
    public static boolean forceSocketCheck = false;

    public interface StateListener {
        void onStateChanged(int state);
    }

    private static final String TAG = ObdService.class.getName();
    /**
     * Current step of the connection sequence; written through setState and read by each posted
     * runnable to decide whether it may still act.
     */
    public int state = 0;
    public boolean shutdown = false;
    private boolean reconnecting = false;

    private final IBinder binder = new LocalBinder();

    private boolean adapterEnabled = true;
    public boolean autoEnable = false;

    protected Context context = null;
    protected boolean running = false;
    protected WorkerThread workerThread;
    /**
     * Action sequences added by addTask; they stay here until removeTask and are reposted after
     * every successful link.
     */
    protected BlockingQueue<ActionSequence> pendingTasks = new LinkedBlockingQueue<ActionSequence>();

    /**
     * Package-private so ObdTask can decrement the count on success and reset the stage.
     */
    int failureCount = 0;
    int retryStage = 0;

    /**
     * Map from ECU id to command id to the queue of data points that command serves; scanned by
     * the polling loop in startQueuePolling.
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, BlockingQueue<DataPoint>>> commandQueues = new ConcurrentHashMap<>();

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }
            // The adapter's off and on states; the transitional ones are ignored.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_ON:
                    // Both off and on re-run the adapter check, which clears all queued work
                    // first.
                    checkBluetoothState();
                    return;
                case BluetoothAdapter.STATE_TURNING_ON:
                case BluetoothAdapter.STATE_TURNING_OFF:
                default:
                    return;
            }
        }
    };

    private BluetoothDevice bluetoothDevice = null;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private String deviceAddress;
    private BluetoothSocket bluetoothSocket = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;

    /**
     * The field changes at once on the calling thread, while the listener is told later on the UI
     * thread with the captured value. The attached context must be an Activity implementing
     * StateListener, and attachContext must have been called before the first state change.
     */
    private void setState(int newState) {
        state = newState;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ((StateListener)context).onStateChanged(newState);
                return;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Creating service..");

        workerThread = new WorkerThread("myWorkerThread");
        workerThread.start();
        // The handler is created after start(), since getLooper() waits until the thread's looper
        // exists; nothing can be posted before this line.
        workerThread.handler = new Handler(workerThread.getLooper());

        running = true;
        Log.d(TAG, "Service created.");

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying service...");
        // The worker stops first so no queued step runs against the socket closed below; state 0
        // is still reported to the activity.
        workerThread.quit();
        unregisterReceiver(stateReceiver);
        closeSocket();
        running = false;
        setState(0);
        super.onDestroy();
        Log.d(TAG, "Service destroyed.");
    }

    public final void setDeviceAddress(String deviceAddress) {
        // Queued connect retries are dropped; the new address is used by the next connect, which
        // this method does not start.
        workerThread.clearQueue();
        this.deviceAddress = deviceAddress;
    }

    public final boolean isConnected() {
        return (bluetoothSocket != null && bluetoothSocket.isConnected()) || forceSocketCheck;
    }

    public final void checkBluetoothState() {
        // Clearing the queue cancels any connect, link or polling work still pending before the
        // adapter is checked again.
        workerThread.clearQueue();
        workerThread.post(new Runnable() {
            @Override
            public final void run() {
                setState(1);
                adapterEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
                if (!adapterEnabled && autoEnable) {
                    // With autoEnable set, an adapter that is off is switched on; enable()
                    // returning true moves on to state 2 and a connect attempt.
                    adapterEnabled = bluetoothAdapter != null && bluetoothAdapter.enable();
                }
                if (adapterEnabled) {
                    setState(2);
                    connect();
                } else {
                    setState(0);
                }
            }
        });
    }

    public final void connect() {
        final class ConnectRunnable implements Runnable {
            @Override
            public final void run() {
                // Runs only in states 2 to 4: adapter ready, connecting, or a failed attempt; a
                // delayed retry that fires once the state has moved elsewhere does nothing.
                if (state < 2 || state > 4) {
                    return;
                }
                // With no address the state becomes -2 and no retry is scheduled.
                if (deviceAddress == null || "".equals(deviceAddress)) {
                    setState(-2);
                    Log.e(TAG, "No Bluetooth device selected.");
                }
                else {
                    setState(3);
                    Log.d(TAG, "Connecting to OBD");
                    bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
                    Log.d(TAG, "Stopping Bluetooth discovery.");
                    // Discovery is stopped because it slows down a Bluetooth connection.
                    bluetoothAdapter.cancelDiscovery();
                    try {
                        Log.d(TAG, "Try to reach OBD..");
                        // Any earlier socket is closed before a new one replaces it.
                        closeSocket();
                        bluetoothSocket = BluetoothConnector.connect(bluetoothDevice);
                        inputStream = bluetoothSocket.getInputStream();
                        outputStream = bluetoothSocket.getOutputStream();
                        Log.d(TAG, "ELM connected");
                        setState(5);
                        // Posts the init step, which runs after this runnable returns.
                        initialize();
                    }
                    catch (Exception ex) {
                        Log.e(TAG, "ELM not reachable : " + ex.getMessage());
                        setState(4);
                        if (!shutdown) {
                            // The same runnable retries after 10 s; it proceeds only while the
                            // state is still 2 to 4, which 4 satisfies.
                            workerThread.postDelayed(this, 10000L);
                        }
                    }
                }
            }
        }
        workerThread.post(new ConnectRunnable());
    }

    private void closeSocket() {
        if (bluetoothSocket == null) {
            return;
        }
        Log.d(TAG, "Closing Bluetooth socket.");
        try {
            // Both streams are closed before the socket itself; the fields keep their references
            // afterwards.
            inputStream.close();
            outputStream.close();
            bluetoothSocket.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Drops the link: clears AppContext's link flag, the queued work and the reconnect flag, and
     * closes the socket. The state returns to 2 except for -2, 4 and 7, which are left in place;
     * it does not reconnect by itself.
     */
    public final void disconnect() {
        AppContext appContext = AppContext.getInstance();
        if (appContext != null) {
            appContext.linkActive = false;
        }
        workerThread.clearQueue();
        reconnecting = false;
        closeSocket();
        if (state != -2 && state != 4 && state != 7) {
            setState(2);
        }
    }

    public final void initialize() {
        workerThread.post(new Runnable() {
            @Override
            public final void run() {
                // Runs only from 5, which connect sets on success and the third escalation stage
                // in onCommandFailed sets before calling this.
                if (state != 5) {
                    return;
                }
                setState(6);
                Log.d(TAG, "Initialize...");
                // The task runs synchronously on the worker thread; its state 6 means it finished
                // as a full success.
                ObdTask task = new CommandSequence();
                task.setService(ObdService.this);
                task.run();
                if (task.state == 6) {
                    setState(8);
                    linkPsa();
                } else {
                    // disconnect keeps state 7 and does not reconnect.
                    setState(7);
                    disconnect();
                }
            }
        });
    }

    /**
     * The flag selects the alternate check sequence and lets linkPsa run from state 13.
     */
    public final void relinkPsa() {
        reconnecting = true;
        linkPsa();
    }

    public final void linkPsa() {
        // This drops the polling loop and any queued action sequences; both are posted again after
        // a successful link.
        workerThread.clearQueue();

        class LinkRunnable implements Runnable {
            @Override
            public final void run() {
                // Accepted states are 8 to 11, plus 13 during a relink; e.g. a relink requested
                // while polling at 13 passes, but a plain link at 13 returns.
                if (state < 8 || state > 11) {
                    if (!(reconnecting && state == 13)) {
                        return;
                    }
                }
                ObdTask task;
                if (reconnecting) {
                    Log.d(TAG, "Re-link PSA...");
                    setState(9);
                    task = new AltCheckSequence();
                } else {
                    Log.d(TAG, "Link PSA...");
                    setState(10);
                    task = new OkCheckSequence();
                }
                task.setService(ObdService.this);
                task.run();
                if (task.state == 6) {
                    Log.d(TAG, "Linked.");
                    setState(13);
                    if (reconnecting) {
                        reconnecting = false;
                    }
                    else if (DataPoint.create(DataPoint.TYPE_AUTODIAG_VERSION).isValid()) {
                        AppContext.getInstance().onLinked();
                    }

                    // Pending sequences are reposted before polling restarts, so they run first,
                    // in queue order.
                    synchronized (ObdService.this) {
                        for (ActionSequence pendingTask : pendingTasks) {
                            runCommand(pendingTask);
                        }
                    }
                    startQueuePolling();
                }
                else {
                    // State 8 means an IO error; ObdTask has already disconnected and started a
                    // reconnect, so no link retry is scheduled.
                    if (task.state == 8) {
                        return;
                    } else {
                        Log.d(TAG, "Linking failed.");
                        setState(11);
                        // Clearing the flag means the retry after 3 s runs as a plain link with
                        // the OK check sequence.
                        reconnecting = false;
                        if (!shutdown) {
                            workerThread.postDelayed(this, 3000L);
                        }
                    }
                }
            }
        }
        workerThread.post(new LinkRunnable());
    }

    /**
     * Runs the basic check sequence after clearing the queue; success returns the state to 8,
     * failure sets -1, from which linkPsa would not start on its own.
     */
    private void unlinkPsa() {
        workerThread.clearQueue();
        workerThread.post(new Runnable() {
            @Override
            public final void run() {
                Log.d(TAG, "Unlink PSA...");
                ObdTask task = new BasicCheckSequence();
                task.setService(ObdService.this);
                task.run();
                if (task.state == 6) {
                    Log.d(TAG, "Unlinked.");
                    setState(8);
                } else {
                    Log.d(TAG, "Un-linking failed.");
                    setState(-1);
                }
            }
        });
    }

    public final void startQueuePolling() {
        final class QueueRunnable implements Runnable {
            /**
             * Key for an ECU and command id. hashCode XORs both ids, so e.g. (1,2) and (2,1)
             * collide, but equals compares each field, and lookups in the list below use only
             * equals.
             */
            private class IntPair {
                public final int first, second;

                IntPair(int i, int j) {
                    this.first = i;
                    this.second = j;
                }

                @Override
                public boolean equals(Object o) {
                    if (!(o instanceof IntPair)) {
                        return false;
                    }
                    IntPair intPair = (IntPair) o;
                    return intPair.first == first && intPair.second == second;
                }

                @Override
                public int hashCode() {
                    return this.first ^ this.second;
                }

                @Override
                public String toString() {
                    return "IntPair{" + first + " " + second + "}";
                }
            }

            /**
             * One listener is reused for every poll; it is reconfigured and reset before each run.
             */
            private CommandListener commandGroup = new CommandListener();
            /**
             * Pairs already served in the current round. Once no unseen pair qualifies, the list
             * is cleared and a new round starts, so each pair gets a turn before any repeats.
             */
            private LinkedList<IntPair> seenPairs = new LinkedList<>();

            public QueueRunnable() {
                commandGroup.setService(ObdService.this);
            }

            public final void run() {
                if (state != 13) {
                    return;
                }
                else {
                    // The scan ends at the first data point with a positive sortOrder. A point
                    // with 0 is remembered but the search goes on, and negative values never beat
                    // -1. E.g. with unseen pairs A (points at 0) then B (points at 3), B is
                    // chosen; with only A and a pair whose points are -2, A is chosen and the
                    // other never runs.
                    int maxAge = -1;
                    IntPair maxPair = null;
                    BlockingQueue<DataPoint> maxQueue = null;

                    if (commandQueues != null && !commandQueues.isEmpty()) {
                        Iterator<Integer> ecuIdIterator = commandQueues.keySet().iterator();
                        while (maxAge <= 0 & ecuIdIterator.hasNext()) {
                            int ecuId = ecuIdIterator.next();
                            ConcurrentHashMap<Integer, BlockingQueue<DataPoint>> ecuQueue = commandQueues.get(ecuId);

                            if (ecuQueue != null && !ecuQueue.isEmpty()) {
                                Iterator<Integer> commandIdIterator = ecuQueue.keySet().iterator();
                                while (maxAge <= 0 & commandIdIterator.hasNext()) {
                                    int commandId = commandIdIterator.next();
                                    IntPair pair = new IntPair(ecuId, commandId);
                                    if (!seenPairs.contains(pair)) {
                                        BlockingQueue<DataPoint> queue = ecuQueue.get(commandId);
                                        if (queue != null && !queue.isEmpty()) {
                                            Iterator<DataPoint> pointIterator = ecuQueue.get(commandId).iterator();
                                            while (maxAge <= 0 & pointIterator.hasNext()) {
                                                DataPoint point = pointIterator.next();
                                                if (point.sortOrder > maxAge) {
                                                    maxAge = point.sortOrder;
                                                    maxQueue = queue;
                                                    maxPair = pair;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (maxPair == null) {
                        seenPairs.clear();
                    }
                    else {
                        commandGroup.setEcuId(maxPair.first);
                        commandGroup.setCommandId(maxPair.second);
                        commandGroup.reset();
                        // The command's listeners become the data points in the chosen queue.
                        commandGroup.listeners = maxQueue;
                        commandGroup.run();
                        seenPairs.add(maxPair);
                    }

                    // Re-posting itself keeps polling as long as the state stays 13 and the queue
                    // is not cleared.
                    workerThread.post(this);
                }
            }
        }
        workerThread.post(new QueueRunnable());
    }

    /**
     * Attaches this service and posts the task behind any work already queued.
     */
    public final void runCommand(ObdTask task) {
        task.setService(this);
        workerThread.post(task);
    }

    /**
     * Recorded before posting so the sequence is reposted after a relink; its action type is
     * marked active in AppContext.
     */
    public final void addTask(ActionSequence task) {
        pendingTasks.add(task);
        AppContext.getInstance().activeAction = task.getActionType();
        runCommand(task);
    }

    /**
     * Clears the active action, tells the sequence's view that it finished when there is one, and
     * drops it from the pending set.
     */
    public final void removeTask(ActionSequence actionSequence) {
        AppContext.getInstance().activeAction = 0;
        CheckScreenView view = actionSequence.view;
        if (view != null) {
            view.onActionFinished(actionSequence);
            pendingTasks.remove(actionSequence);
        } else {
            pendingTasks.remove(actionSequence);
        }
    }

    /**
     * Replays every pending action onto the given view in queue order.
     */
    public final void forEachTask(final CheckScreenView view) {
        for (final ActionSequence action : pendingTasks) {
            view.applyAction(action);
        }
    }

    /**
     * Every second failure escalates in turn: relink, then unlink and link, then unlink and
     * reinitialize, then a full reconnect. ObdTask lowers failureCount on success and resets
     * retryStage once the count is back at zero.
     */
    public final void onCommandFailed() {
        failureCount ++;
        // E.g. two failures in a row reset the count to 0 and run the current stage; a failure
        // followed by a success brings the count back to 0 without escalating.
        if (failureCount >= 2) {
            failureCount = 0;
            switch (retryStage) {
                case 0:
                    retryStage ++;
                    relinkPsa();
                    break;
                case 1:
                    retryStage ++;
                    // unlinkPsa clears the queue and posts its own runnable first, so the order is
                    // unlink, then state 11 and link; 11 lets linkPsa run even when the unlink set
                    // -1.
                    unlinkPsa();
                    workerThread.post(new Runnable() {
                        @Override
                        public final void run() {
                            // linkPsa clears the queue, so it is called only after the unlink ran.
                            setState(11);
                            linkPsa();
                        }
                    });
                    break;
                case 2:
                    retryStage ++;
                    // Three posts in order: unlink, state 5, then the init step, whose check for 5
                    // then passes.
                    unlinkPsa();
                    workerThread.post(new Runnable() {
                        @Override
                        public final void run() {
                            setState(5);
                        }
                    });
                    initialize();
                    break;
                default:
                    // retryStage stays at 3, so every further pair of failures reconnects again
                    // until a success resets the stage.
                    disconnect();
                    connect();
            }
        }
    }

    /**
     * The context receives all state changes; it must be an Activity implementing StateListener.
     */
    public final void attachContext(Context ctx) {
        context = ctx;
    }

    public final class LocalBinder extends Binder {
        /**
         * Returns this instance to in-process clients that bind to the service.
         */
        public ObdService getService() {
            return ObdService.this;
        }
    }
}
