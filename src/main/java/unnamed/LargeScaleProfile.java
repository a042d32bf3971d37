package unnamed;

public final class LargeScaleProfile extends ScaleProfile {

    {
        // Set in an instance initializer, which runs before any constructor body that could read
        // these.
        scaleMax = 200;
        scaleMid = 140;
        scaleStep = 150;

        scaleMin = -150;

        rangeMax = 240;
        rangeMid = 140;
        rangeStep = 40;

        offset = 0;
    }
}
