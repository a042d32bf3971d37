package unnamed;

import java.util.Random;

/**
 * Scale bounds of the graphs (set by the ScaleProfile subclasses) and the state of the built-in
 * ECU simulator that ObdFrameCommand.mockResponse reads and changes.
 */
public class CommandUtil {

    // Charge graph: Y scaleMid..scaleMax. Driving graph: second axis scaleMin..scaleStep.
    public int scaleMax;
    public int scaleMid;
    public int scaleStep;
    public int scaleMin;

    // Driving graph: Y rangeMid..rangeMax. Charge graph: second axis offset..rangeStep.
    public int rangeMax;
    public int rangeMid;
    public int rangeStep;
    public int offset;

    // Simulator state: the time it started, its flags, the charge type code and the ECU memory.
    public long startTime = System.currentTimeMillis();
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public int stateCode;
    public String[] dataBytes;

    private static final Random random = new Random();

    /**
     * Two upper-case hex digits.
     */
    public static String randomHexByte() {
        return Integer.toHexString(random.nextInt(256) | 0x100).substring(1).toUpperCase();
    }
}
