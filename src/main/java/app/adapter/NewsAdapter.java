/*
 * Feeds News models to a list view. getView reuses the recycled row when it is given one and sets
 * every field again, so no text or unread mark carries over from the item the row showed before.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.models.News;

import java.util.List;

/**
 * One row per news item: its title, date and a mark while it is unread. The owning fragment sets
 * items and notifies after changing it.
 */
public final class NewsAdapter extends BaseAdapter {
    public final Context context;
    public List<News> items;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // items has no default, so the fragment must assign it before the list queries the
        // adapter.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the list view adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.row_news, parent, false);
        }
        News news = items.get(position);

        ((TextView) view.findViewById(R.id.textViewNewsTitle)).setText(news.getTitle());
        ((TextView) view.findViewById(R.id.textViewNewsDate)).setText(news.getDate());
        // INVISIBLE rather than GONE keeps the mark's space in the row for read items.
        view.findViewById(R.id.viewNewsUnread)
                .setVisibility(news.getIsRead() ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
