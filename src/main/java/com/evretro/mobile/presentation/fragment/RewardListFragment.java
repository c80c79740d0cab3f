/*
 * Shows a vertical list of reward cards in a RecyclerView. onCreateView builds a two-entry string
 * list and hands it to the nested adapter. The adapter binds the same fixed name and calorie text
 * to every row and reports one row per list entry, so only the list size changes what is shown.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class RewardListFragment extends EvretroFragment implements View.OnClickListener {

    private RecyclerView mOffersRecyclerView;

    private List<String> mRewardListData;
    public static RewardListFragment newInstance() {
        return new RewardListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers_reward_screen_layout, container, false);
        mOffersRecyclerView = view.findViewById(R.id.recyclerView_reward);
        List<String> list = new ArrayList<>();
        list.add("Sweet");
        list.add("Latus");

        // A vertical, non-reversed linear layout, so rows stack top to bottom in adapter order.
        mOffersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        RewardListAdapter rewardListAdapter = new RewardListAdapter(getActivity(),list);
        mOffersRecyclerView.setAdapter(rewardListAdapter);
        rewardListAdapter.notifyDataSetChanged();


        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A static nested class, so it holds no implicit reference to the fragment; it keeps only the
     * context and list it is given.
     */
    static class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.RewardListHolder> {

        Context mContext;

        private List<String> rewardData;

        public RewardListAdapter(Context context, List<String> data) {
            mContext = context;
            rewardData = data;
        }

        @Override
        public RewardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent for layout parameters but not attached,
            // because RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_recyclerview_item, parent, false);
            return new RewardListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RewardListHolder holder, final int position) {
            // Every position gets identical text; neither position nor rewardData is consulted.
            holder.nameTv.setText("Sweet");
            holder.caloriesTv.setText("700 cal");
        }

        @Override
        public int getItemCount() {
            // One row per entry in rewardData.
            return rewardData.size();
        }

        public static class RewardListHolder extends RecyclerView.ViewHolder {
            private CardView rewardItemCard;
            private TextView nameTv;
            private TextView caloriesTv;
            private ImageView rewardImage;

            /**
             * Looks up the row's views once per holder, so binding reuses them instead of
             * searching the view tree again.
             */
            public RewardListHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.offer_item_name_tv);
                caloriesTv = itemView.findViewById(R.id.offers_item_calories_tv);
                rewardImage = itemView.findViewById(R.id.offers_item_image);

            }
        }
    }
}
