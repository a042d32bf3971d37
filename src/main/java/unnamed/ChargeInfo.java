/*
 * Bit data point for the selected charge type, set up with configure(8, 0, 4), plus a target field
 * holding a requested type index, or -1 when none is pending.
 */
package unnamed;

import java.util.Date;

import melrivik.checkelec.R;

public class ChargeInfo extends BitDataPoint {

    public int target = -1;

    public ChargeInfo() {
        this.title = AppContext.getInstance().getAppResources().getString(R.string.data_title_chargetypeinfo);
        this.unit = "";
        this.colorRes = R.color.colorText;
        this.channel = 4;
        this.configure(8, 0, 4);
    }

    @Override
    public final void update(String raw, Date live) {
        // Every update clears target before parsing, so a pending request ends once new data
        // arrives.
        target = -1;
        super.update(raw, live);
    }

    /**
     * Type 0 means none of bits 0 to 2 is set; types 1 to 3 map to bits 0 to 2; any other type is
     * false.
     */
    public final boolean isTypeSelected(int type) {
        if (type == 0)
            return !(this.bits[0] || this.bits[1] || this.bits[2]);
        if (type > 0 && type < 4)
            return this.bits[type - 1];
        return false;
    }

    /**
     * The first set bit wins: with bits 1 and 2 both set the result is 2.
     */
    public final int getTypeIndex() {
        if (this.bits[0])
            return 1;
        if (this.bits[1])
            return 2;
        if (this.bits[2])
            return 3;
        return 0;
    }
}
