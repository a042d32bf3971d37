package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import melrivik.checkelec.R;

/**
 * A parameter in the ECU's memory. It is read with the frame 77 80 <readAddress>, whose reply holds
 * the byte at that address and the next: position 1 or 2 picks one, and type 3 takes both, low
 * byte first. It is written with BB <writeAddress> <code>. forId() keeps one shared instance per id.
 */
public class EcuParam extends DataPoint {


    /**
     * Ids 0 to 135, as EcuGroupListView lists them; any other id throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final EcuParam[] params = new EcuParam[136];


    /**
     * Builds the parameter for an id on first use and returns the same object afterwards. An id
     * with no case gets a plain parameter with no address, which is not supported.
     */
    public static synchronized EcuParam forId(final int id) {

        if (params[id] == null) {

            // Checked again under the class lock so that two threads cannot both build one.
            synchronized (EcuParam.class) {

                if (params[id] == null) {

                    EcuParam param;

                    switch (id) {
                        case 1:
                            param = new ParamMaxTimePrechg();
                            break;
                        case 10:
                            param = new ParamCumTpsSupTlb1();
                            break;
                        case 40:
                            param = new ParamPulseDuration();
                            break;
                        case 67:
                            param = new ParamVoltageDchg80_0A();
                            break;
                        case 68:
                            param = new ParamVoltageDchg80_200A();
                            break;
                        case 75:
                            param = new ParamTimeForbiddenCharge();
                            break;
                        case 81:
                            param = new ParamRegulationVoltage();
                            break;
                        case 82:
                            param = new ParamCoeffRegulationVoltageBelowRefTemp();
                            break;
                        case 83:
                            param = new ParamCoeffRegulationVoltageAboveRefTemp();
                            break;
                        case 84:
                            param = new ParamMaxTimePCte();
                            break;
                        case 85:
                            param = new ParamMaxTimeUCte();
                            break;
                        case 95:
                            param = new ParamMaxVoltageFastCharge();
                            break;
                        case 96:
                            param = new ParamTempCoeffVoltageFastCharge();
                            break;
                        case 97:
                            param = new ParamCurrentCoeffVoltageFastCharge();
                            break;
                        case 102:
                            param = new ParamOverchargeTimeGarage();
                            break;
                        case 104:
                            param = new ParamVoltageLimZone1();
                            break;
                        case 105:
                            param = new ParamVoltageLimZone10();
                            break;
                        case 118:
                            param = new ParamTimeBeforeLimit();
                            break;
                        case 123:
                            param = new ParamOverchargeMaxTime();
                            break;
                        case 129:
                            param = new ParamOverchargeMaxTimeInitialisation();
                            break;
                        default:
                            param = new EcuParam();
                            break;
                    }

                    params[id] = param;
                }
            }
        }

        return params[id];
    }


    /**
     * The ECU address read; negative when the parameter cannot be read.
     */
    protected int readAddress = -1;

    /**
     * The ECU address written; negative when the parameter is read-only.
     */
    protected int writeAddress = -1;

    /**
     * The lowest ECU version that has this parameter.
     */
    protected int minVersion = 1;

    /**
     * Set to 2 by the three overcharge times; nothing reads it.
     */
    protected int format;


    /**
     * The group that added this parameter last (ParamGroup.addParam). It hides DataPoint's int
     * group, the frame's first byte.
     */
    public ParamGroup group;


    /**
     * 1 while the parameter's group is expanded.
     */
    private int state = 0;

    /**
     * Set by an edit and cleared by markUpdated. Meanwhile readings do not replace the edited
     * value.
     */
    private boolean modified = false;


    protected EcuParam() {
        super.group = 119;
        startOffset = 3;
        position = 1;
    }


    /**
     * 77 80 <address>: CommandListener splits the channel into 128 and the address.
     */
    @Override
    public int getChannel() {
        return 128 * 256 + readAddress;
    }


    /**
     * With no address there is no frame to poll.
     */
    @Override
    protected boolean register() {
        return isSupported() && super.register();
    }


    @Override
    public void updateValue() {

        // A reading still lands in rawValue, but an edit keeps its value until markUpdated.
        if (!modified) {
            super.updateValue();
        }
    }


    public final boolean isSupported() {
        return readAddress >= 0;
    }

    public final int getMinVersion() {
        return minVersion;
    }

    public final boolean isAvailable() {
        return writeAddress >= 0;
    }

    public final CharSequence getName() {
        return getTitle();
    }

    public final int getPidBase() {
        return writeAddress;
    }

    /**
     * 3 for a two-byte value (two write frames), else 2.
     */
    public final int getLength() {
        return type == 3 ? 3 : 2;
    }

    /**
     * The raw code of the shown value, in one byte or, for a two-byte value, two. For example an
     * signed value of -1 gives 0xFF.
     */
    public final int getValueCode() {
        return getRawValue() & (type == 3 ? 0xFFFF : 0xFF);
    }


    public final void setState(final int state) {
        this.state = state;
    }

    public final boolean isSelected() {
        return state == 1;
    }

    public final boolean isModified() {
        return modified;
    }


    public final boolean stepUp(final double steps) {
        return step(steps);
    }

    public final boolean stepDown(final double steps) {
        return step(-steps);
    }

    /**
     * Moves the value by whole raw codes, kept between the lowest and highest values DataPoint
     * can scale to. Returns false when the value stays, at a bound or because it cannot be
     * written or has not been read.
     */
    private boolean step(final double steps) {

        double s = getScale();
        double v = Math.max(getMinValue(), Math.min(getMaxValue(), bias + (Math.round((getValue() - bias) / s) + steps) * s));

        if (!isAvailable() || !isValid() || v == getValue()) {
            return false;
        }

        value = v;
        modified = true;

        return true;
    }


    /**
     * Listeners see the edited value.
     */
    public final void commit() {
        notifyListeners();
    }


    /**
     * After a write, sent or failed: the edit is over and the next reading shows the ECU's value.
     */
    public final void markUpdated() {
        modified = false;
    }


    /**
     * The colour of a modified value.
     */
    public static int getModifiedColor() {

        Context ctx = AppContext.getInstance().getContext();

        // Returns 0 when no context is available, as getColor does.
        return (ctx != null) ? ContextCompat.getColor(ctx, R.color.ecuparam_modified) : 0;
    }
}
