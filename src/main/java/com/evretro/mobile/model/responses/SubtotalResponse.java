/*
 * Reply of the subtotal call: the priced order.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubtotalResponse extends BaseResponse {

    /**
     * The JSON key is "order" but the field is named subtotalOrder. Gson maps it by the
     * annotation, so the field can be renamed without breaking the mapping.
     */
    @SerializedName("order")
    @Expose
    private ResponseSubtotalOrder subtotalOrder;

    public ResponseSubtotalOrder getSubtotalOrder() {
        return subtotalOrder;
    }

}
