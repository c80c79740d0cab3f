/*
 * Keeps the bag for the current order: a list of BagItem lines plus location, order modes, offer,
 * payment, vehicle, timing, fee and amount data. Lines are matched through the private
 * indexOfForUpdateQuantity, which compares each entry's hashCodeForUpdateQuantity. addItem,
 * canAddItem, getQuantityForItem, updateItem and removeItem all rely on it to find the line to
 * merge, check, change or delete. Amounts are only stored through setters; nothing here computes
 * them. clone builds a new bag from a chosen subset of fields, and equals compares hash values.
 */
package com.evretro.mobile.presentation.model.bag;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.model.location.LocationFee;
import com.evretro.mobile.model.vehicle.VehicleColor;
import com.evretro.mobile.model.vehicle.VehicleType;
import com.evretro.mobile.network.model.PromoCode;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import java9.util.stream.Collectors;
import java9.util.stream.IntStream;
import java9.util.stream.StreamSupport;

public class ShoppingBag implements Serializable, Cloneable {
    static final long serialVersionUID = 1L;

    /**
     * Public limit of 10; canAddItem checks against its own local constant of equal value rather
     * than this field.
     */
    public static final int BAG_ITEM_LIMIT = 10;

    private List<BagItem> mItems;
    private long mOrderId;

    private EvretroLocation mLocation;
    private List<OrderMode> mOrderModes;
    private OrderMode mOrderMode;
    private Offer mOffer;
    private PaymentType mPaymentType;
    private OrderStatus mStatus;

    private Menu.MenuType mOrderMenuType;

    private String addressType;
    private DeliveryEstimate mDeliveryEstimate;

    private float mSubTotal;
    private float mTax;
    private float mTotal;
    private float mDiscount;
    private float mDeliveryFee;
    private float mDeliveryTransactionFee;
    private float mDeliveryTransactionFeePercent;

    private VehicleType vehicalType;
    private VehicleColor vehicalColor;

    private boolean isAsapOrder;
    private String carryOutTime;
    private LocationFee locationFee;
    private List<Fee> fees;
    private String aciPaymentType;
    private PromoCode mPromoCodes;
    private Offer mReward;

    /**
     * Starts at 0; the bag only stores it and passes it on through clone.
     */
    private int mUpsellItemsAdded = 0;

    public ShoppingBag() {
        this.mItems = new ArrayList<>();
        // Long.MIN_VALUE is the initial order id until setOrderId is called.
        this.mOrderId = Long.MIN_VALUE;

        this.mOrderModes = new ArrayList<>();
        this.fees = new ArrayList<>();
        // Promo codes start as a newly constructed PromoCode rather than null, so getmPromoCodes
        // returns non-null on a new bag.
        this.mPromoCodes = new PromoCode();
    }

    public void addItem(BagItem item) {
        // The bag stores a new BagItem built from the argument, not the argument itself.
        BagItem itm = new BagItem(item);

        int idx = indexOfForUpdateQuantity(itm);
        // A matching line absorbs the quantity unless the new item is flagged recommended or
        // mismatched, so an existing 2 plus an added 3 becomes 5. Otherwise the copy goes in at
        // index 0, which keeps the newest line first.
        if (idx >= 0 && !itm.getIsRecommendedItem() && !itm.getIsMissMatchedItem()) {
            BagItem found = mItems.get(idx);
            found.setQuantity(found.getQuantity() + itm.getQuantity());
        } else {
            mItems.add(0, itm);
        }
    }

    public boolean canAddItem(BagItem item) {
        // Example: a matching line of 7 plus a request of 4 gives 11, which is over 10, so the
        // result is false. With no matching line, or for a recommended item, only the request's
        // own quantity is checked.
        final int MAX_ITEM_COUNT = 10;

        int idx = indexOfForUpdateQuantity(item);
        if (idx >= 0 && !item.getIsRecommendedItem()) {
            BagItem found = mItems.get(idx);
            return found.getQuantity() + item.getQuantity() <= MAX_ITEM_COUNT;
        }
        return item.getQuantity() <= MAX_ITEM_COUNT;
    }

    public int getQuantityForItem(BagItem item) {
        // Returns the quantity of the first matching line, or 0 when no line matches or the bag is
        // empty.
        int idx = indexOfForUpdateQuantity(item);
        if (idx >= 0) {
            BagItem found = mItems.get(idx);
            return found.getQuantity();
        }
        return 0;
    }

    /**
     * Removing the entry at pos first keeps it from matching itself in the search below. If
     * another line matches, its quantity is replaced by the item's quantity, not added to, and the
     * item is dropped. Otherwise the item object itself, not a copy, goes back at pos. pos must be
     * a valid index or remove throws IndexOutOfBoundsException.
     */
    public void updateItem(int pos, BagItem item) {
        // delete old
        mItems.remove(pos);

        // update or add
        int idx = indexOfForUpdateQuantity(item);
        if (idx >= 0) {
            BagItem found = mItems.get(idx);
            found.setQuantity(item.getQuantity());
        } else {
            mItems.add(pos, item);
        }
    }

    /**
     * Finds the first line matching the item and rewrites it through updateItem(int, BagItem);
     * with no match, nothing changes.
     */
    public void updateItem(BagItem item) {
        int idx = indexOfForUpdateQuantity(item);
        if (idx >= 0) {
            updateItem(idx, item);
        }
    }

    public boolean removeItem(BagItem item) {
        // Removes only the first matching line and reports whether one was found.
        int idx = indexOfForUpdateQuantity(item);
        if (idx >= 0) {
            mItems.remove(idx);
            return true;
        }
        return false;
    }

    public boolean removeAll(List<BagItem> itemsToRemove) {
        // Relies on BagItem.equals, not on the quantity-matching hash the other methods use.
        return mItems.removeAll(itemsToRemove);
    }

    public void removeAllItem() {
        mItems.clear();
    }

    public boolean shouldShowSodiumDisclaimer() {
        // True when any line asks for the sodium disclaimer; an empty bag yields false.
        return StreamSupport.stream(mItems).anyMatch(BagItem::getShouldShowSodiumDisclaimer);
    }

    // == Logical methods ==========================================================================

    @JsonIgnore
    public String getSiteId() {
        // Requires a location; with mLocation null this throws NullPointerException.
        return mLocation.getId();
    }

    @JsonIgnore
    public int getTotalItemCount() {
        // Sums quantities over all lines, so lines of 2, 1 and 3 give 6; a null or empty list
        // gives 0.
        if (!hasLineItems()) {
            return 0;
        }

        return StreamSupport.stream(mItems).mapToInt(BagItem::getQuantity).sum();
    }

    @JsonIgnore
    public boolean hasLineItems() {
        return mItems != null && !mItems.isEmpty();
    }

    // == Setter / Getters =========================================================================

    public List<BagItem> getItems() {
        return mItems;
    }

    public void setItems(List<BagItem> items) {
        // A null list is replaced by a new empty one, so mItems is never null after this call; a
        // non-null list is stored as given.
        mItems = (items != null) ? items : new ArrayList<>();
    }

    public long getOrderId() {
        return mOrderId;
    }

    public void setOrderId(long orderId) {
        mOrderId = orderId;
    }

    public EvretroLocation getLocation() {
        return mLocation;
    }

    public void setLocation(EvretroLocation location) {
        mLocation = location;
    }

    public List<OrderMode> getOrderModes() {
        return mOrderModes;
    }

    public void setOrderModes(List<OrderMode> orderModes) {
        // Follows the same null-to-empty rule as setItems.
        this.mOrderModes = (orderModes != null) ? orderModes : new ArrayList<OrderMode>();
    }

    public OrderMode getOrderMode() {
        return mOrderMode;
    }

    public void setOrderMode(OrderMode orderMode) {
        mOrderMode = orderMode;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(Offer offer) {
        mOffer = offer;
    }

    public PaymentType getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        mPaymentType = paymentType;
    }

    public OrderStatus getStatus() {
        return mStatus;
    }

    public void setStatus(OrderStatus status) {
        mStatus = status;
    }

    public Menu.MenuType getOrderMenuType() {
        return mOrderMenuType;
    }

    public void setOrderMenuType(Menu.MenuType orderMenuType) {
        this.mOrderMenuType = orderMenuType;
    }

    public VehicleType getVehicleType() {
        return vehicalType;
    }

    public void setVehicleType(VehicleType vehicalType) {
        this.vehicalType = vehicalType;
    }

    public VehicleColor getVehicleColor() {
        return vehicalColor;
    }

    public void setVehicleColor(VehicleColor vehicalColor) {
        this.vehicalColor = vehicalColor;
    }

    public DeliveryEstimate getDeliveryEstimate() {
        return mDeliveryEstimate;
    }

    public void setDeliveryEstimate(DeliveryEstimate deliveryEstimate) {
        mDeliveryEstimate = deliveryEstimate;
    }

    public float getSubTotal() {
        return mSubTotal;
    }

    public void setSubTotal(float subTotal) {
        mSubTotal = subTotal;
    }

    public float getTax() {
        return mTax;
    }

    public void setTax(float tax) {
        mTax = tax;
    }

    public float getTotal() {
        return mTotal;
    }

    public void setTotal(float total) {
        mTotal = total;
    }

    public float getDiscount() {
        return mDiscount;
    }

    public void setDiscount(float discount) {
        mDiscount = discount;
    }

    public float getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        mDeliveryFee = deliveryFee;
    }

    public float getDeliveryTransactionFee() {
        return mDeliveryTransactionFee;
    }

    public void setDeliveryTransactionFee(float mDeliveryTransFee) {
        this.mDeliveryTransactionFee = mDeliveryTransFee;
    }

    public float getDeliveryTransactionFeePercent() {
        return mDeliveryTransactionFeePercent;
    }

    public void setDeliveryTransactionFeePercent(float mDeliveryTransactionFeePercent) {
        this.mDeliveryTransactionFeePercent = mDeliveryTransactionFeePercent;
    }

    public boolean isAsapOrder() {
        return isAsapOrder;
    }

    public void setAsapOrder(boolean asapOrder) {
        isAsapOrder = asapOrder;
    }

    public String getCarryOutTime() {
        return carryOutTime;
    }

    public void setCarryOutTime(String carryOutTime) {
        this.carryOutTime = carryOutTime;
    }

    public PromoCode getmPromoCodes() {
        return mPromoCodes;
    }

    public void setmPromoCodes(PromoCode mPromoCodes) {
        this.mPromoCodes = mPromoCodes;
    }

    public Offer getmReward() {
        return mReward;
    }

    public void setmReward(Offer mReward) {
        this.mReward = mReward;
    }

    public int getUpsellItemsAdded() {
        return mUpsellItemsAdded;
    }

    public void setUpsellItemsAdded(int mUpsellItemsAdded) {
        this.mUpsellItemsAdded = mUpsellItemsAdded;
    }

    public LocationFee getLocationFee() {
        return locationFee;
    }

    public void setLocationFee(LocationFee locationFee) {
        this.locationFee = locationFee;
    }

    // == Object methods ===========================================================================

    @Override
    public ShoppingBag clone() {
        // Only the fields set below carry over. Subtotal, tax, total, discount, transaction fees,
        // vehicle, address type, timing, fees list, payment type string and reward keep the new
        // bag's defaults.
        ShoppingBag clonedBag = new ShoppingBag();

        // Simple assigns
        clonedBag.setOrderId(mOrderId);

        // Clone lists
        if (mItems != null) {
            try {
                // Each line is rebuilt with BagItem's copy constructor, keeping the original
                // order.
                List<BagItem> clonedItems = StreamSupport.stream(mItems)
                        .map(BagItem::new)
                        .collect(Collectors.toList());
                clonedBag.setItems(clonedItems);
            }
            catch (Exception e){
                // If copying through the stream throws, the lines are re-added with addItem. That
                // also copies them, but it inserts each at the front and merges matching lines, so
                // the clone's list ends up reversed.
                for (BagItem item : mItems) {
                    clonedBag.addItem(item);
                }
            }

        }

        // Clone objects
        clonedBag.setLocation(mLocation);
        // The location above and the mode, offer, payment type, promo codes and location fee below
        // are shared references; the order-mode list and the delivery estimate are copied.
        if (mOrderModes != null) {
            List<OrderMode> clonedOrderModes = StreamSupport.stream(mOrderModes)
                    .map(OrderMode::new)
                    .collect(Collectors.toList());
            clonedBag.setOrderModes(clonedOrderModes);
        }
        clonedBag.setOrderMode(mOrderMode);
        clonedBag.setOffer(mOffer);
        clonedBag.setPaymentType(mPaymentType);
        clonedBag.setStatus(mStatus);
        clonedBag.setOrderMenuType(mOrderMenuType);
        if (mDeliveryEstimate != null) {
            clonedBag.setDeliveryEstimate(mDeliveryEstimate.clone());
        }
        clonedBag.setDeliveryFee(mDeliveryFee);
        clonedBag.setLocationFee(locationFee);
        clonedBag.setmPromoCodes(mPromoCodes);
        clonedBag.setUpsellItemsAdded(mUpsellItemsAdded);

        return clonedBag;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares hash values, so only the fields hashed below decide it.
        return obj instanceof ShoppingBag && obj.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // Hashes the items list, so both line contents and line order affect the result; vehicle,
        // timing, transaction fees, promo codes and upsell count are not included.
        return Objects.hash(
                mItems,
                mOrderId,
                mLocation,
                mOrderModes,
                mOrderMode,
                mOffer,
                mPaymentType,
                mStatus,
                mDeliveryEstimate,
                mSubTotal,
                mTax,
                mTotal,
                mDiscount,
                mDeliveryFee,
                locationFee,
                mOrderMenuType
        );
    }

    // == Private methods ==========================================================================

    private int indexOfForUpdateQuantity(BagItem item) {
        // A null or empty list returns -1 without scanning.
        if (!hasLineItems()) {
            return -1;
        }

        // Scans from index 0, skips null entries, and returns the first index whose
        // hashCodeForUpdateQuantity equals the item's, or -1 when none matches.
        return IntStream.range(0, mItems.size())
                .filter(i -> mItems.get(i) != null)
                .filter(i -> {
                    BagItem mbi = mItems.get(i);
                    return mbi.hashCodeForUpdateQuantity() == item.hashCodeForUpdateQuantity();
                })
                .findFirst()
                .orElse(-1);
    }

    public List<Fee> getFees() {
        return fees;
    }

    public void setFees(List<Fee> fees) {
        // Unlike setItems, a null list is stored as given.
        this.fees = fees;
    }

    public String getAciPaymentType() {
        return aciPaymentType;
    }

    public void setAciPaymentType(String aciPaymentType) {
        this.aciPaymentType = aciPaymentType;
    }
}
