package com.rensadex.break_time_card.activities;

import com.rensadex.break_time_card.models.responses.BaseApiResponse;

import app.network.ParsedCallback;

import p6.b0_2;

import w4.h_2;

/**
 * Parses the body as BaseApiResponse. A body that cannot be read gives null, and neither outcome
 * triggers any action.
 */
public final class BaseApiCallback implements ParsedCallback {

    @Override
    public final void onSuccess(Object result) {
        BaseApiResponse response = (BaseApiResponse) result;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final Object parse(b0_2 response) {

        try {
            return (BaseApiResponse) new h_2().b(BaseApiResponse.class, response.o.w());
        } catch (Exception e) {
            return null;
        }
    }
}
