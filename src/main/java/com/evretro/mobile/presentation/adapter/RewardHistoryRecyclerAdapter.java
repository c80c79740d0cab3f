/*
 * Recent points activity of the rewards summary: one row per order that earned or spent points,
 * with its date and points.
 */
package com.evretro.mobile.presentation.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.presentation.viewholder.PointsAdjustViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a PointsAdjustViewHolder inflated from
 * recycler_reward_history_point_adjustment_item.
 */
public class RewardHistoryRecyclerAdapter extends RecyclerView.Adapter<PointsAdjustViewHolder> {

    /**
     * The adapter's own list: the constructor copies the given entries into it, so later changes
     * to the caller's list do not reach these rows.
     */
    private final List<OrderData> mHistory = new ArrayList<>();

    public RewardHistoryRecyclerAdapter(List<OrderData> history) {
        // A null history leaves the list empty, so getItemCount returns 0 and no rows are shown.
        if (history != null) {
            mHistory.addAll(history);
        }
    }

    @NonNull
    @Override
    public PointsAdjustViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row's layout params are resolved.
        return new PointsAdjustViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_reward_history_point_adjustment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PointsAdjustViewHolder holder, int position) {
        // The holder fills the row from the order at this position.
        holder.bindContent(mHistory.get(position));
    }

    @Override
    public int getItemCount() {
        return mHistory.size();
    }
}
