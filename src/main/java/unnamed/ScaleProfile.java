/*
 * Keeps one profile per index, built on first request and cached in profiles: forIndex(1) gives
 * the small profile and forIndex(2) the large one.
 */
package unnamed;

public abstract class ScaleProfile extends CommandUtil {

    private static final ScaleProfile[] profiles = new ScaleProfile[2];

    public static ScaleProfile forIndex(int i) {
        // Any index below 1 yields null without touching the array.
        if (i - 1 < 0) {
            return null;
        }
        if (profiles[i-1] == null) {
            // The null check is repeated under the class lock, so a caller that waited on the lock
            // returns the profile another caller stored.
            synchronized (ScaleProfile.class) {
                if (profiles[i-1] == null) {
                    ScaleProfile profile = null;
                    switch (i) {
                        case 1:
                            profile = new SmallScaleProfile();
                            break;
                        case 2:
                            profile = new LargeScaleProfile();
                            break;
                    }
                    profiles[i-1] = profile;
                }
            }
        }
        return profiles[i-1];
    }
}
