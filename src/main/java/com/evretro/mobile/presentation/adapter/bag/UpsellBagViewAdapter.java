/*
 * The upsell suggestions in the bag's footer: one recycler_upsell_row per sales item, showing its
 * image, name and price at the bag's location. The list is the caller's own, so changes it makes
 * show after notifyDataSetChanged. A tap on a row's add button reaches the listener with the
 * row's position.
 */
package com.evretro.mobile.presentation.adapter.bag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.databinding.RecyclerUpsellRowBinding;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.List;

public class UpsellBagViewAdapter extends RecyclerView.Adapter<UpsellBagViewAdapter.UpsellViewHolder> {

    public interface OnItemClickListener {
        void onItemAddClick(View view, int position);
    }

    private final Context mContext;
    private final EvretroLocation mLocation;
    private final List<SalesItem> mItems;
    private final OnItemClickListener mOnItemClickListener;

    public UpsellBagViewAdapter(Context context, EvretroLocation location, List<SalesItem> items, OnItemClickListener onItemClickListener) {
        mContext = context;
        mLocation = location;
        mItems = items;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public UpsellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerUpsellRowBinding binding = RecyclerUpsellRowBinding.inflate(LayoutInflater.from(mContext), parent, false);
        return new UpsellViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull UpsellViewHolder holder, int position) {
        holder.mBinding.setSalesItem(mItems.get(position));
        holder.mBinding.setLocation(mLocation);
        holder.mBinding.setPosition(position);
        holder.mBinding.setOnItemClick(mOnItemClickListener);
        holder.mBinding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    static class UpsellViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerUpsellRowBinding mBinding;

        UpsellViewHolder(RecyclerUpsellRowBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
