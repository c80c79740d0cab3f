/*
 * Holds one order as read from JSON and kept through Java serialization: order mode, location,
 * line items with their modifiers, amounts, fees, status, offer, payment card, customer, delivery
 * details and scheduled check-in. Jackson fills it through the setters and ignores unknown keys on
 * each class, while userID is left out of JSON in both directions. The line item list starts empty
 * and setLineItems skips null, so getTotalItemsCount can always loop over it. The nested classes
 * model the customer, line items and modifiers, and DataList gives a concrete list type for a
 * whole response.
 */
package com.evretro.mobile.network.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evretro.mobile.model.customer.RewardHistory;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.model.location.LocationFee;
import com.evretro.mobile.model.order.ScheduledCheckIn;
import com.evretro.mobile.network.model.menu.ServiceOrderMode;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("WeakerAccess")
public class OrderData implements Serializable {

    /**
     * Fixed so Java serialization uses this value instead of one computed from the class layout.
     * Changing it makes instances serialized earlier fail to read back.
     */
    static final long serialVersionUID = 1L;

    private ServiceOrderMode mOrderMode;
    private EvretroLocation mLocation;
    /**
     * Starts as an empty list so that getLineItems and getTotalItemsCount never meet null, even
     * when the JSON has no line items.
     */
    private List<RecentLineItem> mLineItems = new ArrayList<>();
    private long mTimestamp;
    private long orderId;
    private OrderStatus mStatus;
    private int siteId;
    private float totalAmount;
    private float taxAmount;
    private float subTotalAmount;
    private float deliveryFee;
    private LocationFee locationFee;
    private float deliveryTransFee;
    private float deliveryTip;
    private String userID;
    private Offer mOffer;
    private SavedCardData mSavedCard;

    /**
     * May stay null when the order carries no rewards history, so readers of getRewardsHistory
     * must check for it.
     */
    @Nullable
    private RewardHistory mRewardsHistory;

    private String mOfferName;
    private float mDiscount;

    private String mDeliveryTrackingUrl;
    private String deliveryInstruction;
    private String breakfastFlg;
    private String lunchFlg;
    private String lastModifiedTimestamp;
    private int destination;
    private Customer mCustomer;
    private DeliveryEstimate mDeliveryEstimate;
    private DeliveryAddress mDeliveryAddress;


    /**
     * Defaults to true. Only an explicit setShowAddToBagButton(false), or a false value in the
     * JSON, turns it off.
     */
    private boolean showAddToBagButton=true;

    public boolean getShowAddToBagButton(){
        return showAddToBagButton;
    }
    public void setShowAddToBagButton(boolean show){
        showAddToBagButton=show;
    }

    private ScheduledCheckIn scheduledCheckIn;


    public String getBreakfastFlg() {
        return breakfastFlg;
    }
    public void setBreakfastFlg(String breakfastFlg) {
        this.breakfastFlg = breakfastFlg;
    }

    public String getLunchFlg() {
        return lunchFlg;
    }

    public void setLunchFlg(String lunchFlg) {
        this.lunchFlg = lunchFlg;
    }

    public void setLocation(EvretroLocation location) {
        this.mLocation = location;
    }
    public EvretroLocation getLocation() {
        return mLocation;
    }

    public int getDestination() {
        return destination;
    }
    public void setDestination(int destination) {
        this.destination = destination;
    }


    public String getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @JsonProperty("orderId")
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getSiteId() {
        return siteId;
    }
    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public OrderStatus getStatus() {
        return mStatus;
    }

    /**
     * Takes the raw status string and stores the OrderStatus that fromString maps it to. JSON
     * therefore supplies a string, while getStatus hands back the OrderStatus value.
     */
    public void setStatus(String status) {
        this.mStatus = OrderStatus.fromString(status);
    }

    public float getSubTotalAmount() {
        return subTotalAmount;
    }

    public void setSubTotalAmount(float subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public LocationFee getLocationFee() { return locationFee; }
    public void setLocationFee(LocationFee locationFee) {
        this.locationFee = locationFee;
    }


    public float getDeliveryTip() { return deliveryTip; }
    public void setDeliveryTip(float deliveryTip) {
        this.deliveryTip = deliveryTip;
    }



    // Excluded from JSON serialization
    @JsonIgnore
    public String getUserID() {
        return userID;
    }

    @JsonIgnore
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOfferName() {
        return mOfferName;
    }

    public void setOfferName(String offerName) {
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

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public Customer getCustomer() {
        return mCustomer;
    }
    public void setCustomer(Customer mCustomer) {
        this.mCustomer = mCustomer;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(Offer mOffer) {
        this.mOffer = mOffer;
    }

    public SavedCardData getPaymentMethod() {
        return mSavedCard;
    }

    public void setPaymentMethod(SavedCardData savedCardData) {
        this.mSavedCard = savedCardData;
    }

    public ServiceOrderMode getOrderMode() {
        return mOrderMode;
    }

    public void setOrderMode(ServiceOrderMode orderMode) {
        this.mOrderMode = orderMode;
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes alters this order's items.
     */
    public List<RecentLineItem> getLineItems() {
        return mLineItems;
    }

    public DeliveryEstimate getDeliveryEstimate() {
        return mDeliveryEstimate;
    }

    public void setDeliveryEstimate(DeliveryEstimate deliveryEstimate) {
        this.mDeliveryEstimate = deliveryEstimate;
    }

    public DeliveryAddress getDeliveryAddress() {
        return mDeliveryAddress;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.mDeliveryAddress = deliveryAddress;
    }

    @Nullable
    public RewardHistory getRewardsHistory() {
        return mRewardsHistory;
    }

    public void setRewardsHistory(RewardHistory rewardHistory) {
        this.mRewardsHistory = rewardHistory;
    }

    // Null is ignored so the line item list is never null
    public void setLineItems(List<RecentLineItem> items) {
        if (items != null) {
            mLineItems = items;
        }
    }

    public float getDeliveryTransFee() { return deliveryTransFee; }
    public void setDeliveryTransFee(float deliveryTransFee) { this.deliveryTransFee = deliveryTransFee; }

    public String getDeliveryTrackingUrl() {
        return mDeliveryTrackingUrl;
    }

    public void setDeliveryTrackingUrl(String deliveryTrackingUrl) {
        this.mDeliveryTrackingUrl = deliveryTrackingUrl;
    }

    public String getDeliveryInstruction() {
        return deliveryInstruction;
    }

    public void setDeliveryInstruction(String deliveryInstruction) {
        this.deliveryInstruction = deliveryInstruction;
    }

    /**
     * Sums quantity over all line items rather than counting entries. Items with quantities 2 and
     * 3 give 5, and an empty list gives 0.
     */
    public int getTotalItemsCount() {
        int count = 0;
        for (RecentLineItem item : mLineItems) {
            count += item.quantity;
        }
        return count;
    }

    public ScheduledCheckIn getScheduledCheckIn() {
        return scheduledCheckIn;
    }

    public void setScheduledCheckIn(ScheduledCheckIn scheduledCheckIn) {
        this.scheduledCheckIn = scheduledCheckIn;
    }

    /**
     * Customer name for the order. Both names start with fixed non-null defaults, so a response
     * that omits them still leaves non-null strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Customer implements Serializable {
        private String firstName = "John";
        private String lastName = "Doe";

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RecentLineItem implements Serializable {

        static final long serialVersionUID = 1L;

        float extendedPrice;
        int lineItemNumber;
        int menuItemId;
        String name;
        int posItemId;
        int quantity;
        int salesItemId;
        float unitPrice;
        /**
         * Starts empty so an item parsed without modifiers still returns a list. setModifiers
         * replaces it with whatever is passed.
         */
        List<Modifier> modifiers = new ArrayList<>();
        int productId;

        public float getExtendedPrice() {
            return extendedPrice;
        }

        public void setExtendedPrice(float extendedPrice) {
            this.extendedPrice = extendedPrice;
        }

        public int getLineItemNumber() {
            return lineItemNumber;
        }

        public void setLineItemNumber(int lineItemNumber) {
            this.lineItemNumber = lineItemNumber;
        }

        public int getMenuItemId() {
            return menuItemId;
        }

        public void setMenuItemId(int menuItemId) {
            this.menuItemId = menuItemId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosItemId() {
            return posItemId;
        }

        public void setPosItemId(int posItemId) {
            this.posItemId = posItemId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getSalesItemId() {
            return salesItemId;
        }

        public void setSalesItemId(int salesItemId) {
            this.salesItemId = salesItemId;
        }

        public float getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(float unitPrice) {
            this.unitPrice = unitPrice;
        }

        public List<Modifier> getModifiers() {
            return modifiers;
        }

        public void setModifiers(List<Modifier> modifiers) {
            this.modifiers = modifiers;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Modifier implements Serializable {

        private float extendedPrice;
        private int itemLineNumber;
        private int itemOptionGroupId;
        private String name;
        private int quantity;
        private int salesItemOptionId;
        private int sequenceNumber;
        private float unitPrice;
        /**
         * Defaults to -1, which stays in place when the JSON has no action key. That lets callers
         * tell an absent action from an explicit 0.
         */
        private int action = -1;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getItemLineNumber() {
            return itemLineNumber;
        }

        public void setItemLineNumber(int itemLineNumber) {
            this.itemLineNumber = itemLineNumber;
        }

        public int getItemOptionGroupId() {
            return itemOptionGroupId;
        }

        public void setItemOptionGroupId(int itemOptionGroupId) {
            this.itemOptionGroupId = itemOptionGroupId;
        }

        public int getSalesItemOptionId() {
            return salesItemOptionId;
        }

        public void setSalesItemOptionId(int salesItemOptionId) {
            this.salesItemOptionId = salesItemOptionId;
        }

        public int getSequenceNumber() {
            return sequenceNumber;
        }

        public void setSequenceNumber(int sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
        }

        public float getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(float unitPrice) {
            this.unitPrice = unitPrice;
        }

        public float getExtendedPrice() {
            return extendedPrice;
        }

        public void setExtendedPrice(float extendedPrice) {
            this.extendedPrice = extendedPrice;
        }
    }

    /**
     * A concrete, non-generic list class, so Jackson or a request's getDataClass can name a typed
     * list of orders without erasure losing the element type.
     */
    public static class DataList extends ArrayList<OrderData> {
    }
}
