/*
 * Adds api_token to the shared error fields; Gson leaves it null when the reply has none.
 */
package com.rensadex.break_time_card.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the login and to the token check: the API token to use from now on.
 */
public class PostLoginResponse extends BaseApiResponse {

    @SerializedName("api_token")
    public String apiToken;

    public String getApiToken() {
        return apiToken;
    }
}
