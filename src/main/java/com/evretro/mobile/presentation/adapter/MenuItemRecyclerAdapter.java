/*
 * Lists the menu items of one SubMenu, each at its own index, followed by a single footer row
 * showing the sub menu's disclaimer texts. The constructor takes the items and both disclaimers
 * from the SubMenu and runs the optional MenuFilter, and setMenuItems replaces the list and
 * filters again. getItemViewType marks the last position as the footer, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder calls the item holder's or the footer
 * holder's bindContent overload. Clicks go to MenuItemClickListener and remember the clicked
 * position for accessibility focus.
 */
package com.evretro.mobile.presentation.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.MenuFilter;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.model.menu.SubMenu;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuItemRecyclerAdapter extends RecyclerView.Adapter<MenuItemRecyclerAdapter.BaseViewHolder> {

  private static final int VIEW_TYPE_MENU_ITEM = 0;
  private static final int VIEW_TYPE_FOOTER = 1;
  /**
   * Starts empty so that a null SubMenu still leaves a valid list and a single footer row.
   */
  private List<MenuItem> mMenuItems = new ArrayList<>();
  private boolean mIsNationalMenu;
  private MenuItemClickListener mListener;
  /**
   * Static, so shared by all instances of this adapter and kept across adapter rebuilds; it is a
   * separate field from the one with the same name in MenuCategoryRecyclerAdapter.
   */
  private static int SELECTED_POSITION = -1;
  private Disclaimer mDisclaimer;
  private Disclaimer mSubMenuDisclaimer;

  public MenuItemRecyclerAdapter(SubMenu subMenu, MenuFilter filter, boolean isNationalMenu) {
    mIsNationalMenu = isNationalMenu;

    if (subMenu != null) {
      mMenuItems = subMenu.getMenuItems();
      // Each disclaimer is taken only when present; a missing one stays null and its footer text
      // is hidden.
      if (subMenu.getDisclaimer() != null) {
        mDisclaimer = subMenu.getDisclaimer();
      }

      if (subMenu.getSubMenuDisclaimer() != null) {
        mSubMenuDisclaimer = subMenu.getSubMenuDisclaimer();
      }
    }

    if (filter != null)
      applyFilter(filter);
  }

  @Override
  public int getItemViewType(int position) {
    // With n items, positions 0 to n-1 are items and n is the footer; an empty list gives only the
    // footer at position 0.
    return position == getItemCount()-1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_MENU_ITEM;
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    BaseViewHolder viewHolder;

    if (viewType == VIEW_TYPE_FOOTER) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_category_footer, parent, false);
      viewHolder = new MenuCategoryFooterViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_item, parent, false);
      viewHolder = new MenuItemViewHolder(view);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    if (holder instanceof MenuCategoryFooterViewHolder) {
      holder.itemView.setTag(holder);
      ((MenuCategoryFooterViewHolder) holder).bindContent(mMenuItems.size());
    } else {
      MenuItemViewHolder vh = (MenuItemViewHolder) holder;
      vh.itemView.setTag(holder);
      // No header precedes the items, so the position is the list index directly.
      vh.bindContent(mMenuItems.get(position), mIsNationalMenu, position, mListener);
    }

  }

  @Override
  public int getItemCount() {
    // One extra row for the footer, present even when there are no items.
    return mMenuItems.size() + 1;
  }

  public void setMenuItems(List<MenuItem> menuItems, MenuFilter filter) {
    mMenuItems = menuItems;
    // The filter runs on every set; a null filter keeps the new list as given.
    applyFilter(filter);
  }

  public void setIsNationalMenu(boolean isNationalMenu) {
    mIsNationalMenu = isNationalMenu;
  }

  public void setMenuItemClickListener(MenuItemClickListener listener) {
    mListener = listener;
  }


  /**
   * Both overloads are declared here so each subclass implements one for real and leaves the other
   * empty; onBindViewHolder chooses by holder type.
   */
  static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    View mMenuItemLayoutContainer;

    BaseViewHolder(View itemView) {
      super(itemView);
    }

    abstract void bindContent(MenuItem menuItem, boolean isNationalMenu, int position, final MenuItemClickListener listener);

    abstract void bindContent(int size);
  }

  private class MenuItemViewHolder extends BaseViewHolder {

    private final ImageView menuItemImage;
    private final TextView menuItemNameText;
    private final TextView menuItemCaloriesText;
    private final TextView menuItemPriceText;
    private final TextView ltoText;
    private final TextView comboNumberText;


    MenuItemViewHolder(View itemView) {
      super(itemView);
      menuItemImage = itemView.findViewById(R.id.menu_item_image);
      menuItemNameText = itemView.findViewById(R.id.menu_item_name);
      menuItemCaloriesText = itemView.findViewById(R.id.item_calories_text);
      menuItemPriceText = itemView.findViewById(R.id.item_price_text);
      ltoText = itemView.findViewById(R.id.is_lto);
      comboNumberText = itemView.findViewById(R.id.menu_combo_number);
      mMenuItemLayoutContainer = itemView.findViewById(R.id.menu_item_recycler_adapter);
    }

    public void bindContent(final MenuItem menuItem, boolean isNationalMenu, final int position, final MenuItemClickListener listener) {
      String url = Endpoints.buildUrlForImageByTypeMedium(itemView.getContext(), menuItem.getProductImageConfiguration());
        GlideApp.with(menuItemImage.getContext())
                .load(url)
                .fitCenter()
                .fallback(R.drawable.menu_placeholder)
                .error(R.drawable.menu_placeholder)
                .placeholder(R.drawable.menu_placeholder)
                .into(menuItemImage);
        // The same URL with fitCenter is also handed to DiskCacheFetcher and submitted.
        DiskCacheFetcher.load(url).fitCenter().into(menuItemImage).submit();

      if (PresentationUtil.isAccessibilityEnabled()) {
        // The last clicked row receives a focus event after 500 ms so accessibility focus lands
        // back on it.
        if (SELECTED_POSITION == position) {
          Handler h = new Handler();
          h.postDelayed(() -> itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 500);
        }
      }

      // Name, 1-based row number, "of" and the count including the footer are joined without
      // spaces; the first of 3 items gives the name followed by "1of4".
      String contDesc = menuItem.getDisplayName() + (position + 1) + "of" +getItemCount();
      menuItemNameText.setContentDescription(contDesc);
      menuItemNameText.setText(menuItem.getDisplayName());
      boolean hasCalorieRange = !TextUtils.isEmpty(menuItem.getCalorieRange());
      // Price hides on the national menu or when no price range exists; calories hide on their own
      // when no calorie range exists.
      boolean hidePrice = isNationalMenu || TextUtils.isEmpty(menuItem.getPriceRange());
      if (!hasCalorieRange) {
        menuItemCaloriesText.setVisibility(View.GONE);
      } else {
        menuItemCaloriesText.setVisibility(View.VISIBLE);
        menuItemCaloriesText.setText(menuItem.getCalorieRange());
      }

      if (hidePrice) {
        menuItemPriceText.setVisibility(View.GONE);
      } else {
        menuItemPriceText.setVisibility(View.VISIBLE);
        String price = menuItem.getPriceRange();
        // With the combo default size flag on, an item that has sales groups and a medium combo
        // price shows that price instead of its price range.
        if (RemoteConfigValues.getComboDefaultSizeFlag() && menuItem.getSalesGroups() != null
                && !menuItem.getSalesGroups().isEmpty() && menuItem.getComboMediumPriceRange() != null) {
          price = menuItem.getComboMediumPriceRange();
        }
        menuItemPriceText.setText(price);
      }

      SalesItem defaultSalesItem = menuItem.getDefaultSalesItem();
      // The LTO label shows only when a default sales item exists and is marked LTO.
      if(defaultSalesItem != null && defaultSalesItem.isLTO()) {
        ltoText.setVisibility(View.VISIBLE);
      } else {
        ltoText.setVisibility(View.GONE);
      }

      itemView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onMenuItemClick(menuItem);
          SELECTED_POSITION = position;
        }
      });
    }

    @Override
    void bindContent(int position) {
    }
  }

  private class MenuCategoryFooterViewHolder extends BaseViewHolder { // footer view
    private final RelativeLayout mainLayout;
    private final TextView text;
    private final TextView textSubMenuDisclaimer;

    private MenuCategoryFooterViewHolder(View v) {
      super(v);
      mainLayout = v.findViewById(R.id.menu_category_footer_layout);
      text = v.findViewById(R.id.menu_category_footer_text);
      textSubMenuDisclaimer = v.findViewById(R.id.menu_category_footer_sub_menu_text);
    }

    @Override
    public void bindContent(MenuItem menuItem, boolean isNationalMenu, int position, MenuItemClickListener listener) {


    }

    @Override
    public void bindContent(int size) {
      // For a single item the footer gets 24 dp of bottom padding.
      if (size == 1) {
        mainLayout.setPadding(0, 0, 0, mainLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_24_dp));
      }

      // The two disclaimers are shown independently, and each hides when absent or its text is
      // empty.
      if (mDisclaimer != null && !TextUtils.isEmpty(mDisclaimer.getDisclaimerText())) {
        text.setText(mDisclaimer.getDisclaimerText());
        text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        text.setVisibility(View.VISIBLE);
      } else {
        text.setVisibility(View.GONE);
      }

      if (mSubMenuDisclaimer != null && !TextUtils.isEmpty(mSubMenuDisclaimer.getDisclaimerText())) {
        textSubMenuDisclaimer.setText(mSubMenuDisclaimer.getDisclaimerText());
        textSubMenuDisclaimer.setVisibility(View.VISIBLE);
      } else {
        textSubMenuDisclaimer.setVisibility(View.GONE);
      }

    }
  }

  /**
   * Menu Item Click Listener
   */

  public interface MenuItemClickListener {
    void onMenuItemClick(MenuItem menuItem);
  }

  private void applyFilter(MenuFilter filter) {

    // A null filter leaves the list untouched. Every row is refreshed either way, as setMenuItems
    // may have replaced the list with one of another size.
    if (filter == null) {
      notifyDataSetChanged();
      return;
    }

    List<MenuItem> filteredList = filter.getFilteredList(mMenuItems);

    // Reference comparison: the list is replaced only when the filter returns a different list
    // object.
    if (mMenuItems != filteredList) {
      mMenuItems = filteredList;
    }
    notifyDataSetChanged();
  }
}
