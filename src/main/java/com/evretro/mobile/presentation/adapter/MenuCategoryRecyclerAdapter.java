/*
 * Builds the menu screen's category list as one RecyclerView. Row 0 is a header of shortcut
 * buttons, rows 1 through n hold one SubMenu each, and the last row is a disclaimer footer.
 * getItemViewType picks the row kind from the position, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder hands each holder the listener or the SubMenu at position minus
 * one. The header reads offerVisible and isInLevelUpOfferFlow and the footer reads mDisclaimer.
 * All holders share mContext and mAnalyticsCore, which onCreateViewHolder fills before any holder
 * binds.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.SubMenu;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.List;

public class MenuCategoryRecyclerAdapter extends RecyclerView.Adapter<MenuCategoryRecyclerAdapter.BaseViewHolder> {
  public static final int VIEW_TYPE_HEADER = 0;
  public static final int VIEW_TYPE_MENU = 1;
  public static final int VIEW_TYPE_FOOTER = 2;
  /**
   * Only positions 1 and 2 pass both the position > 0 and position < 3 checks, so at most the
   * first two category rows animate.
   */
  private static final int NUM_ANIMATED_ITEMS = 3;
  /**
   * Static, so one value is shared by every instance of this adapter and outlives any single
   * adapter; it holds the position of the last clicked category row, or -1 before any click.
   */
  private static int SELECTED_POSITION = -1;
  private final List<SubMenu> mSubMenus;
  private final boolean mAnimateItems;
  /**
   * Highest position already animated; since it only grows, scrolling back to a row never replays
   * its animation.
   */
  private int lastAnimatedPosition = -1;
  /**
   * Taken from the first parent seen in onCreateViewHolder and kept; image loading, animations and
   * string lookups in the holders rely on it being set there.
   */
  private Context mContext;
  private MenuCategoryClickListener mListener;
  private Disclaimer mDisclaimer;
  /**
   * Read only when the header binds; setOfferVisibility does not notify the adapter, so a change
   * shows at the header's next bind.
   */
  private boolean offerVisible = false;
  private boolean isInLevelUpOfferFlow;

  private AnalyticsCore mAnalyticsCore;

  public MenuCategoryRecyclerAdapter(List<SubMenu> menuCategories,
      boolean animateItems,
      boolean isInLevelUpOfferFlow) {
    mSubMenus = menuCategories;
    this.isInLevelUpOfferFlow = isInLevelUpOfferFlow;
    mAnimateItems = animateItems;
  }

  @Override
  public int getItemCount() {
    // Adds two rows for the header and footer: an empty list still yields 2 rows, while a null
    // list yields none, so nothing is created or bound.
    if (mSubMenus != null)
      return mSubMenus.size()  + 2;
    return 0;
  }

  public void setDisclaimer(Disclaimer disclaimer) {
    if (disclaimer == null) {
      return;
    }

    // Reference comparison: passing the same Disclaimer object again triggers no rebind even if
    // its text changed, and a null argument is ignored and keeps the previous disclaimer.
    boolean isUpdated = mDisclaimer != disclaimer;
    mDisclaimer = disclaimer;

    if (isUpdated) {
      notifyItemChanged(getItemCount() - 1);
    }
  }

  public void setMenuCategoryListener(MenuCategoryClickListener listener) {
    mListener = listener;
  }

  public void setOfferVisibility(boolean visible) {
    offerVisible = visible;
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Rebuilt for every holder created; the header's click handlers read this field when tapped,
    // and it is set by then because the header holder itself comes from here.
    mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    BaseViewHolder viewHolder;
    if (mContext == null) {
      mContext = parent.getContext();
    }

    switch (viewType) {
      case VIEW_TYPE_FOOTER:
        viewHolder = new MenuFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_menu_fragment_footer, parent, false));
        break;
      case VIEW_TYPE_HEADER:
        viewHolder = new MenuHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_menu_category_header, parent, false));
        break;
      default:
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_menu_categories, parent, false);
        viewHolder = new MenuCategoryViewHolder(view);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

    if (holder instanceof MenuHeaderViewHolder) {
      holder.itemView.setTag(holder);
      ((MenuHeaderViewHolder) holder).bindContent(mListener);
    } else if (holder instanceof MenuFooterViewHolder) {
      holder.itemView.setTag(holder);
      ((MenuFooterViewHolder) holder).bindContent();
    } else {
      holder.itemView.setTag(holder);
      // Category rows sit one slot after the header, so position 1 maps to index 0 of mSubMenus.
      SubMenu menuCategory = mSubMenus.get(position - 1);
      ((MenuCategoryViewHolder) holder).bindContent(position, menuCategory, mListener);
    }

    // Position 0 is the header, whose mLayoutContainer is never assigned, so skipping it also
    // keeps a null view out of setAnimation.
    if (mAnimateItems && position > 0) {
      setAnimation(holder.mLayoutContainer, position);
    }
  }

  private void setAnimation(final View viewToAnimate, final int position) {
    // If the bound view wasn't previously displayed on screen, it's animated
    if (position > lastAnimatedPosition && position < NUM_ANIMATED_ITEMS) {
      final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.menu_recycler_item_animation);
      // Delay is a fixed 1000 ms plus 100 ms per row: position 1 starts at 1100 ms and position 2
      // at 1200 ms, so rows appear one after another.
      animation.setStartOffset((long) (position * 100) + 1000 );
      viewToAnimate.startAnimation(animation);
      lastAnimatedPosition = position;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // With n sub menus the footer is at n + 1; for an empty list position 1 is the footer and no
    // category rows exist.
    if (position == 0) return VIEW_TYPE_HEADER;
    else if (position == getItemCount()-1) {
      return VIEW_TYPE_FOOTER;
    }
    return VIEW_TYPE_MENU;
  }

  static class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Container that setAnimation animates; the category and footer holders assign it, the header
     * leaves it null.
     */
    View mLayoutContainer;

    BaseViewHolder(View itemView) {
      super(itemView);
    }
  }

  public interface MenuCategoryClickListener {
    void onSubMenuClick(SubMenu subMenu);

    void onFavoritesClick();

    void onRecentsClick();

    void onOffersClick();

    void removeOfferClick();
  }

  /**
   * MenuCategoryViewHolder
   */

  private class MenuCategoryViewHolder extends BaseViewHolder {
    private final TextView text;
    private final ImageView image;
    private final int padLeft, padTop, padRight, padBottom;

    MenuCategoryViewHolder(View v) {
      super(v);
      mLayoutContainer = itemView.findViewById(R.id.menu_item_layout);
      padLeft = mLayoutContainer.getPaddingLeft();
      padTop = mLayoutContainer.getPaddingTop();
      padRight = mLayoutContainer.getPaddingRight();
      padBottom = mLayoutContainer.getPaddingBottom();
      text = v.findViewById(R.id.menu_category_category_title_text_view);
      image = v.findViewById(R.id.menu_category_category_image_view);
    }

    public void bindContent(final int position, final SubMenu subMenu, final MenuCategoryClickListener listener) {
      text.setText(subMenu.getDisplayName());
      // Builds a tag for locating the title. It drops apostrophes, trademark signs, asterisks and
      // commas, turns & into and, replaces each run of spaces and each hyphen with an underscore,
      // then lowercases, so "Fries & Sides" becomes "fries_and_sides".
      String tagForUiTest = subMenu.getDisplayName().trim().replaceAll("'|™|\\*|,", "")
              .replace("&", "and")
              .replaceAll(" +|-", "_").toLowerCase();
      text.setTag(tagForUiTest);
      String url = Endpoints.buildUrlForCategoryImage(itemView.getContext(), subMenu.getBaseImageName());
        // The placeholder shows while loading and also on error or a null URL; the same URL is
        // then passed to DiskCacheFetcher and submitted.
        GlideApp.with(mContext)
                .load(url)
                .fallback(R.drawable.menu_placeholder)
                .error(R.drawable.menu_placeholder)
                .placeholder(R.drawable.menu_placeholder)
                .into(image);
        DiskCacheFetcher.load(url).into(image).submit();

      if (PresentationUtil.isAccessibilityEnabled()) {
        // The row last clicked gets a focus event half a second after binding, so accessibility
        // focus returns to the category the user opened.
        if (SELECTED_POSITION == position) {
          Handler h = new Handler();
          h.postDelayed(() -> itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 500);
        }
      }
      // Joined with no spaces, using the 1-based row number and the full count including header
      // and footer; position 1 of 7 rows gives the name followed by "2of7".
      String contDesc = subMenu.getDisplayName() + (position + 1) + "of" + getItemCount();
      mLayoutContainer.setContentDescription(contDesc);
      // Rows from position 3 onward get 13 dp top padding; the first two rows keep the layout's
      // original padding.
      if (position > 2)
        mLayoutContainer.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_13_dp), 0, 0);
      else
        mLayoutContainer.setPadding(padLeft, padTop, padRight, padBottom);

      itemView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onSubMenuClick(subMenu);
          // Recorded only when a listener exists, so clicks without a listener never move the
          // accessibility focus target.
          SELECTED_POSITION = position;
        }
      });
    }
  }

  /**
   * MenuHeaderViewHolder
   */

  private class MenuHeaderViewHolder extends BaseViewHolder {
    private final ConstraintLayout headerLayout;
    private final FloatingActionButton btnRecents;
    private final FloatingActionButton btnFavs;
    private final FloatingActionButton btnOffers;
    private final TextView tvFav;
    private final TextView tvOffers;
    private final ConstraintLayout llRecFavOffersBtns;

    private MenuHeaderViewHolder(View v) {
      super(v);
      headerLayout = itemView.findViewById(R.id.header_layout);
      btnRecents = itemView.findViewById(R.id.btn_recents);
      btnFavs = itemView.findViewById(R.id.btn_fav);
      btnOffers = itemView.findViewById(R.id.btn_offers);
      tvFav = itemView.findViewById(R.id.tv_fav);
      tvOffers = itemView.findViewById(R.id.tv_offer);
      llRecFavOffersBtns = itemView.findViewById(R.id.ll_rec_fav_offers_btns);
    }

    public void bindContent(final MenuCategoryClickListener listener) {
      // Shortcut buttons show only for a logged-in user outside the level-up offer flow; otherwise
      // the whole button row is gone.
      if (CoreConfig.customerCoreInstance().isUserLoggedIn() && !isInLevelUpOfferFlow) {
        llRecFavOffersBtns.setVisibility(View.VISIBLE);
      } else {
        llRecFavOffersBtns.setVisibility(View.GONE);
      }
      // The label depends on region alone, while the content description below also checks the
      // loyalty flag, so a non-US region with the flag on pairs the non-US label with the US
      // description.
      tvFav.setText(LocaleUtil.isUSRegion() ? R.string.account_section_favorites : R.string.account_section_favorites_ca);
      // US region or the loyalty flag switches the third button to the rewards store text and
      // icon; otherwise it keeps its layout icon and shows the offers heading.
      if (LocaleUtil.isUSRegion() || RemoteConfigValues.getLoyaltyMobileFlag()) {
        btnFavs.setContentDescription(mContext.getString(R.string.account_section_favorites));
        tvOffers.setText(R.string.rewards_store );
        btnOffers.setContentDescription(mContext.getString(R.string.rewards_store));
        btnOffers.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rewards_icon_menu));
      } else {
        btnFavs.setContentDescription(mContext.getString(R.string.account_section_favorites_ca));
        tvOffers.setText(R.string.offers_heading );
        btnOffers.setContentDescription(mContext.getString(R.string.offers_heading));
      }

      // Top padding is 24 dp while an offer is visible and 32 dp otherwise.
      if (offerVisible) {
        headerLayout.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_24_dp), 0, 0);
      } else {
        headerLayout.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_32_dp), 0, 0);
      }

      btnRecents.setOnClickListener(v -> {
        if (listener != null) {
          listener.onRecentsClick();
        }
        mAnalyticsCore.trackButtonClickEvent("Menu Page", "Recent", "menu");
      });
      btnFavs.setOnClickListener(v -> {
        if (listener != null) {
          listener.onFavoritesClick();
        }
        mAnalyticsCore.trackButtonClickEvent("Menu Page", "Favorites", "menu");
      });
      btnOffers.setOnClickListener(v -> {
        if (listener != null) {
          listener.onOffersClick();
        }
        // The analytics label follows region only, not the loyalty flag that chose the button's
        // text.
        if (LocaleUtil.isUSRegion()) {
          mAnalyticsCore.trackButtonClickEvent("Menu Page", "Rewards", "menu");
        } else {
          mAnalyticsCore.trackButtonClickEvent("Menu Page", "Offers", "menu");
        }

      });
    }


  }

  /**
   * MenuFooterViewHolder
   */

  private class MenuFooterViewHolder extends BaseViewHolder {
    private final TextView text;

    private MenuFooterViewHolder(View v) {
      super(v);
      mLayoutContainer = itemView.findViewById(R.id.menu_item_layout);
      text = v.findViewById(R.id.menu_fragment_footer_text);
    }

    public void bindContent() {
      // The footer container is hidden unless a disclaimer with non-empty text is set.
      if (mDisclaimer != null && !TextUtils.isEmpty(mDisclaimer.getDisclaimerText())) {
        text.setText(mDisclaimer.getDisclaimerText());
        mLayoutContainer.setVisibility(View.VISIBLE);
      } else {
        mLayoutContainer.setVisibility(View.GONE);
      }
    }
  }
}
