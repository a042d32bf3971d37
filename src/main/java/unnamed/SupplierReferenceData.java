/*
 * Same as PsaReferenceData over bytes 6 to 10; ten-digit text above the int range gives a value of
 * 0.
 */
package unnamed;

import melrivik.checkelec.R;

public final class SupplierReferenceData extends PsaReferenceData {


    public SupplierReferenceData() {

        title = AppContext.getInstance().getContext().getString(R.string.data_title_supplier_reference);

        position = 6;
        byteLength = 10;
    }


}
