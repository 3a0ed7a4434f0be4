// Stand-in for androidx.fragment.app.DialogFragment under the name the app extends: the fields and
// members InstallDialogFragment uses, handed on to the androidx DialogFragment.
package ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import k0.h_2;

public abstract class BaseDialogFragment extends DialogFragment {
    /** Applied to the dialog once onCreateDialog() has built it. */
    public boolean cancelable = true;
    /** The dialog onCreateDialog() built. */
    public Dialog dialog;
    /** Set by overrides that don't call super. */
    public boolean called;
    /** The fragment's arguments, set before a subclass's onCreate reads them. */
    public Bundle arguments;

    /** Builds the dialog. */
    public abstract Dialog onCreateDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = onCreateDialog();
        setCancelable(cancelable);
        return dialog;
    }

    /** show */
    public void O(h_2 manager, String tag) {
        show(manager.fragmentManager, tag);
    }
}
