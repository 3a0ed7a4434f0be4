/*
 * Gson maps the qrcode key to a String field, which stays null when the reply lacks the key.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

/**
 * Reply carrying the text of the payment QR code.
 */
public class GetQrcodeResponse extends BaseApiResponse {

    @SerializedName("qrcode")
    public String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
