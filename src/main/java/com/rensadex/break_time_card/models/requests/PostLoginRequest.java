/*
 * Carries the login ID and password, which Gson writes as login_id and password in the login
 * request body.
 */
package com.rensadex.break_time_card.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v1/login, sent by LoginActivity.
 */
public class PostLoginRequest {

    @SerializedName("login_id")
    public String loginId;

    @SerializedName("password")
    public String password;

    public PostLoginRequest(String loginId, String password) {
        this.loginId = loginId;
        this.password = password;
    }
}
