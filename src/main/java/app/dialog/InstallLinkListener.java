/*
 * Handles the OK click by opening the fragment's install URL with a view intent. If no app can
 * handle it, a long toast is shown on the UI thread. After either outcome a new dialog is shown
 * with the same URL and message.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rensadex.app.break_time_card.R;

public final class InstallLinkListener implements
		DialogInterface.OnClickListener {

	public final InstallDialogFragment dialog;

	public InstallLinkListener(InstallDialogFragment installDialogFragment) {
		dialog = installDialogFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		InstallDialogFragment fragment = this.dialog;
		// The URL comes from the fragment's field, which onCreate fills from the arguments.
		Uri uri = Uri.parse(this.dialog.installUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The activity may be null, and then no toast is shown.
			final Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public final void run() {
						String message = InstallLinkListener.this.dialog
								.getString(R.string.message_failed_open_url);
						Toast.makeText(activity, message, Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		}
		// show the dialog again so it stays on screen
		InstallDialogFragment.newInstance(this.dialog.installUrl,
				this.dialog.errorMessage).show(this.dialog.getActivity().getSupportFragmentManager(),
				InstallDialogFragment.class.getSimpleName());
	}
}
