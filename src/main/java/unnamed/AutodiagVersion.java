package unnamed;

import melrivik.checkelec.R;

public final class AutodiagVersion extends PsaReferenceData {

    public AutodiagVersion() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_autodiag_version);
        this.position = 12;
        // A 12-bit reference value read at position 12.
        this.bits = 12;
    }

    @Override
    protected final void parseRaw(String value) {
        super.parseRaw(value);
        // Each parsed version passes its reference value as the level of data point 0.
        DataPoint2.create(0).applyLevel(referenceValue);
    }
}
