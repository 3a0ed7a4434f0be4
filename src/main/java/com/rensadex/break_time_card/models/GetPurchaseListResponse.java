/*
 * Gson fills purchaseList from the purchase_list array. The getter returns that same list object,
 * so changes made through it stay in this response.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

import java.util.List;

/**
 * Reply carrying one page of the purchase log, newest first.
 */
public class GetPurchaseListResponse extends BaseApiResponse {

    @SerializedName("purchase_list")
    public List<Purchase> purchaseList;

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }
}
