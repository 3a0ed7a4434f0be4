package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.models.User;

import java.text.DecimalFormat;

/**
 * Shown over the capture screen when the point is too short for the good: the card number, the
 * point and a charge button. Closing pops it and asks the activity's ScanErrorListener to scan
 * again.
 */
public final class ScanErrorFragment extends LoadingFragment {
    public TextView cardNoView, balancePointView;
    public Button chargeButton;
    public ImageButton closeButton;
    public User user;

    /** The close button and the back key both pop the fragment, then call onRescan(). */
    public final Callback closeAction = new Callback() {
        @Override
        public void onComplete() {
            if (y != null && y.a0() > 0) {
                y.j0();
            }
            if (e() instanceof ScanErrorListener) {
                ((ScanErrorListener) e()).onRescan();
            }
        }
    };

    @Override
    public final void q(Bundle savedInstanceState) {
        super.q(savedInstanceState);

        if (this.n != null) {
            user = this.n.getParcelable("argUser");
        }
    }

    @Override
    public final View r(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        doneListener = closeAction;
        View view = inflater.inflate(R.layout.fragment_scan_error, container, false);

        cardNoView = view.findViewById(R.id.textViewCardNo);
        balancePointView = view.findViewById(R.id.textViewBalancePoint);
        chargeButton = view.findViewById(R.id.buttonCharge);
        closeButton = view.findViewById(R.id.imageButtonClose);

        if (user != null) {
            cardNoView.setText(k(R.string.title_card_no) + user.getCardNo());
            balancePointView.setText(new DecimalFormat("#,###").format(user.getPoint()));
        }

        // The starting activity receives RESULT_OK with "result" set to "charge".
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (e() != null) {
                    Intent result = new Intent();
                    result.putExtra("result", "charge");
                    e().setResult(Activity.RESULT_OK, result);
                    e().finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAction.onComplete();
            }
        });

        return view;
    }

    public interface ScanErrorListener {
        void onRescan();
    }
}
