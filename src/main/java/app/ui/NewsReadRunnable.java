/*
 * When run, handles the response for a selected news item. It calls setProgressHidden(true), marks
 * the fragment's selectedNews as read, lowers the activity's notice badge by one and redraws the
 * adapter. It then opens a NewsDetailFragment, filled from the response's news detail, in the
 * overlay container with a fade. The fragment's selectedNews and adapter must be set before it
 * runs.
 */
package app.ui;

import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetNewsDetailResponse;
import com.rensadex.break_time_card.models.News;

import app.adapter.NewsAdapter;
import app.util.ScreenUtils;

import java.util.List;

public final class NewsReadRunnable implements Runnable {
    public final NewsFragment fragment;
    public final MainActivity activity;
    public final GetNewsDetailResponse response;

    public NewsReadRunnable(NewsFragment fragment,
                     MainActivity activity,
                     GetNewsDetailResponse response) {
        this.fragment = fragment;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        fragment.setProgressHidden(true);

        fragment.selectedNews.setIsRead();

        // The badge text must be an integer string, or parseInt throws. For example, "3" becomes
        // "2" and stays visible, while "1" becomes "0" and is hidden with GONE even though the
        // text is still updated.
        int badgeCount = Integer.parseInt(activity.noticeBadgeView.getText().toString());
        badgeCount--;
        activity.noticeBadgeView.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
        activity.noticeBadgeView.setText(String.valueOf(badgeCount));

        {
            NewsAdapter adapter = fragment.adapter;
            News itemToFind = fragment.selectedNews;
            final List<News> items = adapter.items;
            // indexOf matches by equals, and set puts back the same object, so the visible change
            // comes from notifyDataSetChanged redrawing the read state. If the item is absent,
            // nothing is redrawn.
            int indexToFind = items.indexOf(itemToFind);
            if(indexToFind != -1) {
                items.set(indexToFind, itemToFind);
                adapter.notifyDataSetChanged();
            }
        }

        Fade fade = new Fade();

        TransitionSet set = new TransitionSet();
        set.addTransition(fade);

        final News news = response.getNewsDetail();
        final Fragment nextFragment = new NewsDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("argNewsTitle", news.getTitle());
        bundle.putString("argNewsContent", news.getDescription());
        bundle.putString("argNewsDate", news.getDate());

        nextFragment.setArguments(bundle);
        nextFragment.setEnterTransition(set);
        nextFragment.setExitTransition(set);

        if (fragment.getFragmentManager() != null) {
            ScreenUtils.beforeOverlay();

            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            transaction.add(R.id.layout_fragment_container_overlay, nextFragment, null);
            // The back-stack entry lets NewsDetailFragment's close button and back action pop this
            // overlay.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
