/*
 * Reference-data item for the autodiag version, titled from resources at position 12.
 */
package unnamed;

import melrivik.checkelec.R;

public final class AutodiagVersion extends PsaReferenceData {

    public AutodiagVersion() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_autodiag_version);
        this.position = 12;
        // Position 12 up to byteLength 12: one byte of reference digits.
        this.byteLength = 12;
    }

    @Override
    protected final void parseRaw(String value) {
        super.parseRaw(value);
        // After each parse, referenceValue is passed to the voltage data point's applyLevel.
        DataPoint.create(TYPE_VOLTAGE).applyLevel(referenceValue);
    }
}
