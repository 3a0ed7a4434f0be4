/*
 * Counts the news items whose read flag is false and writes that count to MainActivity's notice
 * badge. It sets view properties, so it must run on the UI thread.
 */
package com.rensadex.break_time_card.activities;

import android.view.View;

import com.rensadex.break_time_card.models.GetNewsListResponse;
import com.rensadex.break_time_card.models.News;

/**
 * Sets the unread news badge from the news list: the unread count, gone at zero.
 */
public final class UnreadNewsBadgeRunnable implements Runnable {
    public final MainActivity activity;
    public final GetNewsListResponse response;

    public UnreadNewsBadgeRunnable(MainActivity activity, GetNewsListResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        int unreadCount = 0;
        // getNewsList must not be null. An empty list leaves the count at 0 and hides the badge.
        // Example: three items with one read give 2.
        for (News news : response.getNewsList()) {
            if (!news.getIsRead())
                unreadCount += 1;
        }

        // As in UnreadBadgeRunnable, zero hides the badge though its text is still set to "0".
        activity.noticeBadgeView.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        activity.noticeBadgeView.setText(String.valueOf(unreadCount));
    }
}
