/*
 * Holds a past order mapped from network OrderData by fromRecentData: totals, delivery details,
 * customer name, payment card and line items. fromRecentData copies the fields, reverses the
 * discount sign, may override the status, and converts the network line items and modifiers into
 * RecentLineItem and Modifier. getItemsAsBagItems fetches the location's menu through MenuCore. In
 * the callback it matches each line to menu and sales items, grouping consecutive lines of a
 * multi-group menu item into one BagItem with children. createModifierInstances maps historical
 * modifiers onto the menu's modifiers, and the outcome goes to the caller's listener.
 */
package com.evretro.mobile.presentation.model;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.model.location.LocationFee;
import com.evretro.mobile.model.order.ScheduledCheckIn;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.network.model.SavedCardData;
import com.evretro.mobile.network.model.menu.ServiceOrderMode;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.OrderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Object which represents a customer's order from the past.
 */
public class RecentOrder {

    /**
     * Kept in the network order, which matters because getItemsAsBagItems treats the lines
     * following a multi-group item as that item's children.
     */
    private List<RecentLineItem> mLineItems;
    private OrderStatus mOrderStatus;
    private DeliveryAddress mDeliveryAddress;
    private Customer mCustomer;
    private EvretroLocation mLocation;
    private Offer mOffer;
    private String mOfferName;
    private SavedCardData mSavedCardData;
    /**
     * Stored as a long, although setOrderId accepts an int, so values set through it are limited
     * to the int range.
     */
    private long mOrderId;
    private float mSubTotal;
    private float mTax;
    private float mTotal;
    private float mDeliveryFee;
    private float mDeliveryTip;
    private DeliveryEstimate mDeliveryEstimate;
    /**
     * Holds the network discount with its sign reversed; see fromRecentData.
     */
    private float mDiscount;
    private long mTimestamp;
    private String mDeliveryTrackingUrl;
    private OrderMode mOrderMode;
    /** The order modes and payment type copied onto a bag rebuilt from this order; null when unknown. */
    private List<OrderMode> mOrderModes;
    private PaymentType mPaymentType;
    private float mDeliveryTransFee;
    private String deliveryInstruction;
    private ScheduledCheckIn scheduledCheckIn;
    private LocationFee locationFee;

    /**
     * Starts with an empty list, so getLineItems is non-null even before fromRecentData replaces
     * it.
     */
    public RecentOrder() {
        mLineItems = new ArrayList<>();
    }

    public long getOrderId() {
        return mOrderId;
    }

    public void setOrderId(final int orderId) {
        this.mOrderId = orderId;
    }

    public float getSubTotal() {
        return mSubTotal;
    }

    public float getTax() {
        return mTax;
    }

    public float getTotal() {
        return mTotal;
    }

    public float getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(final float deliveryFee) {
        mDeliveryFee = deliveryFee;
    }

    public float getDeliveryTip() {
        return mDeliveryTip;
    }

    public void setDeliveryTip(final float deliveryTip) {
        mDeliveryTip = deliveryTip;
    }


    public DeliveryEstimate getDeliveryEstimate() {
        return mDeliveryEstimate;
    }

    public void setDeliveryEstimate(DeliveryEstimate deliveryEstimate) {
        this.mDeliveryEstimate = deliveryEstimate;
    }

    public String getFormattedLocation() {

        // With no location the result is an empty string, not null.
        if (mLocation == null) {
            return "";
        }

        final String locationId = mLocation.getId();
        final String addressLine1 = mLocation.getAddress1();
        final String addressLine2 = mLocation.getAddress2();

        String phone = mLocation.getPhone();
        phone = PhoneNumberUtils.formatNumber(phone, Locale.US.getCountry());
        final String addressLine3 = "";

        // The parts are joined with newlines. The last part is the empty addressLine3, so a result
        // such as "id\nline1\nline2\n" always ends with a newline.
        return TextUtils.join("\n",
                new String[]{locationId, addressLine1, addressLine2, addressLine3});
    }

    public List<OrderMode> getOrderModes() {
        return mOrderModes;
    }

    public void setOrderModes(List<OrderMode> orderModes) {
        mOrderModes = orderModes;
    }

    public PaymentType getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        mPaymentType = paymentType;
    }

    public EvretroLocation getLocation() {
        return mLocation;
    }

    public List<RecentLineItem> getLineItems() {
        return mLineItems;
    }

    public OrderStatus getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        mOrderStatus = orderStatus;
    }


    public String getOfferName() {
        return mOfferName;
    }

    public void setOfferName(final String offerName) {
        this.mOfferName = offerName;
    }

    public float getDiscount() {
        return mDiscount;
    }

    public void setDiscount(float discount) {
        this.mDiscount = discount;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.mTimestamp = timestamp;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(Customer customer) {
        this.mCustomer = customer;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(final Offer offer) {
        this.mOffer = offer;
    }

    public SavedCardData getPaymentMethod() {
        return mSavedCardData;
    }

    public LocationFee getLocationFee() {
        return locationFee;
    }

    public void setLocationFee(LocationFee locationFee) {
        this.locationFee = locationFee;
    }

    public void setPaymentMethod(SavedCardData savedCard) {
        this.mSavedCardData = savedCard;
    }


    public OrderMode getOrderMode() {
        return mOrderMode;
    }


    public void setOrderMode(OrderMode orderMode) {
        this.mOrderMode = orderMode;
    }


    public float getmDeliveryTransFee() {
        return mDeliveryTransFee;
    }


    public void setmDeliveryTransFee(float mDeliveryTransFee) {
        this.mDeliveryTransFee = mDeliveryTransFee;
    }

    /**
     * Returns -1 when no order mode is set, so the mode check in fromRecentData never matches a
     * missing mode.
     */
    public int getOrderModeId() {
        int orderModeId = -1;
        if (mOrderMode == null) {
            orderModeId = -1;
        } else {
            orderModeId = mOrderMode.getId();
        }
        return orderModeId;
    }

    public String getDeliveryTrackingUrl() {
        return mDeliveryTrackingUrl;
    }


    public void setDeliveryTrackingUrl(String mDeliveryTrackingUrl) {
        this.mDeliveryTrackingUrl = mDeliveryTrackingUrl;
    }


    public String getDeliveryInstruction() {
        return deliveryInstruction;
    }


    public void setDeliveryInstruction(String deliveryInstruction) {
        this.deliveryInstruction = deliveryInstruction;
    }


    public ScheduledCheckIn getScheduledCheckIn() {
        return scheduledCheckIn;
    }


    public void setScheduledCheckIn(ScheduledCheckIn scheduledOrderCheckIn) {
        this.scheduledCheckIn = scheduledOrderCheckIn;
    }

    /**
     * Asynchronously gets the items as a list of BagItems.
     *
     * @param menuCore The core to use to get the site menu.
     * @param listener The listener to handle the response.
     */
    public void getItemsAsBagItems(final MenuCore menuCore, final CoreBaseResponseListener<List<BagItem>> listener) {

        // Filled only inside the success callback. Nothing is returned directly; the caller
        // receives the list through the listener.
        final List<BagItem> items = new ArrayList<>();

        // The menu is fetched for this order's location, and MenuCore decides whether the callback
        // runs at once or later.
        menuCore.getSiteMenu(getLocation(), new MenuCore.MenuFetchCallback() {
            @Override
            public void onCompletionSuccess(final Menu siteMenu) {

                // An index loop is used because the grouping branch below advances i past the
                // lines it has consumed.
                for (int i = 0; i < mLineItems.size(); i++) {
                    final RecentLineItem recentLineItem = mLineItems.get(i);

                    BagItem bagItem = null;

                    // A null menu, an unknown menu item or a missing sales item leaves bagItem
                    // null. That line is then skipped, and the rest of the call continues.
                    if (siteMenu != null) {
                        final MenuItem menuItem = menuCore.getMenuItem(siteMenu, recentLineItem.getMenuItemId());
                        if (menuItem != null) {
                            // An item without sales groups maps one line to one BagItem, keeping
                            // the historical name, quantity and prices.
                            if ((menuItem.getSalesGroups() == null) || (menuItem.getSalesGroups().isEmpty())) {
                                // scenario where this bag item has only one sales item possible (historical order doesn't have group prompts)
                                final SalesItem salesItem = siteMenu.findSalesItemWithSalesItemIdAndMenuItemId(
                                        recentLineItem.getSalesItemId(), recentLineItem.getMenuItemId());

                                if (salesItem != null) {
                                    bagItem = new BagItem(salesItem, createModifierInstances(recentLineItem, salesItem));
                                    bagItem.setQuantity(recentLineItem.getQuantity());
                                    bagItem.setName(recentLineItem.getName());
                                    bagItem.setExtendedPrice(recentLineItem.getExtendedPrice());
                                    bagItem.setUnitPrice(recentLineItem.getPrice());
                                }
                            } else if (menuItem.getSalesItemWithId(recentLineItem.getSalesItemId()) != null) {
                                // scenario where this bag item has multiple sales items possible (bag item has group prompts)
                                final SalesItem salesItem = menuItem.getSalesItemWithId(recentLineItem.getSalesItemId());

                                final List<ModifierInstance> modifierInstances =
                                        createModifierInstances(recentLineItem, salesItem);

                                bagItem = new BagItem(salesItem, modifierInstances);
                                bagItem.setName(menuItem.getName());
                                bagItem.setDisplayName(menuItem.getDisplayName());
                                bagItem.setQuantity(recentLineItem.getQuantity());
                                bagItem.setProductImageConfiguration(menuItem.getProductImageConfiguration());

                                // The line's own sales item becomes the first child. That child's
                                // recorded unit and extended prices are also copied onto the
                                // parent.
                                final SalesItem targetSalesItem =
                                        siteMenu.findSalesItemWithSalesItemIdAndMenuItemId(recentLineItem.getSalesItemId(),
                                                recentLineItem.getMenuItemId());

                                if (targetSalesItem != null) {
                                    BagItem recentBagItem = new BagItem(targetSalesItem, modifierInstances);
                                    recentBagItem.setName(recentLineItem.getName());
                                    recentBagItem.setExtendedPrice(recentLineItem.getExtendedPrice());
                                    recentBagItem.setUnitPrice(recentLineItem.getPrice());
                                    bagItem.setUnitPrice(recentBagItem.getUnitPrice());
                                    bagItem.setExtendedPrice(recentBagItem.getExtendedPrice());
                                    bagItem.addBagItem(recentBagItem);
                                }

                                int j;
                                for (j = 0; j < menuItem.getSalesGroups().size() - 1; ++j) {
                                    // account for the bounds accounted for thusfar in this serialized loop
                                    if (mLineItems.size() <= (i + j + 1)) {
                                        break;
                                    }
                                    final RecentLineItem nestedRecentLineItem = mLineItems.get(i + j + 1);

                                    final SalesItem nestedSalesItem = siteMenu.findSalesItemWithSalesItemIdAndMenuItemId(
                                            nestedRecentLineItem.getSalesItemId(), nestedRecentLineItem.getMenuItemId());

                                    // A nested line whose sales item is not found is still
                                    // consumed but adds no child.
                                    if (nestedSalesItem != null) {
                                        BagItem nestedBagItem = new BagItem(nestedSalesItem,
                                                createModifierInstances(nestedRecentLineItem, nestedSalesItem));
                                        nestedBagItem.setName(nestedRecentLineItem.getName());
                                        nestedBagItem.setExtendedPrice(nestedRecentLineItem.getExtendedPrice());
                                        nestedBagItem.setUnitPrice(nestedRecentLineItem.getPrice());
                                        bagItem.addBagItem(nestedBagItem);
                                    }
                                }
                                // Skips the consumed lines. Together with the loop's own
                                // increment, i moves from 0 to 3 in the three-group example, or to
                                // 2 when the list ended early.
                                i += j;
                            }
                        }
                    }

                    if (bagItem != null) {
                        items.add(bagItem);
                    }
                }

                // Called once after all lines are processed, even when no BagItem was produced.
                listener.onCompletionSuccess(items);
            }

            @Override
            public void onCompletionFailure(final String message) {
                // A menu fetch failure is passed through unchanged, and no items are reported.
                listener.onCompletionFailure(message);
            }
        });
    }

    /**
     * Matches each historical modifier's sales item option id against salesItem's modifiers. Null
     * modifiers, ids of 0 or less, and ids the sales item does not have are dropped, so the result
     * can be shorter than the line's modifier list.
     */
    private List<ModifierInstance> createModifierInstances(final RecentLineItem item, final SalesItem salesItem) {
        final List<ModifierInstance> instances = new ArrayList<>();
        for (final Modifier modifier : item.getModifiers()) {
            if (modifier == null) {
                continue;
            }
            if (modifier.getSalesItemOptionId() > 0) {
                final Modifier siteMenuModifier = salesItem.getModifierWithId(modifier.getSalesItemOptionId());
                if (siteMenuModifier != null) {
                    // Overwrites the matching menu Modifier object with the historical name,
                    // quantity, prices and action, so that object keeps these values after this
                    // call.
                    siteMenuModifier.setName(modifier.getName());
                    siteMenuModifier.setQuantity(modifier.getQuantity());
                    siteMenuModifier.setPrice(modifier.getPrice());
                    siteMenuModifier.setExtendedPrice(modifier.getExtendedPrice());
                    siteMenuModifier.setAction(modifier.getActionId());

                    final ModifierInstance modifierInstance = new ModifierInstance(siteMenuModifier);
                    // Quantity and action are read back from the updated menu modifier, so they
                    // equal the historical values.
                    modifierInstance.setQuantity(siteMenuModifier.getQuantity());
                    modifierInstance.setAction(siteMenuModifier.getModifierAction());
                    instances.add(modifierInstance);
                }
            }
        }
        return instances;
    }

    /**
     * Creates a new RecentOrder based off of an OrderData.
     *
     * @param recentOrderData Object from the network to mapped.
     * @return Returns a new instance of RecentOrder.
     */
    public static RecentOrder fromRecentData(final OrderData recentOrderData) {

        final RecentOrder order = new RecentOrder();
        order.mLocation = recentOrderData.getLocation();
        order.mOrderId = recentOrderData.getOrderId();
        order.mSubTotal = recentOrderData.getSubTotalAmount();
        order.mTax = recentOrderData.getTaxAmount();
        order.mTotal = recentOrderData.getTotalAmount();
        order.mDeliveryFee = recentOrderData.getDeliveryFee();
        order.mDeliveryTip = recentOrderData.getDeliveryTip();
        order.mDeliveryTransFee = recentOrderData.getDeliveryTransFee();
        order.mOfferName = recentOrderData.getOfferName();
        // Reverses the sign, so a data value of -1.5 becomes 1.5 and 2.0 becomes -2.0.
        order.mDiscount = recentOrderData.getDiscount() * -1;
        order.mTimestamp = recentOrderData.getTimestamp();
        order.mDeliveryEstimate = recentOrderData.getDeliveryEstimate();
        order.mDeliveryAddress = recentOrderData.getDeliveryAddress();
        order.deliveryInstruction = recentOrderData.getDeliveryInstruction();
        order.setLocationFee(recentOrderData.getLocationFee());

        // Only the id and name are carried into the presentation OrderMode. Without a network
        // mode, mOrderMode stays null and getOrderModeId gives -1.
        final ServiceOrderMode dataOrderMode = recentOrderData.getOrderMode();

        if (dataOrderMode != null) {
            order.mOrderMode = new OrderMode(dataOrderMode.getId(), dataOrderMode.getName());
        }


        // A fulfilled order in order mode 3 stays shown as SUBMIT until the delivery wait time has passed.
        order.mOrderStatus = recentOrderData.getStatus();
        // The wait-time check reads the order timestamp, so mTimestamp must be assigned before
        // this step, as it is above. Orders without a mode get -1 and keep their status.
        if (order.getOrderModeId() == OrderMode.DELIVERY_ID
                && order.getOrderStatus() == OrderStatus.FULFILLED
                && !OrderUtil.Companion.hasDeliveryWaitTimeExceeded(order.getTimestamp())) {
            order.mOrderStatus = OrderStatus.SUBMIT;
        }

        order.mDeliveryTrackingUrl = recentOrderData.getDeliveryTrackingUrl();

        final Offer offer = recentOrderData.getOffer();
        if (offer != null) {
            order.mOffer = offer;
        }

        // A Customer is always created, so getCustomer is non-null after mapping. Without customer
        // data it keeps the constructor's default names.
        Customer customer = new Customer();
        if (recentOrderData.getCustomer() != null) {
            customer.setFirstName(recentOrderData.getCustomer().getFirstName());
            customer.setLastName(recentOrderData.getCustomer().getLastName());
        }


        order.mSavedCardData = recentOrderData.getPaymentMethod();

        order.mCustomer = customer;
        // Replaces the constructor's list. Each network line item becomes a RecentLineItem in the
        // same order, which getItemsAsBagItems relies on for grouping.
        order.mLineItems = new ArrayList<>();
        final List<OrderData.RecentLineItem> lineItems = recentOrderData.getLineItems();

        for (final OrderData.RecentLineItem lineItem : lineItems) {
            final RecentLineItem recentLineItem = new RecentLineItem();
            recentLineItem.name = lineItem.getName();
            recentLineItem.quantity = lineItem.getQuantity();
            recentLineItem.price = lineItem.getUnitPrice();
            recentLineItem.extendedPrice = lineItem.getExtendedPrice();
            recentLineItem.menuItemId = lineItem.getMenuItemId();
            recentLineItem.salesItemId = lineItem.getSalesItemId();

            final List<Modifier> modifiers = new ArrayList<>();

            // Each network modifier is wrapped in a presentation Modifier through its constructor.
            for (final OrderData.Modifier modifier : lineItem.getModifiers()) {
                modifiers.add(new Modifier(modifier));
            }

            recentLineItem.setModifiers(modifiers);
            order.mLineItems.add(recentLineItem);
        }

        order.setScheduledCheckIn(recentOrderData.getScheduledCheckIn());

        return order;
    }
    public DeliveryAddress getDeliveryAddress() {
        return mDeliveryAddress;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.mDeliveryAddress = deliveryAddress;
    }

    /**
     * Presentation copy of one ordered line: name, quantity, unit and extended price, menu and
     * sales item ids, and modifiers. Its package-private fields are written directly by
     * fromRecentData.
     */
    public static class RecentLineItem {

        String name;
        int quantity;
        float price;
        int menuItemId;
        int salesItemId;
        float extendedPrice;
        /** The size of the line; 0 when the order data gives none. */
        int size;

        public int getSize() {
            return size;
        }

        public String getName() {
            return name;
        }

        public int getQuantity() {
            return quantity;
        }

        public float getPrice() {
            return price;
        }

        /**
         * Starts empty, so getModifiers is non-null until setModifiers replaces the list.
         */
        List<Modifier> modifiers = new ArrayList<>();

        public List<Modifier> getModifiers() {
            return modifiers;
        }

        public void setModifiers(List<Modifier> modifiers) {
            this.modifiers = modifiers;
        }


        public int getMenuItemId() {
            return menuItemId;
        }


        public void setMenuItemId(int menuItemId) {
            this.menuItemId = menuItemId;
        }


        public int getSalesItemId() {
            return salesItemId;
        }


        public void setSalesItemId(int salesItemId) {
            this.salesItemId = salesItemId;
        }


        public float getExtendedPrice() {
            return extendedPrice;
        }


        public void setExtendedPrice(float extendedPrice) {
            this.extendedPrice = extendedPrice;
        }
    }

    /**
     * Customer information.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Customer implements Serializable {
        private String firstName;
        private String lastName;

        /**
         * Sets both names to fixed non-null strings, so getFullName never contains "null" unless a
         * setter is given null.
         */
        public Customer() {
            firstName = "John";
            lastName = "Doe";
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(final String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(final String lastName) {
            this.lastName = lastName;
        }

        /**
         * Joins the names with a single space, so "X" and "Y" give "X Y".
         */
        public String getFullName() {
            return firstName + " " + lastName;
        }
    }
}
