package unnamed;

import java.util.Random;

/**
 * Scale bounds of the graphs (set by the ScaleProfile subclasses) and the state of the built-in
 * ECU simulator that ObdFrameCommand.mockResponse reads and changes.
 */
public class CommandUtil {

    // Charge graph: Y chargeMinY..chargeMaxY. Driving graph: second axis drivingMinY2..drivingMaxY2.
    public int chargeMaxY;
    public int chargeMinY;
    public int drivingMaxY2;
    public int drivingMinY2;

    // Driving graph: Y drivingMinY..drivingMaxY. Charge graph: second axis chargeMinY2..chargeMaxY2.
    public int drivingMaxY;
    public int drivingMinY;
    public int chargeMaxY2;
    public int chargeMinY2;

    // Simulator state: the time it started, its flags, the charge type flags and the ECU memory.
    public long startTime = System.currentTimeMillis();
    public boolean charging;
    public boolean contactOn;
    public boolean waterNeeded;
    public boolean faultsPresent;
    public boolean flagE;
    public int chargeTypeFlags;
    public String[] dataBytes;

    private static final Random random = new Random();

    /**
     * Two upper-case hex digits.
     */
    public static String randomHexByte() {
        return Integer.toHexString(random.nextInt(256) | 0x100).substring(1).toUpperCase();
    }
}
