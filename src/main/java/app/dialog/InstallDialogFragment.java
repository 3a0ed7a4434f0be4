/*
 * Shows a non-cancelable confirmation dialog with an error message and a single OK button whose
 * listener opens an install link. The link and message travel through the fragment's arguments
 * bundle, are copied into public fields in onCreate, and are read later by onCreateDialog and by
 * InstallLinkListener. On each configuration change the dialog window is resized to a share of the
 * screen width.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rensadex.app.break_time_card.R;

public final class InstallDialogFragment extends DialogFragment {

    public String installUrl;

    public String errorMessage;

    /**
     * Builds the fragment with both values in its arguments; onCreate later reads them back under
     * the same keys.
     */
    public static InstallDialogFragment newInstance(String installURL, String errorMsg) {
        InstallDialogFragment f = new InstallDialogFragment();
        Bundle args = new Bundle();
        args.putString("paramInstallURL", installURL);
        args.putString("paramErrorMsg", errorMsg);
        f.setArguments(args);
        return f;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back-press and outside touches cannot dismiss it, so the OK button is the only way out.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_alert_confirm);
        builder.setMessage(errorMessage);
        // The listener keeps this fragment so it can read installUrl and errorMessage when
        // clicked.
        InstallLinkListener linkListener = new InstallLinkListener(this);
        builder.setPositiveButton(R.string.button_title_OK, linkListener);
        return builder.create();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double widthRatio;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthRatio = 0.6D;
        } else {
            // In any orientation other than landscape the dialog takes 90% of the width, e.g. 0.9
            // × 1080 px gives 972 px.
            widthRatio = 0.9D;
        }
        int width = (int) (widthRatio * displayMetrics.widthPixels);
        // Only the width changes; the height stays as the window already had it.
        getDialog().getWindow().setLayout(width, layoutParams.height);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null.
        if (bundle != null) {
            installUrl = bundle.getString("paramInstallURL");
            errorMessage = bundle.getString("paramErrorMsg");
        }
    }

}
