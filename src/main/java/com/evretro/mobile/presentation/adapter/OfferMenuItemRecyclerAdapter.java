/*
 * Lists an offer's menu items in a RecyclerView, with one inflated row per entry. The adapter
 * holds the list and a click listener and passes both to the holder on every bind. The holder
 * loads the product image, shows the combo number, calorie text, price text and LTO label only
 * when the item has them, and routes row clicks to the listener. The list starts empty, so
 * getItemCount is 0 until setMenuItems supplies one, and setMenuItems only swaps the reference
 * without sending a change notification.
 */
package com.evretro.mobile.presentation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class OfferMenuItemRecyclerAdapter extends RecyclerView.Adapter<OfferMenuItemRecyclerAdapter.MenuItemViewHolder> {

  /**
   * Starts as an empty list so counting and binding work before setMenuItems is called. It is
   * replaced by reference, not copied, so the caller's list is what later binds read.
   */
  private List<MenuItem> mMenuItems;
  /**
   * Read at bind time and captured by each row's click handler, so a listener set after rows are
   * bound reaches those rows only once they are bound again.
   */
  private MenuItemClickListener mListener;

  public OfferMenuItemRecyclerAdapter() {
    mMenuItems = new ArrayList<>();
  }

  @Override
  public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_menu_item, parent, false);

    return new MenuItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MenuItemViewHolder holder, int position) {
    // Tags the row view with its own holder so code that has only the view can get back to the
    // holder.
    holder.itemView.setTag(holder);
    holder.bindContent(mMenuItems.get(position), mListener);
  }

  @Override
  public int getItemCount() {
    return mMenuItems.size();
  }


  public void setMenuItems(List<MenuItem> items) {
    mMenuItems = items;
  }

  public void setMenuItemClickListener(MenuItemClickListener listener) {
    mListener = listener;
  }

  static class MenuItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView menuItemImage;
    private TextView menuItemNameText;
    private TextView menuItemCaloriesText;
    private TextView menuItemPriceText;
    private TextView ltoText;
    private TextView comboNumberText;

    MenuItemViewHolder(View itemView) {
      super(itemView);
      menuItemImage = itemView.findViewById(R.id.menu_item_image);
      menuItemNameText = itemView.findViewById(R.id.menu_item_name);
      menuItemCaloriesText = itemView.findViewById(R.id.item_calories_text);
      menuItemPriceText = itemView.findViewById(R.id.item_price_text);
      ltoText = itemView.findViewById(R.id.is_lto);
      comboNumberText = itemView.findViewById(R.id.menu_combo_number);
    }

    public void bindContent(final MenuItem menuItem, final MenuItemClickListener listener) {
      // The URL is built once from the item's image configuration and is used by both the Glide
      // request and the DiskCacheFetcher request below.
      final String imageUrl = Endpoints.buildUrlForImageByType(itemView.getContext(),
              menuItem.getProductImageConfiguration());
      GlideApp.with(menuItemImage.getContext())
              .load(imageUrl)
              .into(menuItemImage);

      DiskCacheFetcher.load(imageUrl)
              .into(menuItemImage)
              .submit();

      // Show combo number if applicable
      if (menuItem.getComboNumber() != 0) {
        // A combo number of 0 means no combo and hides the view. Any other value, such as 3, is
        // formatted through combo_number_format.
        String comboNumber = comboNumberText.getResources()
                .getString(R.string.combo_number_format, menuItem.getComboNumber());
        comboNumberText.setText(comboNumber);
        comboNumberText.setVisibility(View.VISIBLE);
      } else {
        // Uses GONE rather than INVISIBLE so the row closes the gap. It also clears a number left
        // on a recycled row.
        comboNumberText.setVisibility(View.GONE);
      }

      menuItemNameText.setText(menuItem.getDisplayName());
      // TextUtils.isEmpty treats null and "" alike, so either one hides the matching view.
      boolean isEmpty = TextUtils.isEmpty(menuItem.getCalorieRange());
      boolean isPriceEmpty = TextUtils.isEmpty(menuItem.getPriceRange());

      if (!isEmpty) {
        menuItemCaloriesText.setVisibility(View.VISIBLE);
        menuItemCaloriesText.setText(menuItem.getCalorieRange());
      } else {
        menuItemCaloriesText.setVisibility(View.GONE);
      }
      if (!isPriceEmpty) {
        menuItemPriceText.setVisibility(View.VISIBLE);
        menuItemPriceText.setText(menuItem.getPriceRange());
      } else {
        menuItemPriceText.setVisibility(View.GONE);
      }

      // The LTO label shows only when a default sales item exists and is LTO. A null sales item
      // hides the label.
      SalesItem salesItem = menuItem.getDefaultSalesItem();
      if (salesItem != null && salesItem.isLTO()) {
        ltoText.setVisibility(View.VISIBLE);
      } else {
        ltoText.setVisibility(View.GONE);
      }

      // A new click handler is set on every bind, so a recycled row reports the item it shows now,
      // not the one it showed before.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onMenuItemClick(menuItem);
          }
        }
      });
    }
  }

  /**
   * Receives the MenuItem bound to the row that was tapped. It is called only when a listener was
   * set at bind time.
   */
  public interface MenuItemClickListener {
    void onMenuItemClick(MenuItem selectedItem);
  }
}
