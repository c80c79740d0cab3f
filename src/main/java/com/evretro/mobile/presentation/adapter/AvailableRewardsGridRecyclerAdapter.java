/*
 * Grid of the rewards the customer's points already cover: each card shows the reward's picture,
 * name and points.
 */
package com.evretro.mobile.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.loyalty.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter copies the rewards into its own list once, in the constructor, and offers no way to
 * change them afterwards, so later edits to the caller's list never reach the grid.
 */
public class AvailableRewardsGridRecyclerAdapter extends RecyclerView.Adapter<AvailableRewardsGridRecyclerAdapter.RewardViewHolder> {

    private final List<Reward> mRewards = new ArrayList<>();

    public AvailableRewardsGridRecyclerAdapter(List<Reward> rewards) {
        // A null list leaves the grid empty instead of failing in getItemCount or
        // onBindViewHolder.
        if (rewards != null) {
            mRewards.addAll(rewards);
        }
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_available_reward, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        Reward reward = mRewards.get(position);
        holder.mName.setText(reward.getName());
        // The points go into the reward_point_pts text as a plain number string; a reward worth
        // 150 points passes "150".
        holder.mPoints.setText(holder.itemView.getContext().getString(R.string.reward_point_pts, String.valueOf(reward.getPoints())));
        // Glide ties the load to the row view, and loading into a recycled row's image replaces
        // that row's earlier request, so a scrolled row does not end up with another reward's
        // picture.
        Glide.with(holder.itemView).load(reward.getImage()).into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return mRewards.size();
    }

    /**
     * Looks up the image, name and points views once per inflated card, so binding only sets their
     * contents.
     */
    static class RewardViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mName;
        final TextView mPoints;

        RewardViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.available_reward_image);
            mName = itemView.findViewById(R.id.available_reward_name);
            mPoints = itemView.findViewById(R.id.available_reward_points);
        }
    }
}
