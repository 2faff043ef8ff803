package com.belberio.apps.seldenor.update.apply;

import a.a.c.b.l;
import a.a.d.a.e_2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belberio.apps.seldenor.R;

/**
 * Confirmation dialog for cancelling an update. The hosting context must implement
 * UpdateCancelCallback.
 */
public class UpdateCancelDialog extends l {
    private Context context;
    private UpdateCancelCallback callback;

    public static UpdateCancelDialog newInstance() {
        return new UpdateCancelDialog();
    }

    @Override
    public void P(Context context) {
        super.P(context);

        // Any other context throws IllegalStateException, since the dialog could not report a
        // confirmed cancel.
        if (!(context instanceof UpdateCancelCallback)) {
            throw new IllegalStateException("Please use UpdateCancelCallback Context");
        }

        this.callback = (UpdateCancelCallback) context;
        this.context = context;
    }

    @Override
    public Dialog P0(Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_update, null);

        e_2.a_2 dialogBuilder = new e_2.a_2(context);
        dialogBuilder.m(view)
                .k(R.string.dialog_update_cancel_title)
                .j(R.string.dialog_update_cancel_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again at confirmation time; a confirm is dropped if the host is
                        // not cancellable by then.
                        if (callback.isCancellable()) {
                            callback.onCancelConfirmed();
                        }
                    }
                })
                .h(R.string.dialog_update_cancel_no, null);

        Dialog dialog = dialogBuilder.a();
        // Tapping outside, pressing back or choosing no only dismisses the dialog. Only the yes
        // button reaches the callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        return dialog;
    }

    public interface UpdateCancelCallback {
        void onCancelConfirmed();

        boolean isCancellable();
    }
}
