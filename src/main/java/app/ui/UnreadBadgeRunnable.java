/*
 * Fills the news list from a successful response on the UI thread. It counts the unread items for
 * the host's badge, then refreshes the list and the empty text and hides progress.
 */
package app.ui;

import android.view.View;

import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetNewsListResponse;
import com.rensadex.break_time_card.models.News;

public final class UnreadBadgeRunnable implements Runnable {
    public final NewsFragment.NewsListCallback callback;
    public final GetNewsListResponse response;
    public final MainActivity activity;

    public UnreadBadgeRunnable(NewsFragment.NewsListCallback callback, GetNewsListResponse response, MainActivity activity) {
        this.callback = callback;
        this.response = response;
        this.activity = activity;
    }

    @Override
    public void run() {
        final News[] newsList = response.getNewsList();
        int unreadCount = 0;

        // Items are appended, not replaced, so the list must be cleared first, as NewsFragment
        // does before each fetch. getNewsList was checked to be non-null before this was posted.
        for(News news: newsList) {
            callback.fragment.adapter.items.add(news);

            if(!news.getIsRead())
                unreadCount += 1;
        }

        // Example: 5 items with 2 unread show the badge with 2. With 0 unread the badge is GONE,
        // though its text is still set to 0.
        activity.noticeBadgeView.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        activity.noticeBadgeView.setText(String.valueOf(unreadCount));

        callback.fragment.adapter.notifyDataSetChanged();
        NewsFragment.updateEmptyView(callback.fragment);
        callback.fragment.setProgressHidden(true);
    }
}
