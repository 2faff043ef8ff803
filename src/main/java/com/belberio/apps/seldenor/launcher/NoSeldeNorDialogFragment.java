package com.belberio.apps.seldenor.launcher;

import android.support.v4.app.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.belberio.apps.seldenor.R;

/**
 * A dialog telling that no MIX FADER was detected, reporting the positive or the negative
 * button click to its {@link Callback}.
 */
public class NoSeldeNorDialogFragment extends DialogFragment {

    private Callback callback;

    public static NoSeldeNorDialogFragment newInstance() {
        return new NoSeldeNorDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("Must be attached to a Callback. Found: " + context);
        }

        callback = (Callback) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_no_mix_faders_detected_title)
                .setMessage(R.string.dialog_no_mix_faders_detected_message)
                .setPositiveButton(R.string.dialog_no_mix_faders_detected_btn_positive, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveClick();
                    }

                })
                .setNegativeButton(R.string.dialog_no_mix_faders_detected_btn_negative, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegativeClick();
                    }

                }).setCancelable(false).create();
        // Prevent dialog close on outside touch
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

//*************************************************************************************************
// INTERFACE
//*************************************************************************************************

    /**
     * A callback used by {@link NoSeldeNorDialogFragment} to inform his target of action on
     * dialog buttons.
     */
    public interface Callback {

        /**
         * Called when positive dialog button is clicked.
         */
        void onPositiveClick();

        /**
         * Called when negative dialog button is clicked.
         */
        void onNegativeClick();
    }
}
