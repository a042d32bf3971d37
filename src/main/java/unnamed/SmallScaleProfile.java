package unnamed;

public final class SmallScaleProfile extends ScaleProfile {

    {
        // This is the instance that ScaleProfile.forIndex(1) creates and then caches.
        chargeMaxY = 150;
        chargeMinY = 100;
        drivingMaxY2 = 150;

        drivingMinY2 = -100;

        drivingMaxY = 200;
        drivingMinY = 100;
        chargeMaxY2 = 40;

        chargeMinY2 = 0;
    }
}
