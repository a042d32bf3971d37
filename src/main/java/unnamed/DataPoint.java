/*
 * Abstract base of each value read from the ECU, with one shared instance per type index built by
 * create. Adding a listener registers the point in the command queues of AppContext's status
 * fragment, keyed first by group and then by channel, and removing the last listener takes it out
 * again. update receives a reply as hex text. parseRaw takes one byte (or two when type is 3) at a
 * fixed offset into rawValue, updateValue turns that into value through scale and bias, and then
 * the listeners are told. Pending listeners are told once and dropped, while regular listeners
 * stay until removed.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import melrivik.checkelec.R;

public abstract class DataPoint implements Comparable {


    /**
     * Indexed by the TYPE_ constants, so valid indexes are 0 to 26; a slot stays null until create
     * first builds it.
     */
    private static final DataPoint[] instances = new DataPoint[DataPoint.TYPE_MAX];


    @Override
    public int compareTo(Object o) {

        // Throws ClassCastException when compared with anything that is not a DataPoint.
        final DataPoint other = (DataPoint) o;

        // Ascending sortOrder; update sets every refreshed point's sortOrder back to 0.
        return sortOrder - other.sortOrder;
    }


    protected DataPoint() {
    }


    /**
     * Returns the shared point for a type index. An index below 0 or from TYPE_MAX up throws
     * ArrayIndexOutOfBoundsException at the first array read.
     */
    public static synchronized DataPoint create(final int type) {

        if (instances[type] == null) {

            // The method already holds the DataPoint.class lock, so this inner check runs under
            // the same lock.
            synchronized (DataPoint.class) {

                if (instances[type] == null) {

                    DataPoint instance = null;

                    switch (type) {

                        case TYPE_VOLTAGE:
                            instance = new VoltageData();
                            break;


                        case TYPE_SPEED:
                            instance = new SpeedData();
                            break;


                        case TYPE_ENERGY:
                            instance = new EnergyData();
                            break;


                        case TYPE_POWER:
                            instance = new PowerData();
                            break;


                        case TYPE_TEMPERATURE:
                            instance = new TemperatureData();
                            break;


                        case TYPE_TEMPERATURE_ELECLIMIT:
                            instance = new TemperatureLimitData();
                            break;


                        case TYPE_EFFICIENCY:
                            instance = new EfficiencyData();
                            break;


                        case TYPE_BATTTEMP:
                            instance = new BatteryTemperature();
                            break;


                        case TYPE_BATTLIMIT:
                            instance = new TemperatureBatteryLimit();
                            break;


                        case TYPE_CURRENT_COMPENSATED:
                            instance = new BatteryCurrentCorrected();
                            break;


                        case TYPE_BATTCURRENT:
                            instance = new BatteryCurrent();
                            break;


                        case TYPE_CHARGE_COUNTER:
                            instance = new ChargeCounter();
                            break;


                        case TYPE_CHARGE_THRESHOLD:
                            instance = new ChargeThreshold();
                            break;


                        case TYPE_CHARGE_INFO:
                            instance = new ChargeInfo();
                            break;


                        case TYPE_AC_CHARGE:
                            instance = new ChargingState();
                            break;


                        case TYPE_CHARGE:
                            instance = new OverchargeData();
                            break;


                        case TYPE_DISCHARGE:
                            instance = new DischargeData();
                            break;


                        case TYPE_WATERINFO:
                            instance = new WaterInfoData();
                            break;


                        case TYPE_BMS_FAULTS:
                            instance = new FaultsData(1);
                            break;


                        case TYPE_BMS_MODULE_FAULTS:
                            instance = new FaultsData(2);
                            break;


                        case TYPE_AC_CHARGE_CONTACT_STATE:
                            instance = new ContactState();
                            break;


                        case TYPE_PSA_REFERENCE:
                            instance = new PsaReferenceData();
                            break;


                        case TYPE_SUPPLIER_REFERENCE:
                            instance = new SupplierReferenceData();
                            break;


                        case TYPE_AUTODIAG_VERSION:
                            instance = new AutodiagVersion();
                            break;


                        case TYPE_12V_VOLTAGE:
                            instance = new Voltage12VData();
                            break;


                        case TYPE_HV_SOFTWARE_VERSION:
                            instance = new HvSoftwareVersionData();
                            break;


                        case TYPE_LV_SOFTWARE_VERSION:
                            instance = new LvSoftwareVersionData();
                            break;


                        // Not reached for indexes 0 to 26, since each has a case.
                        default:
                            break;
                    }

                    instances[type] = instance;
                }
            }
        }

        return instances[type];
    }


    /**
     * Returns the value-format field that parseRaw and scale compare with 3, not the index given
     * to create.
     */
    public final int getType() {
        return type;
    }


    public static final int TYPE_VOLTAGE = 0;
    public static final int TYPE_CURRENT_COMPENSATED = 1;
    public static final int TYPE_BATTCURRENT = 2;
    public static final int TYPE_ENERGY = 3;
    public static final int TYPE_POWER = 4;
    public static final int TYPE_SPEED = 5;
    public static final int TYPE_EFFICIENCY = 6;
    public static final int TYPE_TEMPERATURE = 7;
    public static final int TYPE_TEMPERATURE_ELECLIMIT = 8;
    public static final int TYPE_BATTTEMP = 9;
    public static final int TYPE_BATTLIMIT = 10;
    public static final int TYPE_CHARGE_INFO = 11;
    public static final int TYPE_AC_CHARGE = 12;
    public static final int TYPE_CHARGE_COUNTER = 13;
    public static final int TYPE_CHARGE_THRESHOLD = 14;
    public static final int TYPE_CHARGE = 15;
    public static final int TYPE_DISCHARGE = 16;
    public static final int TYPE_WATERINFO = 17;
    public static final int TYPE_BMS_FAULTS = 18;
    public static final int TYPE_BMS_MODULE_FAULTS = 19;
    public static final int TYPE_AC_CHARGE_CONTACT_STATE = 20;
    public static final int TYPE_PSA_REFERENCE = 21;
    public static final int TYPE_SUPPLIER_REFERENCE = 22;
    public static final int TYPE_AUTODIAG_VERSION = 23;
    public static final int TYPE_12V_VOLTAGE = 24;
    public static final int TYPE_HV_SOFTWARE_VERSION = 25;
    public static final int TYPE_LV_SOFTWARE_VERSION = 26;

    public static final int TYPE_MAX = 27;


    /**
     * Told on every parsed reply until removed; a thread-safe queue, so replies and the UI may use
     * it from different threads.
     */
    private LinkedBlockingQueue<DataListener> listeners = new LinkedBlockingQueue<>();


    /**
     * Told on the next parsed reply only, then cleared by notifyListeners.
     */
    private LinkedBlockingQueue<DataListener> pendingListeners = new LinkedBlockingQueue<>();


    private boolean registered = false;


    /**
     * Returns false and adds nothing when the point cannot be registered, for example while there
     * is no status fragment; a listener already queued returns true.
     */
    public final boolean addPendingListener(final DataListener listener) {

        if (!pendingListeners.contains(listener)) {

            if (!register()) {
                return false;
            }

            pendingListeners.add(listener);
        }

        return true;
    }


    public final boolean addListener(final DataListener listener) {

        if (!listeners.contains(listener)) {

            if (!register()) {
                return false;
            }

            listeners.add(listener);
        }

        return true;
    }


    /**
     * unregister only acts once neither queue holds a listener, so one removal leaves the point
     * polled for the others.
     */
    public final void removeListener(final DataListener listener) {

        listeners.remove(listener);
        pendingListeners.remove(listener);

        unregister();
    }


    public final void clearListeners() {

        listeners.clear();
        pendingListeners.clear();

        unregister();
    }


    /**
     * Puts this point in the service's queue for its group and channel and returns whether it is
     * registered. It does nothing and returns false while AppContext has no status fragment.
     */
    protected boolean register() {

        if (!registered) {

            ObdService service = AppContext.getInstance().statusFragment;

            if (service != null) {

                int group = this.group;
                int channel = getChannel();

                // Get or create nested hash table to work with.
                ConcurrentHashMap<Integer, BlockingQueue<DataPoint>> queueTable = service.commandQueues.get(group);

                if (queueTable == null) {

                    queueTable = new ConcurrentHashMap();
                    // putIfAbsent keeps the table another thread may have stored first, so both
                    // threads end up using one table.
                    ConcurrentHashMap<Integer, BlockingQueue<DataPoint>> ret = service.commandQueues.putIfAbsent(group, queueTable);

                    if(ret != null){
                        queueTable = ret;
                    }
                }

                // Get or create point queue to work with.
                BlockingQueue<DataPoint> blockingQueue = queueTable.get(channel);

                if (blockingQueue == null) {

                    blockingQueue = new LinkedBlockingQueue<DataPoint>();
                    BlockingQueue<DataPoint> ret = queueTable.putIfAbsent(channel, blockingQueue);
                    if(ret != null){
                        blockingQueue = ret;
                    }
                }

                // Add the point (if it hasn't been added yet)
                if (!blockingQueue.contains(this)) {
                    blockingQueue.add(this);
                }

                // Set only on this path, so a failed attempt is tried again on the next
                // addListener.
                registered = true;
            }
        }

        return registered;
    }


    /**
     * Returns true once the point is no longer registered, and false while listeners remain.
     */
    protected boolean unregister() {

        if (registered && listeners.isEmpty() && pendingListeners.isEmpty()) {

            ObdService service = AppContext.getInstance().statusFragment;

            if (service != null) {

                int group = this.group;
                int channel = getChannel();

                ConcurrentHashMap<Integer, BlockingQueue<DataPoint>> queueTable = service.commandQueues.get(group);


                // Verify the data polling table is present.
                if (queueTable != null) {

                    // Get the data polling queue for the data point.
                    BlockingQueue<DataPoint> blockingQueue = queueTable.get(channel);

                    if ((blockingQueue != null) && blockingQueue.contains(this)) {

                        blockingQueue.remove(this);

                        // An empty queue and then an empty group table are removed, so the service
                        // keeps no empty entries in commandQueues.
                        if (blockingQueue.isEmpty()) {

                            queueTable.remove(channel);

                            if (queueTable.size() == 0) {
                                service.commandQueues.remove(group);
                            }
                        }
                    }
                }
            }

            // Cleared even when the status fragment is gone, so a later register starts over.
            registered = false;
        }

        return !registered;
    }


    /**
     * The time is stored even for NO DATA. A reply too short for the offset leaves the old value
     * and hasValue as they were, but listeners are still told.
     */
    public void update(final String rawData, final Date now) {

        setSortOrder(0);

        time = now;
        timestamp = now.getTime();

        // NO DATA goes only to the onNoData hook, so listeners hear nothing for that reply.
        if (rawData.equals("NO DATA")) {
            onNoData();
        } else {
            parseRaw(rawData);
            notifyListeners();
        }
    }


    protected void onNoData() {
    }


    public void notifyListeners() {

        // Notify the one-time-use listeners
        if (!pendingListeners.isEmpty()) {
            // Pending listeners are told first and then cleared, so an idle point can unregister
            // in the step below.
            for (DataListener l : pendingListeners) {
                l.onDataChanged(this);
            }
            pendingListeners.clear();
        }

        // Notify all regular active listeners.
        // Also prevent listener leaks by unregistering when idle.
        if (!listeners.isEmpty()) {
            for (DataListener l : listeners) {
                l.onDataChanged(this);
            }
        } else {
            // With no regular listener left, the point leaves the polling queue; unregister still
            // refuses while a pending listener waits.
            unregister();
        }
    }


    protected CharSequence title = "";
    protected CharSequence unit = "";


    protected CharSequence label;
    protected int colorRes = R.color.colorText;


    /**
     * channel is the key of the inner queue table, and group (below) is the key of the outer one.
     */
    protected int channel;
    /**
     * Counts bytes after startOffset; parseRaw reads the byte at startOffset + position.
     */
    protected int position;


    /**
     * Hook that does nothing here.
     */
    public void applyLevel(int level) {
    }


    public final CharSequence getTitle() {
        return title;
    }

    public final CharSequence getLabel() {
        // An empty or null label falls back to the title.
        return (label != null) && (label.length() != 0) ? label : title;
    }

    public final CharSequence getUnit() {
        return unit;
    }

    public final int getColor() {

        Context ctx = AppContext.getInstance().getContext();

        // 0 when there is no context.
        return (ctx != null) ? ContextCompat.getColor(ctx, colorRes) : 0;
    }

    public int getChannel() {
        return channel;
    }

    public int getPosition() {
        return position;
    }


    public final long getTimestamp() {
        return timestamp;
    }

    protected long timestamp;

    protected Date time;

    protected int rawValue;

    /**
     * 3 means a two-byte value (see parseRaw); any other value reads one byte.
     */
    protected int type = TYPE_INT;


    public static final int TYPE_INT = 1;
    public static final int TYPE_INT32 = 2;


    protected int group = 17;

    /**
     * Number of reply bytes before the first value byte.
     */
    protected int startOffset = 2;


    public int sortOrder = 0;


    /**
     * Each byte is two hex characters. With startOffset 2 and position 1, offset is 6 and the byte
     * is characters 6 and 7.
     */
    protected void parseRaw(final String rawData) {

        int offset = (startOffset + getPosition()) * 2;

        if (type == 3) {
            if (rawData.length() < offset + 4) {
                return;
            }
            // The low byte comes first: characters "3412" give 0x1234. The short cast makes 0x8000
            // and above negative.
            rawValue = (short) Integer.parseInt(rawData.substring(offset + 2, offset + 4) + rawData.substring(offset, offset + 2), 16);
        } else {
            if (rawData.length() < offset + 2) {
                return;
            }
            // The byte cast makes "FF" -1; updateValue wraps it back to 255 when unsigned is set.
            rawValue = (byte) Integer.parseInt(rawData.substring(offset, offset + 2), 16);

        }

        // Reached only when the reply held the whole value.
        hasValue = true;

        updateValue();
    }


    /**
     * Leaves value at bias (raw 0) and invalid, and listeners are told all the same.
     */
    public void reset() {

        rawValue = 0;
        hasValue = false;

        updateValue();
        notifyListeners();
    }


    public boolean isValid() {
        return hasValue;
    }


    /**
     * The value counts as not read, so isValid is false until the next parsed reply.
     */
    public void markPending() {
        hasValue = false;
    }


    protected boolean hasValue = false;

    protected boolean unsigned = true;

    protected int decimals = 0;

    protected double value;


    public double getValue() {
        return value;
    }


    public void setSortOrder(int value) {
        sortOrder = value;
    }


    protected double getScale() {
        return scale;
    }


    public final double getMaxValue() {
        return scale(true);
    }


    public final double getMinValue() {
        return scale(false);
    }


    /**
     * getMaxValue returns the largest reachable value and getMinValue the smallest. The
     * ends swap when the scale is negative. For TemperatureData these are 141 and 141 - 0.61 * 255
     * = -14.55.
     */
    private double scale(boolean max) {

        double s = getScale();
        double v;

        // The top code belongs to the maximum when the scale is not negative, and to the minimum
        // when it is. With scale -0.5 on an unsigned byte, the maximum is bias and the minimum is
        // bias - 127.5.
        if (max && (s >= 0.0) || !max && (s < 0.0)) {
            v = bias + s * (type == 3 ? unsigned ? 0xFFFF : 0x07FFF : unsigned ? 0xFF : 0x7F);
        } else {
            v = bias + s * (type == 3 ? unsigned ? 0x00000 : -0x08000 : unsigned ? 0x00 : -0x80);
        }

        return v;
    }


    protected double scale = 1.0;
    protected double bias = 0.0;

    public void updateValue() {

        if(unsigned) {

            // Wrap negative raw values into the positive range.
            int range = (type == 3) ? 0x10000 : 0x100;
            // Raw -1 on one byte gives (-1 + 256) % 256 = 255. A raw value that is already
            // positive passes through unchanged.
            value = (rawValue + range) % range * getScale() + bias;
        }
        else {

            // Signed: raw -1 with scale 0.5 and bias 10 gives 9.5.
            value = rawValue * getScale() + bias;
        }
    }


    /**
     * Inverse of updateValue, rounded. When unsigned is false, the range is added to a negative
     * code: a value of -1 with scale 1 gives 255, and 5 stays 5.
     */
    public final int getRawValue() {

        int r;

        if(unsigned) {

            // Unsigned with scale 0.5 and bias 0, a value of 127.5 gives code 255.
            r = (int)Math.round((getValue() - bias) / getScale());
        }
        else {

            r = (int)Math.round((getValue() - bias) / getScale());
            if (r < 0) {
                r += (type == 3) ? 0x10000 : 0x100;
            }
        }

        return r;
    }


    @Override
    public String toString() {
        // Locale.US keeps a decimal point whatever the device locale. With decimals 1, the value
        // 12.34 prints as 12.3.
        return String.format(Locale.US, "%." + Integer.toString(decimals) + "f", getValue());
    }
}
