/*
 * The nutrition facts list of the item info dialog: per row the label, the entree's value and the
 * selection's value. Sub-nutrients are indented under their nutrient; the header row is bold.
 */
package com.evretro.mobile.presentation.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.NutritionDetails;

import java.util.List;

public class InfoNutritionRecyclerAdapter extends RecyclerView.Adapter<InfoNutritionRecyclerAdapter.ViewHolder> {

    /**
     * Kept as passed, not copied; null counts as no rows.
     */
    private final List<NutritionDetails> mNutritionDetails;

    public InfoNutritionRecyclerAdapter(List<NutritionDetails> nutritionDetails) {
        mNutritionDetails = nutritionDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_nutrition_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NutritionDetails row = mNutritionDetails.get(position);
        holder.fieldName.setText(row.getFieldName());
        holder.entreeValue.setText(row.getEntreeValue());
        holder.dressingValue.setText(row.getDressingValue());
        NutritionDetails.ViewItemType type = row.getViewItemType();
        // Only SUB_TYPE rows get the indent, the pixel size of dimen_19_dp; every other row is set
        // back to 0 because views are recycled.
        int indent = type == NutritionDetails.ViewItemType.SUB_TYPE
                ? holder.itemView.getResources().getDimensionPixelSize(R.dimen.dimen_19_dp) : 0;
        // setPadding replaces all four sides, so the label's top, right and bottom padding become
        // 0 as well.
        holder.fieldName.setPadding(indent, 0, 0, 0);
        // Only BOLD_SUB_TYPE rows turn bold, and the label and both values share that style.
        int style = type == NutritionDetails.ViewItemType.BOLD_SUB_TYPE ? Typeface.BOLD : Typeface.NORMAL;
        // A null family keeps the default typeface with the chosen style. Setting NORMAL on every
        // other row clears bold left on a recycled view.
        holder.fieldName.setTypeface(null, style);
        holder.entreeValue.setTypeface(null, style);
        holder.dressingValue.setTypeface(null, style);
    }

    @Override
    public int getItemCount() {
        return mNutritionDetails == null ? 0 : mNutritionDetails.size();
    }

    /**
     * Looks up the label and the two value views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView fieldName;
        final TextView entreeValue;
        final TextView dressingValue;

        ViewHolder(View view) {
            super(view);
            fieldName = view.findViewById(R.id.nutrition_field_name);
            entreeValue = view.findViewById(R.id.nutrition_entree_value);
            dressingValue = view.findViewById(R.id.nutrition_dressing_value);
        }
    }
}
