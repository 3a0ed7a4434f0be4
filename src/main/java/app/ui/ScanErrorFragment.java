/*
 * Takes the User parcel that CaptureShortBalanceRunnable stored under argUser and shows its card
 * number and point. The two buttons leave in different ways. Charge ends the whole capture
 * activity with a result for its caller, while close pops only this overlay and leaves the
 * activity to resume scanning.
 */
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
            // Pops only when there is a back stack entry; onRescan is called either way.
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            if (getActivity() instanceof ScanErrorListener) {
                ((ScanErrorListener) getActivity()).onRescan();
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The user already carries the point from the short-balance reply.
            user = getArguments().getParcelable("argUser");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned with the view, so the back key runs the same close action as the button.
        backPressHandler = closeAction;
        View view = inflater.inflate(R.layout.fragment_scan_error, container, false);

        cardNoView = view.findViewById(R.id.textViewCardNo);
        balancePointView = view.findViewById(R.id.textViewBalancePoint);
        chargeButton = view.findViewById(R.id.buttonCharge);
        closeButton = view.findViewById(R.id.imageButtonClose);

        // Without a user, both labels keep whatever the layout gives them.
        if (user != null) {
            cardNoView.setText(getString(R.string.title_card_no) + user.getCardNo());
            // Grouped with no decimals; for example, 1200 shows as 1,200.
            balancePointView.setText(new DecimalFormat("#,###").format(user.getPoint()));
        }

        // The starting activity receives RESULT_OK with "result" set to "charge".
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click after the fragment has detached does nothing.
                if (getActivity() != null) {
                    Intent result = new Intent();
                    result.putExtra("result", "charge");
                    // The result is set before finish so that it reaches the caller.
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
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
