/*
 * Vertical grid of four cards. Three cards open web pages and the fourth opens the compatible apps
 * screen, and the news card also marks all news read. The news manager is fetched from the app
 * component only at runtime, and clicks do nothing in the layout editor.
 */
package com.belberio.apps.seldenor.main.grid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.compatibleapps.CompatibleAppActivity;
import com.belberio.apps.seldenor.news.NewsManager;

public class GridView extends LinearLayout implements View.OnClickListener {

    private NewsManager newsManager;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view itself, so the cards become children of this LinearLayout.
        View view = inflate(context, R.layout.view_main_grid, this);
        setOrientation(VERTICAL);

        view.findViewById(R.id.layout_main_line_1_card_1).setOnClickListener(this);
        view.findViewById(R.id.layout_main_line_1_card_2).setOnClickListener(this);
        view.findViewById(R.id.layout_main_line_2_card_1).setOnClickListener(this);
        view.findViewById(R.id.layout_main_line_2_card_2).setOnClickListener(this);

        if (!isInEditMode()) {
            newsManager = SeldeNorApp.getAppComponent(context).getNews();
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Needed because init leaves newsManager null in the layout editor.
        if (isInEditMode()) {
            return;
        }

        // Ids that are not listed fall through with no action.
        switch (view.getId()) {
            case R.id.layout_main_line_1_card_1:
                openUrl("https://www.brand.example/");
                break;
            case R.id.layout_main_line_1_card_2:
                openUrl("https://www.brand.example/dj-culture");
                // Opening the news page counts as reading it, the same rule as in
                // DisconnectedFragment.
                newsManager.markAllAsRead();
                break;
            case R.id.layout_main_line_2_card_1:
                openUrl("https://store.brand.example/products/seldenor");
                break;
            case R.id.layout_main_line_2_card_2:
                CompatibleAppActivity.start(getContext());
                break;
        }
    }
}
