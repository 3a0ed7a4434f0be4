/*
 * Gson model of the lookup reply; it extends BaseApiResponse. Its three JSON keys map to fields
 * that are exposed through plain getters.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

/**
 * Reply to a goods lookup by scanned QR text: the good, the tablet it belongs to and the user's
 * point (also sent with a short-balance error).
 */
public class GetGoodResponse extends BaseApiResponse {

    @SerializedName("good")
    public Good good;

    @SerializedName("tablet_unique_id")
    public String tabletUniqueId;

    /**
     * An int, unlike Good.point, which is a string. A reply without this key leaves 0.
     */
    @SerializedName("point")
    public int point;

    public Good getGood() {
        return good;
    }

    public String getTabletUniqueId() {
        return tabletUniqueId;
    }

    public int getPoint() {
        return point;
    }
}
