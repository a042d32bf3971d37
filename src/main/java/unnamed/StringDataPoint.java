/*
 * Base for readings kept as a slice of raw hex text, with updateValue as the subclass hook run
 * after each slice.
 */
package unnamed;

public abstract class StringDataPoint extends DataPoint {


    protected int byteLength;


    protected String text;


    @Override
    protected void parseRaw(String rawData) {

        int start = getPosition() * 2 + 4;
        // byteLength marks the last byte, counted from 1, not a count: position 3 with byteLength
        // 4 takes characters 10 to 14.
        int end = byteLength * 2 + 6;

        if (rawData.length() < end) {
            return;
        }

        text = rawData.substring(start, end);

        hasValue = true;

        updateValue();
    }


    @Override
    public void updateValue() {
    }


    @Override
    public String toString() {
        return text;
    }
}
