/*
 * Configures an ungated EcuParam of type 0x03 at readAddress 10 in minutes; 10.0 / 3.0 is a double
 * division, about 3.333, not the integer 3.
 */
package unnamed;

import melrivik.checkelec.R;

public final class ParamCumTpsSupTlb1 extends EcuParam {
    public ParamCumTpsSupTlb1() {
        type = 0x03;
        readAddress = 10;
        writeAddress = -2;
        title = AppContext.getInstance().getContext().getString(R.string.ecuparam_title_cum_tps_sup_tlb1);
        unit = "min";
        scale = 10.0 / 3.0;
    }
}
