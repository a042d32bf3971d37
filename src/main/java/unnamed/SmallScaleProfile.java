package unnamed;

public final class SmallScaleProfile extends ScaleProfile {

    {
        // This is the instance that ScaleProfile.forIndex(1) creates and then caches.
        scaleMax = 150;
        scaleMid = 100;
        scaleStep = 150;

        scaleMin = -100;

        rangeMax = 200;
        rangeMid = 100;
        rangeStep = 40;

        offset = 0;
    }
}
