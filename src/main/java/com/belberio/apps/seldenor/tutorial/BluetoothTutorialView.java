/*
 * A tutorial page that inflates the bluetooth layout into itself and passes clicks on its one
 * button to a single listener. The listener must be set through setBluetoothButtonClickListener
 * before a click can reach it.
 */
package com.belberio.apps.seldenor.tutorial;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.belberio.apps.seldenor.R;

public class BluetoothTutorialView extends FrameLayout implements View.OnClickListener {

    private BluetoothButtonListener listener;

    public BluetoothTutorialView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Add included layouts
        inflate(context, R.layout.view_tutorial_bluetooth, this);

        // Setup click listener
        findViewById(R.id.view_tutorial_bluetooth_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_tutorial_bluetooth_button) {
            // A click that arrives before a listener is set is dropped, not queued.
            if (listener != null) {
                listener.onBluetoothButtonClicked(v);
            }
        }
    }

    public void setBluetoothButtonClickListener(BluetoothButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package, such as the tutorial activity, can receive
     * the button click.
     */
    interface BluetoothButtonListener {
        void onBluetoothButtonClicked(View button);
    }

}
