/*
 * Feeds Purchase models to a list view in the same way as NewsAdapter. A recycled row is reused
 * when one is given, and every view in it is set again, including the type image and the unread
 * mark, so nothing from the previous purchase remains.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.models.Purchase;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One row per purchase: its type image, name, date, point and a mark while it is unread. The
 * owning fragment sets purchases and notifies after changing it.
 */
public final class PurchaseAdapter extends BaseAdapter {
    public final Context context;
    public List<Purchase> purchases;

    public PurchaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // purchases has no default, so the fragment must assign it before the list queries the
        // adapter.
        return purchases.size();
    }

    @Override
    public Object getItem(int position) {
        return purchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when purchases are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without attaching, since the list view adds the row.
            view = LayoutInflater.from(context).inflate(R.layout.row_purchase, parent, false);
        }
        Purchase purchase = purchases.get(position);

        ((ImageView) view.findViewById(R.id.imageViewPurchaseType))
                .setImageResource(purchase.getPurchaseTypeResId());
        ((TextView) view.findViewById(R.id.textViewPurchaseName)).setText(purchase.getName());
        ((TextView) view.findViewById(R.id.textViewPurchaseDate)).setText(purchase.getDate());
        // Grouped as on the detail screen, e.g. 1234567 shows as "1,234,567".
        ((TextView) view.findViewById(R.id.textViewPurchasePoint))
                .setText(new DecimalFormat("#,###").format(purchase.getPoint()));
        // Reads the isRead field directly; INVISIBLE keeps the mark's space in the row for read
        // purchases.
        view.findViewById(R.id.viewPurchaseUnread)
                .setVisibility(purchase.isRead ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
