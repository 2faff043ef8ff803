package com.belberio.apps.seldenor.seldenor.edition;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.seldenor.SeldeNorColor;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Row of color circles from which one {@link SeldeNorColor} can be selected.
 */
public class SimpleColorPicker extends LinearLayout implements View.OnClickListener {

    /**
     * Holds one view per color, UNKNOWN included. onClick and selectColorByValue walk it so that
     * exactly one view ends up selected and disabled.
     */
    private final Map<SeldeNorColor, View> colorViews = new HashMap<>(SeldeNorColor.values().length);

    private SeldeNorColor selectedColor;

    private View unknownMarginView;

    private OnSimpleColorPickerChangeListener colorChangeListener;

    public SimpleColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.view_simple_color_picker, this);

        {
            View colorView = root.findViewById(R.id.view_simple_color_picker_unknown);
            // UNKNOWN is registered like the other colors so that selection updates cover it.
            // selectColorByValue rebuilds its background when it must show a custom value.
            setupColorView(context, colorView, SeldeNorColor.UNKNOWN);
            unknownMarginView = root.findViewById(R.id.view_simple_color_picker_unknown_margin);
        }

        // Known colors
        SeldeNorColor color;

        color = SeldeNorColor.RED;
        setupColorView(context, root.findViewById(R.id.view_simple_color_picker_1), color);

        color = SeldeNorColor.BLUE;
        setupColorView(context, root.findViewById(R.id.view_simple_color_picker_2), color);

        color = SeldeNorColor.PURPLE;
        setupColorView(context, root.findViewById(R.id.view_simple_color_picker_3), color);

        color = SeldeNorColor.ORANGE;
        setupColorView(context, root.findViewById(R.id.view_simple_color_picker_4), color);

        color = SeldeNorColor.GREEN;
        setupColorView(context, root.findViewById(R.id.view_simple_color_picker_5), color);

        // Select first element by default
        selectedColor = SeldeNorColor.RED;
        // Disabling the selected view keeps a second tap on it from firing onClick and notifying
        // again.
        root.findViewById(R.id.view_simple_color_picker_1).setEnabled(false);
        root.findViewById(R.id.view_simple_color_picker_1).setSelected(true);
    }

    private void notifyColorChanged(SeldeNorColor color, boolean isFromUser) {
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(this, color, isFromUser);
        }
    }

    /**
     * The drawable keeps the color value it was built with, so a view must be set up again to show
     * a new color.
     */
    private void setupColorView(Context context, View view, SeldeNorColor color) {
        ColorPickerStateDrawable drawable = new ColorPickerStateDrawable(context, color.getColor(context));
        view.setBackground(drawable);

        view.setOnClickListener(this);
        colorViews.put(color, view);
    }

    /**
     * Select the view whose color equals the passed color. A color that matches no known
     * {@link SeldeNorColor} is shown as the unknown color.
     *
     * @param color The color value to select.
     * @param context The {@link Context} to use.
     */
    public void selectColorByValue(@ColorInt int color, Context context) {
        Preconditions.checkNotNull(color);
        Preconditions.checkNotNull(context);

        // Search the color among the known colors.
        // If not found, then we should display the unknown color.
        selectedColor = null;
        // The first match in enum order wins. If nothing matches, selectedColor stays null until
        // the UNKNOWN fallback below.
        for (SeldeNorColor seldeNorColor : SeldeNorColor.values()) {
            if (color == seldeNorColor.getColor(context)) {
                selectedColor = seldeNorColor;
                break;
            }
        }

        // Select the view associated to the color.
        Set<Entry<SeldeNorColor, View>> entrySet = colorViews.entrySet();
        // While selectedColor is still null, this leaves every view enabled and unselected.
        for (Entry<SeldeNorColor, View> colorEntry : entrySet) {
            View view = colorEntry.getValue();
            SeldeNorColor currentColor = colorEntry.getKey();
            if (currentColor == selectedColor) {
                view.setSelected(true);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setSelected(false);
            }
        }

        // Set the unknown color
        if (selectedColor == null) {
            SeldeNorColor seldeNorColor = SeldeNorColor.UNKNOWN;
            // The unmatched value is handed to UNKNOWN before its view is rebuilt below.
            seldeNorColor.setCachedColor(color);
            selectedColor = seldeNorColor;
        }
        // Show the unknown color if it differs from its default resource color.
        SeldeNorColor unknownColor = SeldeNorColor.UNKNOWN;
        int rawUnknownColor = ContextCompat.getColor(context, unknownColor.getColorRes());
        if (unknownColor.getColor(context) != rawUnknownColor) {
            View unknownColorView = colorViews.get(unknownColor);
            // The old drawable still holds the previous color, so the background is rebuilt. This
            // also puts the same view into colorViews again.
            setupColorView(context, unknownColorView, unknownColor);
            unknownColorView.setVisibility(VISIBLE);
            unknownMarginView.setVisibility(VISIBLE);

            int cachedColor = unknownColor.getColor(context);
            // The UNKNOWN view is selected only when its color now equals the requested value.
            // Otherwise the match found above stays selected.
            if (cachedColor == color) {
                unknownColorView.setSelected(true);
                unknownColorView.setEnabled(false);
                selectedColor = unknownColor;
            }
        }

        // Reported with isFromUser false so that listeners can tell it apart from a tap.
        notifyColorChanged(selectedColor, false);
    }

    /** @return The selected {@link SeldeNorColor}. */
    public SeldeNorColor getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void onClick(View v) {
        // Only views stored in colorViews get this listener, so the clicked view is always found
        // here.
        Set<Entry<SeldeNorColor, View>> entrySet = colorViews.entrySet();
        for (Entry<SeldeNorColor, View> colorEntry : entrySet) {
            View view = colorEntry.getValue();
            SeldeNorColor currentColor = colorEntry.getKey();
            if (view == v) {
                selectedColor = currentColor;
                view.setSelected(true);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setSelected(false);
            }
        }

        notifyColorChanged(selectedColor, true);
    }

    /**
     * Set the listener notified when the selected color changes.
     *
     * @param listener The listener to set.
     */
    public void setOnSimpleColorPickerChangeListener(OnSimpleColorPickerChangeListener listener) {
        colorChangeListener = listener;
    }

    /** Interface definition for a callback to be invoked when color changed. */
    public interface OnSimpleColorPickerChangeListener {

        /**
         * Called when the color change. This may be when user click on view or when the value was
         * changed programmatically.
         *
         * @param colorPicker The color picker which value was changed.
         * @param color The new {@link SeldeNorColor}.
         * @param isFromUser <code>true</code> if the user trigger the color selection.
         */
        void onColorChanged(SimpleColorPicker colorPicker, SeldeNorColor color, boolean isFromUser);
    }
}
