/*
 * Wraps one push token as the single push_token field of the request body.
 */
package com.rensadex.break_time_card.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v1/userinfo/push_token.
 */
public class PostPushTokenRequest {

    @SerializedName("push_token")
    public final String pushToken;

    public PostPushTokenRequest(String pushToken) {
        this.pushToken = pushToken;
    }
}
