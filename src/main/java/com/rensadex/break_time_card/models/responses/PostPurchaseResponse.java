/*
 * Adds a purchase reply's balance fields: userPoint is text, while point is an int, so a missing
 * point reads as 0 rather than null.
 */
package com.rensadex.break_time_card.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a purchase: user_point is the balance after it, as integer text; point is the user's
 * point, also sent with a short-balance error.
 */
public class PostPurchaseResponse extends BaseApiResponse {

    @SerializedName("user_point")
    public String userPoint;

    @SerializedName("point")
    public int point;

    public String getUserPoint() {
        return userPoint;
    }

    public int getPoint() {
        return point;
    }
}
