/*
 * Gson fills newsList from the news_list array. A reply without that key leaves null, which
 * UnreadNewsBadgeRunnable's loop cannot take.
 */
package com.rensadex.break_time_card.models;

import com.google.gson.annotations.SerializedName;
import com.rensadex.break_time_card.models.responses.BaseApiResponse;

/**
 * Reply carrying every news item with its read flag.
 */
public class GetNewsListResponse extends BaseApiResponse {

    @SerializedName("news_list")
    public News[] newsList;

    public News[] getNewsList() {
        return newsList;
    }
}
