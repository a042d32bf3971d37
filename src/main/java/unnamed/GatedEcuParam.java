package unnamed;

/**
 * The gate affects listeners, validity, sort order and scale only while
 * LvSoftwareVersionData.isHighVersion() is true.
 */
public abstract class GatedEcuParam extends EcuParam implements DataListener {
    /**
     * Field initialisers run before subclass constructor bodies, so the gate exists when they run.
     */
    protected EcuParam gate = forId(45);

    @Override
    protected final boolean register() {
        // The gate listener is added only after base registration succeeded.
        boolean result = super.register();
        if (result && LvSoftwareVersionData.isHighVersion()) {
            gate.addListener(this);
        }
        return result;
    }

    @Override
    protected final boolean unregister() {
        // The gate listener is dropped once base unregistration succeeded, whatever the version
        // is now: it was added under the version of the registration.
        boolean result = super.unregister();
        if (result) {
            gate.removeListener(this);
        }
        return result;
    }

    @Override
    public final void onDataChanged(DataPoint point) {
        // Called on gate changes; the value is refreshed before listeners hear of it.
        updateValue();
        notifyListeners();
    }

    @Override
    public final void setSortOrder(int order) {
        // Order 0 reaches this parameter but is never passed on to the gate.
        if (order != 0
                && LvSoftwareVersionData.isHighVersion()) {
            gate.setSortOrder(order);
        }
        super.setSortOrder(order);
    }

    @Override
    public final boolean isValid() {
        // With a high version, an invalid gate makes this parameter invalid too.
        return super.isValid()
                && (!LvSoftwareVersionData.isHighVersion()
                || gate.isValid());
    }

    /**
     * Example: base scale 0.01 with gate value 50 gives 0.01 × 50 / 100 = 0.005.
     */
    @Override
    protected final double getScale() {
        if (LvSoftwareVersionData.isHighVersion()
            && gate.isValid()) {
            // With a high software version, the gate value scales this one as a percentage.
            return super.getScale()
                    * gate.getValue() / 100;
        } else {
            return super.getScale();
        }
    }

    @Override
    public final void notifyListeners() {
        // With a high software version, notify only when this value and the gate agree on validity.
        if (!LvSoftwareVersionData.isHighVersion()
            || super.isValid() == gate.isValid()) {
            super.notifyListeners();
        }
    }
}
