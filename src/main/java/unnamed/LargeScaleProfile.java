/*
 * Profile returned by forIndex(2): charge bounds 140 to 200 and 0 to 40, driving bounds 140 to 240
 * and -150 to 150.
 */
package unnamed;

public final class LargeScaleProfile extends ScaleProfile {

    {
        chargeMaxY = 200;
        chargeMinY = 140;
        drivingMaxY2 = 150;

        drivingMinY2 = -150;

        drivingMaxY = 240;
        drivingMinY = 140;
        chargeMaxY2 = 40;

        chargeMinY2 = 0;
    }
}
