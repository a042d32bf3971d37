/*
 * Single-bit data point for the contact state, set up with configure(12, 4, 1); it exposes bit 0
 * as isOn, isOff and an ON or OFF string.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ContactState extends BitDataPoint {

    /**
     * Time in milliseconds of the last parse that found the contact on; 0 after a parse that found
     * it off.
     */
    private long lastOnTime;

    public ContactState() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_contactinfo);
        this.unit = "";
        this.colorRes = R.color.colorText;
        this.channel = 3;
        this.configure(12, 4, 1);
    }

    public final boolean isOn() {
        return this.bits[0];
    }

    public final boolean isOff() {
        return !this.bits[0];
    }

    @Override
    protected final void parseRaw(String value) {
        super.parseRaw(value);
        if (this.bits[0])
            this.lastOnTime = System.currentTimeMillis();
        else
            this.lastOnTime = 0L;
    }

    @Override
    public final String toString() {
        return this.bits[0] ? "ON" : "OFF";
    }
}
