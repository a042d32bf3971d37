/*
 * Battery current with scale 2.2 for non-negative raw values; negative raw values use a scale of
 * 1.0.
 */
package unnamed;

public final class BatteryCurrentCorrected extends BatteryCurrent {

    public BatteryCurrentCorrected() {
        this.scale = 2.2d;
    }

    @Override
    protected final double getScale() {
        return rawValue < 0 ? 1.0 : super.getScale();
    }
}
