/*
 * A picture page with a title and a subtitle. The constructor inflates the layout and caches its
 * three views, and the package-private setters fill those views from resource ids. The setters
 * rely on init having run, which the only constructor always does.
 */
package com.belberio.apps.seldenor.tutorial;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;

public class TutorialPageView extends FrameLayout {

    private ImageView imageView;
    private TextView titleView, subtitleView;

    public TutorialPageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflate layout and get views
        inflate(context, R.layout.view_tutorial_simple, this);

        imageView = findViewById(R.id.view_tutorial_simple_image_view);
        titleView = findViewById(R.id.view_tutorial_simple_bottom_title);
        subtitleView = findViewById(R.id.view_tutorial_simple_bottom_subtitle);
    }

    /**
     * All three setters take resource ids, not literal text or bitmaps.
     */
    void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    void setSubtitleTextView(int resId) {
        subtitleView.setText(resId);
    }

    void setTitleTextView(int resId) {
        titleView.setText(resId);
    }

}
