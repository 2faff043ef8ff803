/*
 * Card for one mix fader in the selection list. setSeldeNor binds the card: it moves the
 * signal-level and position listeners from the previously bound mix fader to the new one and fills
 * the name, color, level icon and busy overlay from its state. The listeners are removed on detach
 * and added again on attach, so a card that leaves the window stops receiving updates. While busy,
 * taps on the card and on the blink button are ignored; otherwise a card tap goes to the
 * CardClickListener with the slider view and a blink tap calls blink on the mix fader.
 */
package com.belberio.apps.seldenor.seldenor.selection;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorCrossFaderView;

/**
 * Card for one mix fader, showing its name, color, signal level and crossfader position. It
 * listens to whichever mix fader was last passed to setSeldeNor.
 */
public class SeldeNorCardView extends CardView
        implements View.OnClickListener,
        SeldeNor.SignalLevelListener,
        SeldeNor.PositionListener {

    private SeldeNor seldeNor;
    private SeldeNorCrossFaderView slider;
    private TextView nameView;
    private ImageView colorView;
    private ImageView bluetoothIcon;
    private ImageView blinkButton;
    private View disableOverlay;
    private TextView disableMessage;
    /**
     * True while the bound mix fader is off or disconnecting; set only in setSeldeNor and read by
     * onClick.
     */
    private boolean busy;

    private CardClickListener clickListener;

    public SeldeNorCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this card as root attaches the layout directly inside it, so the views
        // are found under root.
        View root = inflater.inflate(R.layout.view_mix_fader_card, this);
        this.slider = root.findViewById(R.id.view_mix_fader_card_slider);
        this.nameView = root.findViewById(R.id.view_mix_fader_card_name);
        this.colorView = root.findViewById(R.id.view_mix_fader_card_color);
        this.bluetoothIcon = root.findViewById(R.id.view_mix_fader_card_bluetooth_icon);
        this.disableOverlay = root.findViewById(R.id.view_mix_fader_card_disable);
        this.disableMessage = root.findViewById(R.id.view_mix_fader_card_disable_message);
        this.blinkButton = root.findViewById(R.id.view_mix_fader_card_blink);
        // The blink button and the card share one onClick, which tells them apart by the view it
        // receives.
        blinkButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onPositionChanged(SeldeNor seldeNor, float progress) {
        // Progress is applied only when the event's serial equals the bound mix fader's serial.
        // Events that arrive before setSeldeNor are dropped.
        if (this.seldeNor != null && seldeNor.getSerial().equals(this.seldeNor.getSerial())) {
            slider.setProgress(progress);
        }
    }

    @Override
    public void onSignalLevelChanged(SeldeNor seldeNor, int level) {
        // Levels 0 to 4 each select their own drawable; any other value leaves the current icon
        // unchanged.
        switch (level) {
            case 0:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte0);
                break;
            case 1:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte1);
                break;
            case 2:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte2);
                break;

            case 3:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte3);
                break;

            case 4:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte4);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Restores the listeners removed in onDetachedFromWindow; when nothing is bound yet,
        // setSeldeNor registers them later.
        if (seldeNor != null) {
            seldeNor.addSignalLevelListener(this);
            seldeNor.addPositionListener(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (!busy) {
            if (v == this) {
                // A card tap before any mix fader is bound, or with no listener set, does nothing.
                if (clickListener != null && seldeNor != null) {
                    clickListener.onCardClick(seldeNor, slider);
                }
            } else if (v == blinkButton) {
                seldeNor.blink();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with onAttachedToWindow so a detached card no longer receives level and position
        // events.
        if (seldeNor != null) {
            seldeNor.removeSignalLevelListener(this);
            seldeNor.removePositionListener(this);
        }
        super.onDetachedFromWindow();
    }

    public void setSeldeNor(SeldeNor seldeNor) {
        Preconditions.checkNotNull(seldeNor);
        // Unregisters from the previous mix fader first, so a recycled card stops reacting to the
        // one it showed before.
        if (this.seldeNor != null) {
            this.seldeNor.removeSignalLevelListener(this);
            this.seldeNor.removePositionListener(this);
        }
        this.seldeNor = seldeNor;
        this.seldeNor.addSignalLevelListener(this);
        this.seldeNor.addPositionListener(this);
        this.nameView.setText(seldeNor.getDeviceName());
        this.colorView.setColorFilter(this.seldeNor.getColor(), PorterDuff.Mode.SRC_ATOP);
        // The initial icon comes from the drawable level; a later onSignalLevelChanged replaces
        // the drawable itself.
        bluetoothIcon.setImageLevel(this.seldeNor.getLevel());

        // isOff is checked before isDisconnecting, so the connecting message wins when both are true.
        if (seldeNor.isOff()) {
            // busy stays true, and taps stay ignored, until the card is bound again to a mix fader
            // in another state.
            busy = true;
            disableOverlay.setVisibility(View.VISIBLE);
            disableMessage.setText(getResources().getText(R.string.activity_mix_fader_selection_card_view_connecting));
        } else if (seldeNor.isDisconnecting()) {
            busy = true;
            disableOverlay.setVisibility(View.VISIBLE);
            disableMessage.setText(
                    getResources()
                            .getText(R.string.activity_mix_fader_selection_card_view_disconnecting));
        } else {
            busy = false;
            disableOverlay.setVisibility(View.GONE);
        }

        // The blink button is shown only when isOn is true and hidden in every other state.
        blinkButton.setVisibility(seldeNor.isOn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each card holds one listener; a later call replaces it, and null turns card taps off.
     */
    public void setSeldeNorCardViewClickListener(CardClickListener cardClickListener) {
        this.clickListener = cardClickListener;
    }

    public interface CardClickListener {
        void onCardClick(SeldeNor seldeNor, View view);
    }
}
