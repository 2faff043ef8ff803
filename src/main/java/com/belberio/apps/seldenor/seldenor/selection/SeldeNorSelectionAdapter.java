package com.belberio.apps.seldenor.seldenor.selection;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.seldenor.SeldeNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Mix fader selection adapter that displays items by sections.
 */
class SeldeNorSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SeldeNorCardView.CardClickListener {

    private final SelectionListener listener;
    /**
     * Connected mix faders are listed first, then disconnected ones. Each list gets a header only
     * when both lists are non-empty.
     */
    private final List<SeldeNor> connectedList;
    private final List<SeldeNor> disconnectedList;

    SeldeNorSelectionAdapter(SelectionListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        this.connectedList = new ArrayList<>();
        this.disconnectedList = new ArrayList<>();
    }

    /**
     * Check if a recycler view position is a section header.
     *
     * @param position position to check
     * @return true if the position is a section header
     */
    private boolean isHeaderPosition(int position) {
        // With both sections, headers sit at 0 and at connectedList.size() + 1. For example, 2
        // connected and 3 disconnected put headers at 0 and 3, and cards at 1, 2, 4, 5 and 6.
        return hasBothSections() && (position == 0 || position == connectedList.size() + 1);
    }

    /**
     * Tell if this adapter has both connected and disconnected sections.
     *
     * @return true if this adapter has both sections
     */
    private boolean hasBothSections() {
        return !connectedList.isEmpty() && !disconnectedList.isEmpty();
    }

    private void bindHeader(HeaderHolder holder, int position) {
        // Position 0 is always the connected header. Any other header position is the disconnected
        // one.
        if (position == 0) {
            holder.setTitle(R.string.adapter_mix_fader_selection_header_title_connected);
        } else {
            holder.setTitle(R.string.adapter_mix_fader_selection_header_title_disconnected);
        }
    }

    private void bindCard(SeldeNorCardHolder holder, int position) {
        int connectedSize = connectedList.size();

        if (hasBothSections()) {
            // Turns an adapter position into an index across both lists. With 2 connected,
            // position 1 maps to connected index 0, and position 4 maps to 2, which is
            // disconnectedList index 0.
            if (position > connectedSize) {
                // this position is after the second header
                position = position - 2;
            } else {
                // this position is after the first header
                position = position - 1;
            }
        }
        final SeldeNor seldeNor;
        if (position < connectedSize) {
            seldeNor = connectedList.get(position);
        } else {
            seldeNor = disconnectedList.get(position - connectedSize);
        }
        holder.bind(seldeNor);
    }

    private HeaderHolder createHeader(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView view = (TextView) inflater.inflate(R.layout.row_mix_fader_selection_header, parent, false);
        return new HeaderHolder(view);
    }

    private SeldeNorCardHolder createCard(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        SeldeNorCardView view = (SeldeNorCardView) inflater.inflate(R.layout.row_mix_fader_selection_card, parent, false);
        view.setSeldeNorCardViewClickListener(this);
        return new SeldeNorCardHolder(view);
    }

    @Override
    public void onCardClick(SeldeNor seldeNor, View view) {
        listener.onSeldeNorClick(seldeNor, view);
    }

    @Override
    public int getItemCount() {
        // For example, 2 connected plus 3 disconnected gives 5 cards plus 2 headers, so 7 rows.
        int itemCount = connectedList.size() + disconnectedList.size();
        if (hasBothSections()) {
            itemCount += 2; //add the 2 headers
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a header and 0 a card, matching the check in onCreateViewHolder.
        return isHeaderPosition(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder, position);
        } else {
            bindCard((SeldeNorCardHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return createHeader(parent);
        } else {
            return createCard(parent);
        }
    }

    /**
     * Add a mix fader to this adapter.
     *
     * @param seldeNor mix fader to add
     */
    void addSeldeNor(SeldeNor seldeNor) {
        Preconditions.checkNotNull(seldeNor);
        // A mix fader that is on or off goes to the connected list; every other state goes to
        // disconnected. Adding the same mix fader twice lists it twice.
        if (seldeNor.isOn() || seldeNor.isOff()) {
            connectedList.add(seldeNor);
        } else {
            disconnectedList.add(seldeNor);
        }
    }

    /**
     * Add some mix fader to this adapter.
     *
     * @param mixFaders mix faders to add
     */
    void addMixFaders(List<SeldeNor> mixFaders) {
        // Appends to the current lists. To replace the contents, call clear first, as updateUi
        // does.
        Preconditions.checkNotNull(mixFaders);
        int length = mixFaders.size();
        for (int i = 0; i < length; i++) {
            addSeldeNor(mixFaders.get(i));
        }
    }

    /**
     * Clear this adapter.
     */
    void clear() {
        connectedList.clear();
        disconnectedList.clear();
    }

    public interface SelectionListener {
        void onSeldeNorClick(SeldeNor seldeNor, View view);
    }

    private class SeldeNorCardHolder extends RecyclerView.ViewHolder {

        private final SeldeNorCardView card;

        public SeldeNorCardHolder(SeldeNorCardView itemView) {
            super(itemView);
            this.card = itemView;
        }

        private void bind(SeldeNor seldeNor) {
            // setSeldeNor moves the card's listeners to the new mix fader when a card is rebound.
            card.setSeldeNor(seldeNor);
        }

    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public HeaderHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
        }

        private void setTitle(int stringResId) {
            titleView.setText(stringResId);
        }
    }

}
