/*
 * Maps each fader colour to an Android colour resource and caches the resolved colour value on the
 * enum constant, so the cache is shared across the whole process.
 */
package com.belberio.apps.seldenor.seldenor;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.R;

public enum SeldeNorColor {

    UNKNOWN(android.R.color.transparent),
    RED(R.color.mix_fader_color_red),
    BLUE(R.color.mix_fader_color_blue),
    PURPLE(R.color.mix_fader_color_purple),
    ORANGE(R.color.mix_fader_color_orange),
    GREEN(R.color.mix_fader_color_green);

    private final int colorRes;
    private int cachedColor = -1;

    SeldeNorColor(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColor(Context context) {
        // -1 means not yet resolved, and the context is needed only on that first lookup. A
        // resource that resolves to opaque white (0xFFFFFFFF, which is -1) is looked up again on
        // every call.
        if (cachedColor == -1) {
            Preconditions.checkNotNull(context);
            cachedColor = ContextCompat.getColor(context, colorRes);
        }

        return cachedColor;
    }

    public int getColorRes() {
        return colorRes;
    }

    /**
     * Overrides the cache; passing -1 makes the next getColor resolve the resource again.
     */
    public void setCachedColor(int cachedColor) {
        this.cachedColor = cachedColor;
    }

}
