/*
 * Resolves Android data binding requests for this app's layouts. A layout resource id is turned
 * into a dense internal number through a sparse table. The root view's tag is then checked against
 * the one tag string expected for that layout, and the matching binding class is constructed.
 * Numbers 1 to 50 are dispatched inside getDataBinder and numbers 51 to 61 in a second private
 * method. Two lazily built tables answer the reverse questions: which resource id a tag string
 * names, and which property name a numeric binding id stands for.
 */
package com.evretro.mobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.databinding.ActivityAciMobilePaymentBindingImpl;
import com.evretro.mobile.databinding.ActivityBirthdayBindingImpl;
import com.evretro.mobile.databinding.ActivityCountrySelectionBindingImpl;
import com.evretro.mobile.databinding.ActivityOfferItemBindingImpl;
import com.evretro.mobile.databinding.ActivityOfferSummaryBindingImpl;
import com.evretro.mobile.databinding.ActivityOnBoardingBindingImpl;
import com.evretro.mobile.databinding.ActivityPickupDeliverySwitchingBindingImpl;
import com.evretro.mobile.databinding.ActivityPringlesEnterCodeBindingImpl;
import com.evretro.mobile.databinding.BagOrderSwitcherBindingImpl;
import com.evretro.mobile.databinding.BottomSheetOrdersLocationBindingImpl;
import com.evretro.mobile.databinding.FragmentAciMobilePaymentAddFundsBindingImpl;
import com.evretro.mobile.databinding.FragmentAciMobilePaymentCreditCardBindingImpl;
import com.evretro.mobile.databinding.FragmentBreakfastErrorDialogBindingImpl;
import com.evretro.mobile.databinding.FragmentCcpaCompalinceDialogBindingImpl;
import com.evretro.mobile.databinding.FragmentContactUsBindingImpl;
import com.evretro.mobile.databinding.FragmentDeliveryChooseFlowBindingImpl;
import com.evretro.mobile.databinding.FragmentFilterAmenitiesDialogBindingImpl;
import com.evretro.mobile.databinding.FragmentLocationsListBindingImpl;
import com.evretro.mobile.databinding.FragmentMenuBindingImpl;
import com.evretro.mobile.databinding.FragmentOfferInfoBindingImpl;
import com.evretro.mobile.databinding.FragmentMyDeliveryAddressesBindingImpl;
import com.evretro.mobile.databinding.FragmentNearbyFavListBindingImpl;
import com.evretro.mobile.databinding.FragmentOrderTypeBindingImpl;
import com.evretro.mobile.databinding.FragmentPickupChooseFlowBindingImpl;
import com.evretro.mobile.databinding.FragmentPickupDeliverySwitchingBindingImpl;
import com.evretro.mobile.databinding.FragmentPickupMethodSwitcherBindingImpl;
import com.evretro.mobile.databinding.FragmentPringlesHowToGetCodeDialogBindingImpl;
import com.evretro.mobile.databinding.FragmentScanLoadRewardBindingImpl;
import com.evretro.mobile.databinding.FragmentSelectLocationBindingImpl;
import com.evretro.mobile.databinding.FragmentSigninBindingImpl;
import com.evretro.mobile.databinding.FragmentSignupBindingImpl;
import com.evretro.mobile.databinding.FragmentSignupSigninBindingImpl;
import com.evretro.mobile.databinding.FragmentSignupSuccessBindingImpl;
import com.evretro.mobile.databinding.FragmentStartOrderBindingImpl;
import com.evretro.mobile.databinding.FragmentStartOrderCABindingImpl;
import com.evretro.mobile.databinding.FragmentTakeYourShotBindingImpl;
import com.evretro.mobile.databinding.FragmentTakeYourShotScoreBindingImpl;
import com.evretro.mobile.databinding.IconWithTextBindingImpl;
import com.evretro.mobile.databinding.IncludeBagSinglePreviewBindingImpl;
import com.evretro.mobile.databinding.ItemAddFundsBindingImpl;
import com.evretro.mobile.databinding.ItemSavedDeliveryAddressBindingImpl;
import com.evretro.mobile.databinding.ItemSelectLocationBindingImpl;
import com.evretro.mobile.databinding.LayoutBagFeeFooterBindingImpl;
import com.evretro.mobile.databinding.LayoutDeliveryEmptyStateBindingImpl;
import com.evretro.mobile.databinding.LayoutDeliveryErrorStateBindingImpl;
import com.evretro.mobile.databinding.LayoutMenuBindingImpl;
import com.evretro.mobile.databinding.ListItemCountrySelectionBindingImpl;
import com.evretro.mobile.databinding.LocationMapAppBarBindingImpl;
import com.evretro.mobile.databinding.LocationTimingBindingImpl;
import com.evretro.mobile.databinding.RecyclerHorizontalQuickOrderTilesBindingImpl;
import com.evretro.mobile.databinding.RecyclerItemPickupmethodSwitcherBindingImpl;
import com.evretro.mobile.databinding.RecyclerMenuCategoryOffersAppliedBindingImpl;
import com.evretro.mobile.databinding.RecyclerNearbyFavItemBindingImpl;
import com.evretro.mobile.databinding.RecyclerOrderSubmittedTilesBindingImpl;
import com.evretro.mobile.databinding.RecyclerRecentFavouriteTileBindingImpl;
import com.evretro.mobile.databinding.RecyclerUpsellRowBindingImpl;
import com.evretro.mobile.databinding.RowOfferSummaryItemBindingImpl;
import com.evretro.mobile.databinding.ScanQrDialogFragmentBindingImpl;
import com.evretro.mobile.databinding.SearchLocationEmptyFavouritesStateBindingImpl;
import com.evretro.mobile.databinding.SearchLocationNearbyEmptyStateBindingImpl;
import com.evretro.mobile.databinding.ViewOrderStatusBottomToolbarBindingImpl;
import com.evretro.mobile.databinding.ViewPickupDeliverySwitcherBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once during class initialisation. One
 * instance or many therefore behave the same, and after setup the lookups only read shared data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because INTERNAL_LAYOUT_ID_LOOKUP.get returns 0 for an
   * unknown resource id and getDataBinder treats 0 as unregistered. Values run from 1 to 61
   * without gaps, in the same order as the imports and both tables. A new layout needs the next
   * number, a put in each table and a switch case.
   */
  private static final int LAYOUT_ACTIVITYACIMOBILEPAYMENT = 1;

  private static final int LAYOUT_ACTIVITYBIRTHDAY = 2;

  private static final int LAYOUT_ACTIVITYCOUNTRYSELECTION = 3;

  private static final int LAYOUT_ACTIVITYOFFERITEM = 4;

  private static final int LAYOUT_ACTIVITYOFFERSUMMARY = 5;

  private static final int LAYOUT_ACTIVITYONBOARDING = 6;

  private static final int LAYOUT_ACTIVITYPICKUPDELIVERYSWITCHING = 7;

  private static final int LAYOUT_ACTIVITYPRINGLESENTERCODE = 8;

  private static final int LAYOUT_BAGORDERSWITCHER = 9;

  private static final int LAYOUT_BOTTOMSHEETORDERSLOCATION = 10;

  private static final int LAYOUT_FRAGMENTACIMOBILEPAYMENTADDFUNDS = 11;

  private static final int LAYOUT_FRAGMENTACIMOBILEPAYMENTCREDITCARD = 12;

  private static final int LAYOUT_FRAGMENTBREAKFASTERRORDIALOG = 13;

  private static final int LAYOUT_FRAGMENTCCPACOMPALINCEDIALOG = 14;

  private static final int LAYOUT_FRAGMENTCONTACTUS = 15;

  private static final int LAYOUT_FRAGMENTDELIVERYCHOOSEFLOW = 16;

  private static final int LAYOUT_FRAGMENTFILTERAMENITIESDIALOG = 17;

  private static final int LAYOUT_FRAGMENTLOCATIONSLIST = 18;

  private static final int LAYOUT_FRAGMENTMENU = 19;

  private static final int LAYOUT_FRAGMENTMYDELIVERYADDRESSES = 20;

  private static final int LAYOUT_FRAGMENTNEARBYFAVLIST = 21;

  private static final int LAYOUT_FRAGMENTORDERTYPE = 22;

  private static final int LAYOUT_FRAGMENTPICKUPCHOOSEFLOW = 23;

  private static final int LAYOUT_FRAGMENTPICKUPDELIVERYSWITCHING = 24;

  private static final int LAYOUT_FRAGMENTPICKUPMETHODSWITCHER = 25;

  private static final int LAYOUT_FRAGMENTPRINGLESHOWTOGETCODEDIALOG = 26;

  private static final int LAYOUT_FRAGMENTSCANLOADREWARD = 27;

  private static final int LAYOUT_FRAGMENTSELECTLOCATION = 28;

  private static final int LAYOUT_FRAGMENTSIGNIN = 29;

  private static final int LAYOUT_FRAGMENTSIGNUP = 30;

  private static final int LAYOUT_FRAGMENTSIGNUPSIGNIN = 31;

  private static final int LAYOUT_FRAGMENTSIGNUPSUCCESS = 32;

  private static final int LAYOUT_FRAGMENTSTARTORDER = 33;

  private static final int LAYOUT_FRAGMENTSTARTORDERCA = 34;

  private static final int LAYOUT_FRAGMENTTAKEYOURSHOT = 35;

  private static final int LAYOUT_FRAGMENTTAKEYOURSHOTSCORE = 36;

  private static final int LAYOUT_ICONWITHTEXT = 37;

  private static final int LAYOUT_INCLUDEBAGSINGLEPREVIEW = 38;

  private static final int LAYOUT_ITEMADDFUNDS = 39;

  private static final int LAYOUT_ITEMSAVEDDELIVERYADDRESS = 40;

  private static final int LAYOUT_ITEMSELECTLOCATION = 41;

  private static final int LAYOUT_LAYOUTBAGFEEFOOTER = 42;

  private static final int LAYOUT_LAYOUTDELIVERYEMPTYSTATE = 43;

  private static final int LAYOUT_LAYOUTDELIVERYERRORSTATE = 44;

  private static final int LAYOUT_LAYOUTMENU = 45;

  private static final int LAYOUT_LISTITEMCOUNTRYSELECTION = 46;

  private static final int LAYOUT_LOCATIONMAPAPPBAR = 47;

  private static final int LAYOUT_LOCATIONTIMING = 48;

  private static final int LAYOUT_RECYCLERHORIZONTALQUICKORDERTILES = 49;

  /**
   * Number 50 is the last one handled by getDataBinder's own switch, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_RECYCLERITEMPICKUPMETHODSWITCHER = 50;

  /**
   * Number 51 is the first routed to internalGetViewDataBinding1, since (51 - 1) / 50 = 1. A
   * number above 50 with no case in that method yields null instead of a binding.
   */
  private static final int LAYOUT_RECYCLERMENUCATEGORYOFFERSAPPLIED = 51;

  private static final int LAYOUT_RECYCLERNEARBYFAVITEM = 52;

  private static final int LAYOUT_RECYCLERORDERSUBMITTEDTILES = 53;

  private static final int LAYOUT_RECYCLERRECENTFAVOURITETILE = 54;

  private static final int LAYOUT_RECYCLERUPSELLROW = 55;

  private static final int LAYOUT_ROWOFFERSUMMARYITEM = 56;

  private static final int LAYOUT_SCANQRDIALOGFRAGMENT = 57;

  private static final int LAYOUT_SEARCHLOCATIONEMPTYFAVOURITESSTATE = 58;

  private static final int LAYOUT_SEARCHLOCATIONNEARBYEMPTYSTATE = 59;

  private static final int LAYOUT_VIEWORDERSTATUSBOTTOMTOOLBAR = 60;

  /**
   * 61 matches the capacity hints of both tables; fragment_offer_info follows as 62. By the same
   * integer division, any number from 51 to 100 maps to the second method.
   */
  private static final int LAYOUT_VIEWPICKUPDELIVERYSWITCHER = 61;

  private static final int LAYOUT_FRAGMENTOFFERINFO = 62;

  /**
   * Keys are generated R.layout resource ids, which are large arbitrary ints. A SparseIntArray
   * maps them to the dense 1..61 numbers without boxing, and 61 is only a starting capacity. A key
   * that was never put reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(61);

  static {
    // Each put pairs a layout resource with its constant. Leaving one out makes getDataBinder
    // return null for that layout even though its case exists. A duplicate key would silently
    // overwrite the earlier pairing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_aci_mobile_payment, LAYOUT_ACTIVITYACIMOBILEPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_birthday, LAYOUT_ACTIVITYBIRTHDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_country_selection, LAYOUT_ACTIVITYCOUNTRYSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_offer_item, LAYOUT_ACTIVITYOFFERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_offer_summary, LAYOUT_ACTIVITYOFFERSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pickup_delivery_switching, LAYOUT_ACTIVITYPICKUPDELIVERYSWITCHING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pringles_enter_code, LAYOUT_ACTIVITYPRINGLESENTERCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bag_order_switcher, LAYOUT_BAGORDERSWITCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_orders_location, LAYOUT_BOTTOMSHEETORDERSLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aci_mobile_payment_add_funds, LAYOUT_FRAGMENTACIMOBILEPAYMENTADDFUNDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aci_mobile_payment_credit_card, LAYOUT_FRAGMENTACIMOBILEPAYMENTCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_breakfast_error_dialog, LAYOUT_FRAGMENTBREAKFASTERRORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ccpa_compalince_dialog, LAYOUT_FRAGMENTCCPACOMPALINCEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_us, LAYOUT_FRAGMENTCONTACTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delivery_choose_flow, LAYOUT_FRAGMENTDELIVERYCHOOSEFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_amenities_dialog, LAYOUT_FRAGMENTFILTERAMENITIESDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_locations_list, LAYOUT_FRAGMENTLOCATIONSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_delivery_addresses, LAYOUT_FRAGMENTMYDELIVERYADDRESSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_nearby_fav_list, LAYOUT_FRAGMENTNEARBYFAVLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_type, LAYOUT_FRAGMENTORDERTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pickup_choose_flow, LAYOUT_FRAGMENTPICKUPCHOOSEFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pickup_delivery_switching, LAYOUT_FRAGMENTPICKUPDELIVERYSWITCHING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pickup_method_switcher, LAYOUT_FRAGMENTPICKUPMETHODSWITCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pringles_how_to_get_code_dialog, LAYOUT_FRAGMENTPRINGLESHOWTOGETCODEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan_load_reward, LAYOUT_FRAGMENTSCANLOADREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_location, LAYOUT_FRAGMENTSELECTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signin, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signup, LAYOUT_FRAGMENTSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signup_signin, LAYOUT_FRAGMENTSIGNUPSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signup_success, LAYOUT_FRAGMENTSIGNUPSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_start_order, LAYOUT_FRAGMENTSTARTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_start_order_c_a, LAYOUT_FRAGMENTSTARTORDERCA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_take_your_shot, LAYOUT_FRAGMENTTAKEYOURSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_take_your_shot_score, LAYOUT_FRAGMENTTAKEYOURSHOTSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icon_with_text, LAYOUT_ICONWITHTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_bag_single_preview, LAYOUT_INCLUDEBAGSINGLEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_funds, LAYOUT_ITEMADDFUNDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_saved_delivery_address, LAYOUT_ITEMSAVEDDELIVERYADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_location, LAYOUT_ITEMSELECTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bag_fee_footer, LAYOUT_LAYOUTBAGFEEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_delivery_empty_state, LAYOUT_LAYOUTDELIVERYEMPTYSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_delivery_error_state, LAYOUT_LAYOUTDELIVERYERRORSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu, LAYOUT_LAYOUTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_country_selection, LAYOUT_LISTITEMCOUNTRYSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.location_map_app_bar, LAYOUT_LOCATIONMAPAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.location_timing, LAYOUT_LOCATIONTIMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_horizontal_quick_order_tiles, LAYOUT_RECYCLERHORIZONTALQUICKORDERTILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_pickupmethod_switcher, LAYOUT_RECYCLERITEMPICKUPMETHODSWITCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_menu_category_offers_applied, LAYOUT_RECYCLERMENUCATEGORYOFFERSAPPLIED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_nearby_fav_item, LAYOUT_RECYCLERNEARBYFAVITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_order_submitted_tiles, LAYOUT_RECYCLERORDERSUBMITTEDTILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_recent_favourite_tile, LAYOUT_RECYCLERRECENTFAVOURITETILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_upsell_row, LAYOUT_RECYCLERUPSELLROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_offer_summary_item, LAYOUT_ROWOFFERSUMMARYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scan_qr_dialog_fragment, LAYOUT_SCANQRDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_location_empty_favourites_state, LAYOUT_SEARCHLOCATIONEMPTYFAVOURITESSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_location_nearby_empty_state, LAYOUT_SEARCHLOCATIONNEARBYEMPTYSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_order_status_bottom_toolbar, LAYOUT_VIEWORDERSTATUSBOTTOMTOOLBAR);
    // This is the last of 61 entries. The table is written only in this initializer and read
    // afterwards.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pickup_delivery_switcher, LAYOUT_VIEWPICKUPDELIVERYSWITCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_offer_info, LAYOUT_FRAGMENTOFFERINFO);
  }

  /**
   * Builds the binding for a single-root layout. Example: a resource id registered as number 2
   * passes only if the root view's tag is exactly the string in case 2, and then
   * ActivityBirthdayBindingImpl is built from the given component and view. A resource id missing
   * from the table returns null rather than throwing, which marks the layout as not handled by
   * this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any resource id that was not put into the table above comes back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive numbers are registered, so this test separates known layouts from unknown
    // ones. Unknown layouts skip the tag check entirely and reach the final null.
    if(localizedLayoutId > 0) {
      // The tag is read once here and shared by both switches, which compare it with literal
      // strings. It is handed to internalGetViewDataBinding1 rather than read again.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is treated as an error, not a null result, so
      // null keeps meaning only that the layout is unregistered.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Cases 1 to 50 live here. Each case either returns a new binding or throws, so control
      // reaches the code after this switch only for numbers outside 1..50.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACIMOBILEPAYMENT: {
          // The string literal is the receiver of equals, so a tag that is not a String simply
          // compares false. Any mismatch in text or type leads to the throw below rather than to a
          // binding.
          if ("layout/activity_aci_mobile_payment_0".equals(tag)) {
            return new ActivityAciMobilePaymentBindingImpl(component, view);
          }
          // The message builds in the received tag by string concatenation, which calls its
          // toString, so a tag of the wrong type still shows its value.
          throw new IllegalArgumentException("The tag for activity_aci_mobile_payment is invalid. Received: " + tag);
        }
        // Every case follows one pattern: the expected tag is "layout/" plus the layout name plus
        // "_0", and only an exact match is accepted.
        case  LAYOUT_ACTIVITYBIRTHDAY: {
          if ("layout/activity_birthday_0".equals(tag)) {
            return new ActivityBirthdayBindingImpl(component, view);
          }
          // The tag check runs after the table lookup. A view tagged for one layout but requested
          // under another resource id is rejected with this message instead of being bound to the
          // wrong class.
          throw new IllegalArgumentException("The tag for activity_birthday is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOUNTRYSELECTION: {
          if ("layout/activity_country_selection_0".equals(tag)) {
            return new ActivityCountrySelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_country_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFERITEM: {
          if ("layout/activity_offer_item_0".equals(tag)) {
            return new ActivityOfferItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offer_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFERSUMMARY: {
          if ("layout/activity_offer_summary_0".equals(tag)) {
            return new ActivityOfferSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offer_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_on_boarding_0".equals(tag)) {
            return new ActivityOnBoardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICKUPDELIVERYSWITCHING: {
          if ("layout/activity_pickup_delivery_switching_0".equals(tag)) {
            return new ActivityPickupDeliverySwitchingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pickup_delivery_switching is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINGLESENTERCODE: {
          if ("layout/activity_pringles_enter_code_0".equals(tag)) {
            return new ActivityPringlesEnterCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pringles_enter_code is invalid. Received: " + tag);
        }
        case  LAYOUT_BAGORDERSWITCHER: {
          if ("layout/bag_order_switcher_0".equals(tag)) {
            return new BagOrderSwitcherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bag_order_switcher is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETORDERSLOCATION: {
          if ("layout/bottom_sheet_orders_location_0".equals(tag)) {
            return new BottomSheetOrdersLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_orders_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACIMOBILEPAYMENTADDFUNDS: {
          if ("layout/fragment_aci_mobile_payment_add_funds_0".equals(tag)) {
            return new FragmentAciMobilePaymentAddFundsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aci_mobile_payment_add_funds is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACIMOBILEPAYMENTCREDITCARD: {
          if ("layout/fragment_aci_mobile_payment_credit_card_0".equals(tag)) {
            return new FragmentAciMobilePaymentCreditCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aci_mobile_payment_credit_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBREAKFASTERRORDIALOG: {
          if ("layout/fragment_breakfast_error_dialog_0".equals(tag)) {
            return new FragmentBreakfastErrorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_breakfast_error_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCCPACOMPALINCEDIALOG: {
          if ("layout/fragment_ccpa_compalince_dialog_0".equals(tag)) {
            return new FragmentCcpaCompalinceDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ccpa_compalince_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTACTUS: {
          if ("layout/fragment_contact_us_0".equals(tag)) {
            return new FragmentContactUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELIVERYCHOOSEFLOW: {
          if ("layout/fragment_delivery_choose_flow_0".equals(tag)) {
            return new FragmentDeliveryChooseFlowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delivery_choose_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILTERAMENITIESDIALOG: {
          if ("layout/fragment_filter_amenities_dialog_0".equals(tag)) {
            return new FragmentFilterAmenitiesDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filter_amenities_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONSLIST: {
          if ("layout/fragment_locations_list_0".equals(tag)) {
            return new FragmentLocationsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_locations_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENU: {
          if ("layout/fragment_menu_0".equals(tag)) {
            return new FragmentMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYDELIVERYADDRESSES: {
          if ("layout/fragment_my_delivery_addresses_0".equals(tag)) {
            return new FragmentMyDeliveryAddressesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_delivery_addresses is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEARBYFAVLIST: {
          if ("layout/fragment_nearby_fav_list_0".equals(tag)) {
            return new FragmentNearbyFavListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nearby_fav_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERTYPE: {
          if ("layout/fragment_order_type_0".equals(tag)) {
            return new FragmentOrderTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICKUPCHOOSEFLOW: {
          if ("layout/fragment_pickup_choose_flow_0".equals(tag)) {
            return new FragmentPickupChooseFlowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pickup_choose_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICKUPDELIVERYSWITCHING: {
          if ("layout/fragment_pickup_delivery_switching_0".equals(tag)) {
            return new FragmentPickupDeliverySwitchingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pickup_delivery_switching is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICKUPMETHODSWITCHER: {
          if ("layout/fragment_pickup_method_switcher_0".equals(tag)) {
            return new FragmentPickupMethodSwitcherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pickup_method_switcher is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRINGLESHOWTOGETCODEDIALOG: {
          if ("layout/fragment_pringles_how_to_get_code_dialog_0".equals(tag)) {
            return new FragmentPringlesHowToGetCodeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pringles_how_to_get_code_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCANLOADREWARD: {
          if ("layout/fragment_scan_load_reward_0".equals(tag)) {
            return new FragmentScanLoadRewardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scan_load_reward is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTLOCATION: {
          if ("layout/fragment_select_location_0".equals(tag)) {
            return new FragmentSelectLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_location is invalid. Received: " + tag);
        }
        // Tag strings are case-sensitive, so a tag that differs only in letter case from
        // "layout/fragment_signin_0" lands on the throw below.
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_signin_0".equals(tag)) {
            return new FragmentSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUP: {
          if ("layout/fragment_signup_0".equals(tag)) {
            return new FragmentSignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPSIGNIN: {
          if ("layout/fragment_signup_signin_0".equals(tag)) {
            return new FragmentSignupSigninBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNUPSUCCESS: {
          if ("layout/fragment_signup_success_0".equals(tag)) {
            return new FragmentSignupSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signup_success is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTARTORDER: {
          if ("layout/fragment_start_order_0".equals(tag)) {
            return new FragmentStartOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_start_order is invalid. Received: " + tag);
        }
        // The layout name fragment_start_order_c_a has extra underscore-separated parts, and the
        // tag must repeat them exactly, ending in "_c_a_0", to match.
        case  LAYOUT_FRAGMENTSTARTORDERCA: {
          if ("layout/fragment_start_order_c_a_0".equals(tag)) {
            return new FragmentStartOrderCABindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_start_order_c_a is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAKEYOURSHOT: {
          if ("layout/fragment_take_your_shot_0".equals(tag)) {
            return new FragmentTakeYourShotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_take_your_shot is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAKEYOURSHOTSCORE: {
          if ("layout/fragment_take_your_shot_score_0".equals(tag)) {
            return new FragmentTakeYourShotScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_take_your_shot_score is invalid. Received: " + tag);
        }
        // The component argument is passed to the constructor unchanged; this mapper never reads
        // or replaces it.
        case  LAYOUT_ICONWITHTEXT: {
          if ("layout/icon_with_text_0".equals(tag)) {
            return new IconWithTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for icon_with_text is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEBAGSINGLEPREVIEW: {
          if ("layout/include_bag_single_preview_0".equals(tag)) {
            return new IncludeBagSinglePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_bag_single_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDFUNDS: {
          if ("layout/item_add_funds_0".equals(tag)) {
            return new ItemAddFundsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_add_funds is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAVEDDELIVERYADDRESS: {
          if ("layout/item_saved_delivery_address_0".equals(tag)) {
            return new ItemSavedDeliveryAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_saved_delivery_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTLOCATION: {
          if ("layout/item_select_location_0".equals(tag)) {
            return new ItemSelectLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_select_location is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBAGFEEFOOTER: {
          if ("layout/layout_bag_fee_footer_0".equals(tag)) {
            return new LayoutBagFeeFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bag_fee_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDELIVERYEMPTYSTATE: {
          if ("layout/layout_delivery_empty_state_0".equals(tag)) {
            return new LayoutDeliveryEmptyStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_delivery_empty_state is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDELIVERYERRORSTATE: {
          if ("layout/layout_delivery_error_state_0".equals(tag)) {
            return new LayoutDeliveryErrorStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_delivery_error_state is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMENU: {
          if ("layout/layout_menu_0".equals(tag)) {
            return new LayoutMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCOUNTRYSELECTION: {
          if ("layout/list_item_country_selection_0".equals(tag)) {
            return new ListItemCountrySelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_country_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONMAPAPPBAR: {
          if ("layout/location_map_app_bar_0".equals(tag)) {
            return new LocationMapAppBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for location_map_app_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCATIONTIMING: {
          if ("layout/location_timing_0".equals(tag)) {
            return new LocationTimingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for location_timing is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERHORIZONTALQUICKORDERTILES: {
          if ("layout/recycler_horizontal_quick_order_tiles_0".equals(tag)) {
            return new RecyclerHorizontalQuickOrderTilesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_horizontal_quick_order_tiles is invalid. Received: " + tag);
        }
        // Number 50 is the last layout dispatched from this switch, and since (50 - 1) / 50 = 0,
        // it could never reach the second method.
        case  LAYOUT_RECYCLERITEMPICKUPMETHODSWITCHER: {
          if ("layout/recycler_item_pickupmethod_switcher_0".equals(tag)) {
            return new RecyclerItemPickupmethodSwitcherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_pickupmethod_switcher is invalid. Received: " + tag);
        }
      }
      // Layouts are handled in blocks of 50; the second block lives in its own method.
      int index = (localizedLayoutId - 1) / 50;
      // Example: number 55 gives (55 - 1) / 50 = 1 and goes to internalGetViewDataBinding1, and
      // number 61 gives 60 / 50 = 1. Integer division makes 51..100 the second block. A number
      // above 100 would give 2 and fall through to null, since no third block is checked.
      if (index == 1) {
        // The tag fetched earlier is passed along, so the second method neither reads it again nor
        // repeats the null check.
        return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
      }
    }
    // Reached for unregistered layouts, and also for a registered number that has no case in
    // either switch. In both situations the caller gets null instead of an error.
    return null;
  }

  /**
   * Variant for layouts inflated into several root views. It returns null for a null or empty
   * array and throws when the first view of a registered layout has no tag. In every other case it
   * also returns null, because no layout here has a case on this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This runs before views[0] is read, so an empty array cannot cause an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to a layout resource id, the reverse of the tag checks in the two
   * switches. Example: "layout/fragment_menu_0" returns R.layout.fragment_menu, while any string
   * not listed in InnerLayoutIdLookup returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get would accept null and find nothing. Returning 0 here gives the same answer
    // without loading InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs that class's static initializer, so the
    // 61-entry map is built on the first call that gets this far and never before.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The value stays boxed until the null test, because unboxing a missing entry would throw a
    // NullPointerException. Returning 0 for unknown matches what SparseIntArray reports for
    // missing keys.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding property id into its property name through InnerBrLookup: for example,
   * 11 becomes "location" and 0 becomes "_all". An id outside 0..27 is not in the SparseArray, so
   * get returns null and this method passes that null straight back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names the base adapters mapper as this mapper's only dependency. A new one-element list is
   * built on every call, sized for exactly that entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh mapper instance is created each call rather than cached, so each returned list holds
    // its own object.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Second dispatch block, for internal numbers 51 to 61. Its only caller is the single-view
   * getDataBinder, after the tag is confirmed non-null, so it does no null check of its own. A
   * null tag would still fail in the matching case, because equals(null) is false, and produce an
   * IllegalArgumentException ending in "Received: null".
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case returns or throws. Numbers 1 to 50 have no case here and fall through to the
    // final null.
    switch(internalId) {
      // Number 51, the first of this block, follows the same exact-tag rule as the first switch.
      case  LAYOUT_RECYCLERMENUCATEGORYOFFERSAPPLIED: {
        if ("layout/recycler_menu_category_offers_applied_0".equals(tag)) {
          return new RecyclerMenuCategoryOffersAppliedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_menu_category_offers_applied is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERNEARBYFAVITEM: {
        if ("layout/recycler_nearby_fav_item_0".equals(tag)) {
          return new RecyclerNearbyFavItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_nearby_fav_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERORDERSUBMITTEDTILES: {
        if ("layout/recycler_order_submitted_tiles_0".equals(tag)) {
          return new RecyclerOrderSubmittedTilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_order_submitted_tiles is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERRECENTFAVOURITETILE: {
        if ("layout/recycler_recent_favourite_tile_0".equals(tag)) {
          return new RecyclerRecentFavouriteTileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_recent_favourite_tile is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERUPSELLROW: {
        if ("layout/recycler_upsell_row_0".equals(tag)) {
          return new RecyclerUpsellRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_upsell_row is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWOFFERSUMMARYITEM: {
        if ("layout/row_offer_summary_item_0".equals(tag)) {
          return new RowOfferSummaryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_offer_summary_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCANQRDIALOGFRAGMENT: {
        if ("layout/scan_qr_dialog_fragment_0".equals(tag)) {
          return new ScanQrDialogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for scan_qr_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHLOCATIONEMPTYFAVOURITESSTATE: {
        if ("layout/search_location_empty_favourites_state_0".equals(tag)) {
          return new SearchLocationEmptyFavouritesStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_location_empty_favourites_state is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHLOCATIONNEARBYEMPTYSTATE: {
        if ("layout/search_location_nearby_empty_state_0".equals(tag)) {
          return new SearchLocationNearbyEmptyStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_location_nearby_empty_state is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWORDERSTATUSBOTTOMTOOLBAR: {
        if ("layout/view_order_status_bottom_toolbar_0".equals(tag)) {
          return new ViewOrderStatusBottomToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_order_status_bottom_toolbar is invalid. Received: " + tag);
      }
      // A layout numbered above 50 needs a case in this switch, as long as its number stays at or
      // below 100.
      case  LAYOUT_VIEWPICKUPDELIVERYSWITCHER: {
        if ("layout/view_pickup_delivery_switcher_0".equals(tag)) {
          return new ViewPickupDeliverySwitcherBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pickup_delivery_switcher is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFERINFO: {
        if ("layout/fragment_offer_info_0".equals(tag)) {
          return new FragmentOfferInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_offer_info is invalid. Received: " + tag);
      }
    }
    // From getDataBinder this is reached only if some number between 51 and 61 is missing its case
    // above.
    return null;
  }

  /**
   * Keeps the property-name table in a nested class so that it is built only when
   * convertBrIdToString first touches sKeys. This follows Java's rule that a class is initialised
   * on first use of its static field.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the dense range 0..27, and 28 is only a starting capacity. SparseArray keeps its
     * keys sorted, so get finds an entry by binary search.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(28);

    static {
      // Id 0 is named "_all" and is stored beside the ordinary property names; convertBrIdToString
      // returns it like any other entry.
      sKeys.put(0, "_all");
      sKeys.put(1, "currentUser");
      sKeys.put(2, "distance");
      sKeys.put(3, "eventHandler");
      sKeys.put(4, "favMeal");
      sKeys.put(5, "haveBagItems");
      sKeys.put(6, "haveLocation");
      sKeys.put(7, "haveOffer");
      sKeys.put(8, "haveOrderMode");
      sKeys.put(9, "isFav");
      sKeys.put(10, "localeUtil");
      sKeys.put(11, "location");
      sKeys.put(12, "locationAddress");
      sKeys.put(13, "offer");
      sKeys.put(14, "onItemClick");
      sKeys.put(15, "onItemClickListener");
      sKeys.put(16, "orderData");
      sKeys.put(17, "orderMode");
      sKeys.put(18, "orderModeId");
      sKeys.put(19, "orderModeMessage");
      sKeys.put(20, "orderModeName");
      sKeys.put(21, "position");
      sKeys.put(22, "readyToStart");
      sKeys.put(23, "salesItem");
      sKeys.put(24, "vehicleTypeName");
      sKeys.put(25, "vehicleTypeVisible");
      sKeys.put(26, "viewModelHandler");
      // 27 is the highest id. A property without an entry here makes convertBrIdToString return
      // null for its id.
      sKeys.put(27, "evretroLocation");
    }
  }

  /**
   * Tag-to-resource table, built lazily on the first getLayoutId call that passes the null check.
   * Its keys must be the same strings the two switches test, or a tag accepted by getDataBinder
   * would be unknown to getLayoutId and the reverse.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A HashMap with string keys is used here. The capacity of 61 rounds up to 64 buckets with a
     * threshold of 48 at the default load factor, so the 49th put doubles the table to 128 while
     * the 61 entries go in.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(61);

    static {
      // Each value is the same resource id that INTERNAL_LAYOUT_ID_LOOKUP uses as a key. Feeding
      // getLayoutId's result back into getDataBinder therefore lands on the case that expects this
      // same tag.
      sKeys.put("layout/activity_aci_mobile_payment_0", com.evretro.mobile.R.layout.activity_aci_mobile_payment);
      sKeys.put("layout/activity_birthday_0", com.evretro.mobile.R.layout.activity_birthday);
      sKeys.put("layout/activity_country_selection_0", com.evretro.mobile.R.layout.activity_country_selection);
      sKeys.put("layout/activity_offer_item_0", com.evretro.mobile.R.layout.activity_offer_item);
      sKeys.put("layout/activity_offer_summary_0", com.evretro.mobile.R.layout.activity_offer_summary);
      sKeys.put("layout/activity_on_boarding_0", com.evretro.mobile.R.layout.activity_on_boarding);
      sKeys.put("layout/activity_pickup_delivery_switching_0", com.evretro.mobile.R.layout.activity_pickup_delivery_switching);
      sKeys.put("layout/activity_pringles_enter_code_0", com.evretro.mobile.R.layout.activity_pringles_enter_code);
      sKeys.put("layout/bag_order_switcher_0", com.evretro.mobile.R.layout.bag_order_switcher);
      sKeys.put("layout/bottom_sheet_orders_location_0", com.evretro.mobile.R.layout.bottom_sheet_orders_location);
      sKeys.put("layout/fragment_aci_mobile_payment_add_funds_0", com.evretro.mobile.R.layout.fragment_aci_mobile_payment_add_funds);
      sKeys.put("layout/fragment_aci_mobile_payment_credit_card_0", com.evretro.mobile.R.layout.fragment_aci_mobile_payment_credit_card);
      sKeys.put("layout/fragment_breakfast_error_dialog_0", com.evretro.mobile.R.layout.fragment_breakfast_error_dialog);
      sKeys.put("layout/fragment_ccpa_compalince_dialog_0", com.evretro.mobile.R.layout.fragment_ccpa_compalince_dialog);
      sKeys.put("layout/fragment_contact_us_0", com.evretro.mobile.R.layout.fragment_contact_us);
      sKeys.put("layout/fragment_delivery_choose_flow_0", com.evretro.mobile.R.layout.fragment_delivery_choose_flow);
      sKeys.put("layout/fragment_filter_amenities_dialog_0", com.evretro.mobile.R.layout.fragment_filter_amenities_dialog);
      sKeys.put("layout/fragment_locations_list_0", com.evretro.mobile.R.layout.fragment_locations_list);
      sKeys.put("layout/fragment_menu_0", com.evretro.mobile.R.layout.fragment_menu);
      sKeys.put("layout/fragment_my_delivery_addresses_0", com.evretro.mobile.R.layout.fragment_my_delivery_addresses);
      sKeys.put("layout/fragment_nearby_fav_list_0", com.evretro.mobile.R.layout.fragment_nearby_fav_list);
      sKeys.put("layout/fragment_order_type_0", com.evretro.mobile.R.layout.fragment_order_type);
      sKeys.put("layout/fragment_pickup_choose_flow_0", com.evretro.mobile.R.layout.fragment_pickup_choose_flow);
      sKeys.put("layout/fragment_pickup_delivery_switching_0", com.evretro.mobile.R.layout.fragment_pickup_delivery_switching);
      sKeys.put("layout/fragment_pickup_method_switcher_0", com.evretro.mobile.R.layout.fragment_pickup_method_switcher);
      sKeys.put("layout/fragment_pringles_how_to_get_code_dialog_0", com.evretro.mobile.R.layout.fragment_pringles_how_to_get_code_dialog);
      sKeys.put("layout/fragment_scan_load_reward_0", com.evretro.mobile.R.layout.fragment_scan_load_reward);
      sKeys.put("layout/fragment_select_location_0", com.evretro.mobile.R.layout.fragment_select_location);
      sKeys.put("layout/fragment_signin_0", com.evretro.mobile.R.layout.fragment_signin);
      sKeys.put("layout/fragment_signup_0", com.evretro.mobile.R.layout.fragment_signup);
      sKeys.put("layout/fragment_signup_signin_0", com.evretro.mobile.R.layout.fragment_signup_signin);
      sKeys.put("layout/fragment_signup_success_0", com.evretro.mobile.R.layout.fragment_signup_success);
      sKeys.put("layout/fragment_start_order_0", com.evretro.mobile.R.layout.fragment_start_order);
      sKeys.put("layout/fragment_start_order_c_a_0", com.evretro.mobile.R.layout.fragment_start_order_c_a);
      sKeys.put("layout/fragment_take_your_shot_0", com.evretro.mobile.R.layout.fragment_take_your_shot);
      sKeys.put("layout/fragment_take_your_shot_score_0", com.evretro.mobile.R.layout.fragment_take_your_shot_score);
      sKeys.put("layout/icon_with_text_0", com.evretro.mobile.R.layout.icon_with_text);
      sKeys.put("layout/include_bag_single_preview_0", com.evretro.mobile.R.layout.include_bag_single_preview);
      sKeys.put("layout/item_add_funds_0", com.evretro.mobile.R.layout.item_add_funds);
      sKeys.put("layout/item_saved_delivery_address_0", com.evretro.mobile.R.layout.item_saved_delivery_address);
      sKeys.put("layout/item_select_location_0", com.evretro.mobile.R.layout.item_select_location);
      sKeys.put("layout/layout_bag_fee_footer_0", com.evretro.mobile.R.layout.layout_bag_fee_footer);
      sKeys.put("layout/layout_delivery_empty_state_0", com.evretro.mobile.R.layout.layout_delivery_empty_state);
      sKeys.put("layout/layout_delivery_error_state_0", com.evretro.mobile.R.layout.layout_delivery_error_state);
      sKeys.put("layout/layout_menu_0", com.evretro.mobile.R.layout.layout_menu);
      sKeys.put("layout/list_item_country_selection_0", com.evretro.mobile.R.layout.list_item_country_selection);
      sKeys.put("layout/location_map_app_bar_0", com.evretro.mobile.R.layout.location_map_app_bar);
      sKeys.put("layout/location_timing_0", com.evretro.mobile.R.layout.location_timing);
      sKeys.put("layout/recycler_horizontal_quick_order_tiles_0", com.evretro.mobile.R.layout.recycler_horizontal_quick_order_tiles);
      sKeys.put("layout/recycler_item_pickupmethod_switcher_0", com.evretro.mobile.R.layout.recycler_item_pickupmethod_switcher);
      sKeys.put("layout/recycler_menu_category_offers_applied_0", com.evretro.mobile.R.layout.recycler_menu_category_offers_applied);
      sKeys.put("layout/recycler_nearby_fav_item_0", com.evretro.mobile.R.layout.recycler_nearby_fav_item);
      sKeys.put("layout/recycler_order_submitted_tiles_0", com.evretro.mobile.R.layout.recycler_order_submitted_tiles);
      sKeys.put("layout/recycler_recent_favourite_tile_0", com.evretro.mobile.R.layout.recycler_recent_favourite_tile);
      sKeys.put("layout/recycler_upsell_row_0", com.evretro.mobile.R.layout.recycler_upsell_row);
      sKeys.put("layout/row_offer_summary_item_0", com.evretro.mobile.R.layout.row_offer_summary_item);
      sKeys.put("layout/scan_qr_dialog_fragment_0", com.evretro.mobile.R.layout.scan_qr_dialog_fragment);
      sKeys.put("layout/search_location_empty_favourites_state_0", com.evretro.mobile.R.layout.search_location_empty_favourites_state);
      sKeys.put("layout/search_location_nearby_empty_state_0", com.evretro.mobile.R.layout.search_location_nearby_empty_state);
      sKeys.put("layout/view_order_status_bottom_toolbar_0", com.evretro.mobile.R.layout.view_order_status_bottom_toolbar);
      // This is the last of 61 entries, matching the number of constants and of
      // INTERNAL_LAYOUT_ID_LOOKUP entries.
      sKeys.put("layout/view_pickup_delivery_switcher_0", com.evretro.mobile.R.layout.view_pickup_delivery_switcher);
      sKeys.put("layout/fragment_offer_info_0", com.evretro.mobile.R.layout.fragment_offer_info);
    }
  }
}
