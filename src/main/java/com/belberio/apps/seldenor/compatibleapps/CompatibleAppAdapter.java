package com.belberio.apps.seldenor.compatibleapps;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.belberio.apps.seldenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to display and manage compatible apps.
 */

public class CompatibleAppAdapter extends RecyclerView.Adapter<CompatibleAppAdapter.ViewHolder> {

    private final List<CompatibleApp> apps;
    private final OnAppClickListener listener;

    /**
     * Create a new adapter.
     *
     * @param listener listener for apps click events
     */
    public CompatibleAppAdapter(OnAppClickListener listener) {
        Preconditions.checkNotNull(listener);

        // The adapter owns its list. setApps copies entries into it and does not keep the caller's
        // list.
        this.apps = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is bounded by getItemCount, so it always indexes an existing entry.
        CompatibleApp app = apps.get(position);
        holder.bind(app);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.row_app_entry, parent, false);

        // Every holder shares the adapter's single listener.
        return new ViewHolder(view, listener);
    }

    /**
     * Set the compatible apps of the adapter.
     *
     * @param apps apps to show
     */
    public void setApps(List<CompatibleApp> apps) {
        Preconditions.checkNotNull(apps);

        this.apps.clear();
        this.apps.addAll(apps);
        // Triggers a full refresh rather than per-item change events.
        notifyDataSetChanged();
    }

    /**
     * Listener of app click events.
     */

    public interface OnAppClickListener {
        /**
         * Called when user clicks on an app.
         *
         * @param app the app that was clicked
         */
        void onAppClick(CompatibleApp app);
    }

    /**
     * View holder that show a compatible app.
     */

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Holders are reused across rows, so this always names the most recently bound entry, and
         * that entry is what a click reports.
         */
        private CompatibleApp app;
        private ImageView iconView;
        private TextView nameView;
        private OnAppClickListener listener;

        public ViewHolder(View itemView, OnAppClickListener listener) {
            super(itemView);

            this.listener = listener;

            // find icon view
            iconView = itemView.findViewById(R.id.row_app_entry_icon);

            // find name view
            nameView = itemView.findViewById(R.id.row_app_entry_name);

            // set on click listener
            itemView.setOnClickListener(this);
        }

        /**
         * Bind {@link CompatibleApp} information to this view holder views.
         *
         * @param app the app to bind
         */
        public void bind(CompatibleApp app) {
            Preconditions.checkNotNull(app);

            this.app = app;
            // bind name
            nameView.setText(this.app.getAppName());

            // bind icon
            String iconUrl = this.app.getIconUrl();
            // An empty icon URL falls back to a bundled drawable instead of loading from the
            // network.
            if (!iconUrl.isEmpty()) {
                Picasso.with(iconView.getContext())
                        .load(iconUrl)
                        .placeholder(R.color.colorPlaceholder)
                        .fit()
                        .centerInside()
                        .error(R.color.colorAccent)
                        .into(iconView);
            } else {
                iconView.setImageResource(R.drawable.nav_drawer_minimixfader_src);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onAppClick(app);
        }
    }
}
