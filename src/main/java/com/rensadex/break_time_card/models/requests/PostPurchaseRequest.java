/*
 * Pairs a scanned good's code with the tablet's UUID, which Gson writes as good_code and
 * tablet_uuid; both fields are final and set once by the constructor.
 */
package com.rensadex.break_time_card.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v1/goods/payment: the scanned good and the tablet it was scanned from.
 */
public class PostPurchaseRequest {

    @SerializedName("good_code")
    public final String goodCode;

    @SerializedName("tablet_uuid")
    public final String tabletUuid;

    public PostPurchaseRequest(String goodCode, String tabletUuid) {
        this.goodCode = goodCode;
        this.tabletUuid = tabletUuid;
    }
}
