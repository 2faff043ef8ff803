package com.belberio.apps.seldenor.seldenor.edition;

import app.ui.attrs.util.Preconditions;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorColor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

/** Dialog that allows the user to edit the name and the {@link SeldeNorColor} of a {@link SeldeNor}. */

public class SeldeNorEditionDialogFragment extends DialogFragment implements View.OnClickListener, SimpleColorPicker.OnSimpleColorPickerChangeListener {

    private static final String ARG_MIX_FADER_SERIAL_NUMBER = "SeldeNorEditionDialogFragment.Args.ARG_MIX_FADER_SERIAL_NUMBER";

    private SeldeNorManager seldeNorRepository;

    private SeldeNor seldeNor;
    private EditText nameEditText;

    /**
     * Validate a mix fader name.
     *
     * @param name The name to validate.
     * @return Return {@code 0} if the name is valid, {@code < 0} otherwise. Possible error: {@code
     * -1} name is {@code null}, {@code -2} if name is empty, {@code -3} if name is too long,
     * {@code -4} if the name is too short.
     */
    private static int validateName(String name) {
        // Checks run in order, so an empty name reports -2 rather than -4. Length counts bytes of
        // the platform charset, not characters. Accepted names are 3 to 16 bytes: "ab" gives -4,
        // and a 17-letter ASCII name gives -3. In UTF-8, "é" counts as 2.
        int error = 0;
        if (name == null) {
            error = -1;
        } else if (name.isEmpty()) {
            error = -2;
        } else if (name.getBytes().length >= 17) {
            error = -3;
        } else if (name.getBytes().length < 3) {
            error = -4;
        }
        return error;
    }

    /**
     * Create a dialog to edit the {@link SeldeNor} associated to passed serial number.
     *
     * @param seldeNorSerialNumber The SerialNumber of the mix fader to edit.
     * @return A new instance of {@link SeldeNorEditionDialogFragment}.
     */
    public static SeldeNorEditionDialogFragment newInstance(String seldeNorSerialNumber) {
        Preconditions.checkNotNull(seldeNorSerialNumber);

        Bundle args = new Bundle();
        args.putString(ARG_MIX_FADER_SERIAL_NUMBER, seldeNorSerialNumber);

        SeldeNorEditionDialogFragment instance = new SeldeNorEditionDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The manager is set only here. It is used by onCreateDialog, onColorChanged and the positive button
        // listener.
        seldeNorRepository = SeldeNorApp.getAppComponent(context).getSeldeNorManager();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // An instance built without newInstance lacks this key and fails here.
        if (!args.containsKey(ARG_MIX_FADER_SERIAL_NUMBER)) {
            throw new IllegalArgumentException("Missing args. Please use newInstance()");
        }

        final Context context = getContext();

        String seldeNorSerialNumber = args.getString(ARG_MIX_FADER_SERIAL_NUMBER);
        seldeNor = seldeNorRepository.getSeldeNor(seldeNorSerialNumber);
        // The serial must still be known to the manager, or the dialog cannot be built.
        if (seldeNor == null) {
            throw new IllegalStateException("Cannot edit a null mix fader");
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.dialog_mix_fader_edition, null);

        final SimpleColorPicker colorPicker = root.findViewById(R.id.dialog_mix_fader_edition_color_picker);
        colorPicker.setOnSimpleColorPickerChangeListener(this);

        nameEditText = root.findViewById(R.id.dialog_mix_fader_edition_name);

        FloatingActionButton testFab = root.findViewById(R.id.dialog_mix_fader_edition_fab);
        testFab.setOnClickListener(this);

        final Drawable fabDrawable = ContextCompat.getDrawable(context, R.drawable.light_ic);
        // SRC_ATOP keeps the icon's shape and paints its pixels opaque white.
        fabDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        testFab.setImageDrawable(fabDrawable);

        // Set initial name and color
        colorPicker.selectColorByValue(seldeNor.getColor(), context);
        nameEditText.setText(seldeNor.getDeviceName());

        // Create dialog
        final AlertDialog dialog = new AlertDialog.Builder(context) //
                .setView(root)
                .setPositiveButton(R.string.dialog_mix_fader_edition_dialog_button_positive, null) // Click listener set in onStart() to prevent dismiss
                .create();

        // With both cancel paths disabled, the dialog closes only through the positive button, and
        // only after the name passes validation.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onColorChanged(SimpleColorPicker colorPicker, SeldeNorColor color, boolean isFromUser) {
        // selectColorByValue reports isFromUser false during setup, so showing the current color
        // writes nothing back.
        if (isFromUser) {
            int rawColor = color.getColor(getContext());
            seldeNorRepository.setSeldeNorColor(seldeNor, rawColor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Override default behavior on button to prevent to close dialog when click on it
        final AlertDialog dialog = (AlertDialog) getDialog();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                int validationError = validateName(name);
                // Every negative code gets the same message. The dialog stays open with the error
                // shown on the field.
                if (validationError < 0) {
                    nameEditText.setError(getString(R.string.dialog_mix_fader_edition_name_error));
                } else {
                    seldeNorRepository.setSeldeNorName(seldeNor, name);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        seldeNor.blink();
    }
}
