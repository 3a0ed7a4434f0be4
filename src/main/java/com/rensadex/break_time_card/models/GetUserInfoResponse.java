/*
 * Gson maps the user key to a User. The getter returns that same object, which setPoint can change
 * in place.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

/**
 * Reply carrying the user of the token.
 */
public class GetUserInfoResponse extends BaseApiResponse {

    @SerializedName("user")
    public User user;

    public User getUser() {
        return user;
    }
}
