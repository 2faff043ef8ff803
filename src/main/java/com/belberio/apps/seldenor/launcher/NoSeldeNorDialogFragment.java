package com.belberio.apps.seldenor.launcher;

import a.a.c.b.l;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belberio.apps.seldenor.R;

/**
 * A dialog telling that no MIX FADER was detected, reporting the positive or the negative
 * button click to its {@link Callback2}.
 */
public class NoSeldeNorDialogFragment extends l {

    private Callback2 callback;

    public static NoSeldeNorDialogFragment newInstance() {
        return new NoSeldeNorDialogFragment();
    }

    @Override
    public void P(Context context) {
        super.P(context);

        if (!(context instanceof Callback2)) {
            throw new IllegalArgumentException("Must be attached to a Callback. Found: " + context);
        }

        callback = (Callback2) context;
    }

    @Override
    public Dialog P0(Bundle savedInstanceState) {
        Context context = o();
        Dialog dialog = new a.a.d.a.e_2.a_2(context)
                .k(R.string.dialog_no_mix_faders_detected_title)
                .g(R.string.dialog_no_mix_faders_detected_message)
                .j(R.string.dialog_no_mix_faders_detected_btn_positive, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveClick();
                    }

                })
                .h(R.string.dialog_no_mix_faders_detected_btn_negative, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegativeClick();
                    }

                }).d(false).a();
        // Prevent dialog close on outside touch
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void Y() {
        callback = null;
        super.Y();
    }

//*************************************************************************************************
// INTERFACE
//*************************************************************************************************

    /**
     * A callback used by {@link NoSeldeNorDialogFragment} to inform his target of action on
     * dialog buttons.
     */
    public interface Callback2 {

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
