/*
 * Gson maps the news_detail key to newsDetail and leaves it null when the key is missing.
 * Everything else comes from BaseApiResponse.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

/**
 * Reply carrying one news item, now marked read.
 */
public class GetNewsDetailResponse extends BaseApiResponse {

    @SerializedName("news_detail")
    public News newsDetail;

    public News getNewsDetail() {
        return newsDetail;
    }
}
