package unnamed;

public abstract class ScaleProfile extends CommandUtil {

    private static final ScaleProfile[] info = new ScaleProfile[2];

    /**
     * The index is 1-based: 1 gives SmallScaleProfile and 2 gives LargeScaleProfile. 0 or below
     * returns null, and above 2 throws at the array access.
     */
    public static ScaleProfile forIndex(int i) {
        if (i - 1 < 0) {
            return null;
        }
        if (info[i-1] == null) {
            // Each profile is built once and cached; the check is repeated inside the lock so two
            // threads cannot both create it.
            synchronized (ScaleProfile.class) {
                if (info[i-1] == null) {
                    ScaleProfile info2 = null;
                    switch (i) {
                        case 1:
                            info2 = new SmallScaleProfile();
                            break;
                        case 2:
                            info2 = new LargeScaleProfile();
                            break;
                    }
                    info[i-1] = info2;
                }
            }
        }
        return info[i-1];
    }
}
