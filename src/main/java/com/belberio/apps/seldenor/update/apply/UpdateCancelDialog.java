/*
 * Asks the user to confirm cancelling an update and reports a yes back to the hosting activity,
 * which must implement UpdateCancelCallback. The host's isCancellable is checked again at click
 * time before onCancelConfirmed runs.
 */
package com.belberio.apps.seldenor.update.apply;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belberio.apps.seldenor.R;

public class UpdateCancelDialog extends DialogFragment {
    private Context context;
    private UpdateCancelCallback callback;

    public static UpdateCancelDialog newInstance() {
        return new UpdateCancelDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host without the callback throws here rather than failing later on a
        // button click.
        if (!(context instanceof UpdateCancelCallback)) {
            throw new IllegalStateException("Please use UpdateCancelCallback Context");
        }

        this.callback = (UpdateCancelCallback) context;
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, as the AlertDialog provides the container for the custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_update, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view)
                .setTitle(R.string.dialog_update_cancel_title)
                .setPositiveButton(R.string.dialog_update_cancel_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback.isCancellable()) {
                            callback.onCancelConfirmed();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_update_cancel_no, null);

        Dialog dialog = dialogBuilder.create();
        // Tapping outside or pressing back also dismisses it without calling the callback, which
        // counts as not cancelling.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        return dialog;
    }

    public interface UpdateCancelCallback {
        void onCancelConfirmed();

        boolean isCancellable();
    }
}
