/*
 * Parses an OkHttp response body as JSON into a BaseApiResponse and returns null if reading or
 * parsing throws. Both result callbacks are empty, so a request that uses this callback is fired
 * and its outcome is not acted on.
 */
package com.rensadex.break_time_card.activities;

import com.google.gson.Gson;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

import app.network.ParsedCallback;

import okhttp3.Response;

public final class BaseApiCallback implements ParsedCallback {

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final Object parse(Response response) {

        try {
            return new Gson().fromJson(response.body().string(), BaseApiResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
