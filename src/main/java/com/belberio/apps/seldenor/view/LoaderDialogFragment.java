/*
 * Shows an indeterminate progress dialog. newInstance stores the message in the fragment
 * arguments, so the message survives when the fragment is recreated. Touching outside the dialog
 * does not dismiss it.
 */
package com.belberio.apps.seldenor.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog showing a message while something runs. Callers make it blocking with
 * setCancelable(false).
 */
public class LoaderDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "LoaderDialogFragment.Args.ARG_MESSAGE";

    public static LoaderDialogFragment newInstance(String message) {
        LoaderDialogFragment fragment = new LoaderDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setIndeterminate(true);
        // Expects the fragment to have been built through newInstance, which sets the arguments
        // read here.
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
