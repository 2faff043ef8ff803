/*
 * Main screen shown while no mix fader is connected: a scrolling page whose toolbar fades in as
 * the user scrolls, a price label fed by the store manager, and buttons that open the store
 * screen, web pages or the tutorial. onAttach takes the host as a ToolbarSetter and fetches the
 * news and store managers from the app component, and onCreateView needs all three. The fragment
 * listens to the store manager only between onCreateView and onDestroyView, so price changes reach
 * the label only while the view exists.
 */
package com.belberio.apps.seldenor.main;

import android.support.v4.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.AppComponent;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreActivity;
import com.belberio.apps.seldenor.store.StoreInfo;
import com.belberio.apps.seldenor.store.StoreManager;
import com.belberio.apps.seldenor.tutorial.TutorialActivity;

public class DisconnectedFragment extends Fragment implements View.OnClickListener, StoreManager.Listener {

    /**
     * Primary colour as an int. setToolbarAlpha keeps its RGB and replaces only the alpha, so it
     * must be read before setupToolbar runs.
     */
    private int primaryColor;

    private Toolbar toolbar;

    private ToolbarSetter toolbarSetter;

    private TextView priceTextView;

    private StoreManager storeManager;
    private NewsManager newsManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a ToolbarSetter fails here at once, rather than with a null
        // toolbarSetter later in setupToolbar.
        if (!(context instanceof ToolbarSetter)) {
            throw new IllegalStateException("Please use ToolbarSetter Context");
        }
        toolbarSetter = (ToolbarSetter) context;

        AppComponent appComponent = SeldeNorApp.getAppComponent(context);
        newsManager = appComponent.getNews();
        storeManager = appComponent.getStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disconnected_main, container, false);

        primaryColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);

        setupToolbar(view);

        // Must run before updatePrice, because this is where priceTextView is looked up.
        bindClickListeners(view);

        // Shows the price known now instead of waiting for the next store change.
        updatePrice(storeManager.getStoreInfo());

        // The listener is removed again in onDestroyView. Each call of onCreateView adds it once more.
        storeManager.addListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        storeManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the host reference so a detached fragment does not keep the host reachable.
        toolbarSetter = null;
        super.onDetach();
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.fragment_disconnected_toolbar);
        toolbar.setTitle("");
        toolbarSetter.setSupportActionBar(toolbar);

        final View shadow = view.findViewById(R.id.fragment_disconnected_toolbar_shadow);
        // Shadow and toolbar start at 0.2, the same floor the scroll handler uses, so the first
        // scroll event causes no jump.
        shadow.setAlpha(0.2f);

        // set initial alpha
        setToolbarAlpha(0.2f);

        final View header = view.findViewById(R.id.fragment_disconnected_header);
        NestedScrollView nestedScrollView = view.findViewById(R.id.fragment_disconnected_scroll_view);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float maxAlpha = 1f;
                float minAlpha = 0.2f;

                // The fade range is half of the header height left below the toolbar, divided as
                // ints before it becomes a float. Example: header 600 and toolbar 200 give
                // maxScroll 200. scrollY up to 200 keeps alpha at 0.2, scrollY 300 gives scroll
                // 100, scrollPercents 0.5 and alpha 0.7, and scrollY 360 or more caps alpha at 1.
                float maxScroll = (header.getHeight() - toolbar.getHeight()) / 2;
                float scroll = Math.max(0, scrollY - maxScroll);

                float scrollPercents = scroll / maxScroll;

                float alpha = Math.min(maxAlpha, minAlpha + scrollPercents);

                setToolbarAlpha(alpha);
                // The shadow follows the toolbar so both fade together.
                shadow.setAlpha(alpha);
            }

        });
    }

    private void updatePrice(StoreInfo storeInfo) {
        // A null StoreInfo shows the default price string instead.
        String price = storeInfo == null ? getString(R.string.store_default_price) : storeInfo.getPrice();
        priceTextView.setText(price);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment DisconnectedFragment.
     */
    public static DisconnectedFragment newInstance() {
        return new DisconnectedFragment();
    }

    /**
     * Hands the address to whichever app handles ACTION_VIEW for it. getContext() is used
     * directly, so this only works while the fragment is attached.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    private void bindClickListeners(View view) {
        View buyButton = view.findViewById(R.id.fragment_disconnected_buy);
        buyButton.setOnClickListener(this);
        View questionButton = view.findViewById(R.id.fragment_disconnected_faq);
        questionButton.setOnClickListener(this);
        View newsButton = view.findViewById(R.id.fragment_disconnected_news);
        newsButton.setOnClickListener(this);
        View tutorialButton = view.findViewById(R.id.layout_main_how_to_connect);
        tutorialButton.setOnClickListener(this);

        priceTextView = view.findViewById(R.id.fragment_disconnected_price);
    }

    private void setToolbarAlpha(float alpha) {
        // Scales alpha from 0..1 to 0..255 and truncates, so 0.2 gives 51 and 1 gives 255, while
        // red, green and blue stay those of the primary colour.
        toolbar.setBackgroundColor(Color.argb((int)(alpha * 255), Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));
    }

    @Override
    public void onClick(View v) {
        // Each view wired in bindClickListeners has a case here. Any other id reaching this
        // listener throws.
        switch (v.getId()) {
            case R.id.fragment_disconnected_buy:
                StoreActivity.start(getContext());
                break;
            case R.id.fragment_disconnected_faq:
                openUrl("https://store.brand.example/products/seldenor");
                break;
            case R.id.fragment_disconnected_news:
                openUrl("https://www.brand.example/dj-culture");
                // Opening the news page counts as reading it, so all news is marked read right
                // after the page is launched.
                newsManager.markAllAsRead();
                break;
            case R.id.layout_main_how_to_connect:
                TutorialActivity.start(getContext());
                break;
            default:
                throw new IllegalArgumentException("Unsupported view clicked. Found: " + v);
        }
    }

    @Override
    public void onStoreInfoChanged(StoreInfo storeInfo) {
        // Called by the store manager while the view exists. The label gets the new price, or the
        // default one when the info is null.
        updatePrice(storeInfo);
    }
}
