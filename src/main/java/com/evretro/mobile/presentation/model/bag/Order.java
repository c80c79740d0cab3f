/*
 * Records a placed order's amounts, status, mode, location and delivery data. It is filled either
 * from a ShoppingBag plus optional DeliveryDetails through updateFromBag, or built new from a
 * RecentOrder by fromRecentOrder. Both paths store the delivery address as a JSON string rather
 * than as an object. getOrderModeId and getFulfillmentLocation expose the mode and location
 * through the FulfillmentOrder interface.
 */
package com.evretro.mobile.presentation.model.bag;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.model.order.ScheduledCheckIn;
import com.evretro.mobile.network.model.SavedCardData;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.OrderUtil;
import com.evretro.mobile.proximity.FulfillmentOrder;

import java.io.Serializable;
import java.util.Objects;

public class Order implements FulfillmentOrder, Serializable {

    public static final String KEY_ORDER = "saved_order";
    public static String KEY_ORDER_PREF = "pref_order";
    public static final String KEY_RECENT_ORDER = "recent_order";

    private long orderId;
    private OrderMode orderMode;
    private String locationId;
    private EvretroLocation location;
    private DeliveryEstimate deliveryEstimate;
    private String deliveryTrackingUrl;
    private OrderStatus status;
    private float subTotalAmount;
    private float taxAmount;
    private float totalAmount;
    private float deliveryFee;
    private float discount;
    private String deliveryInstruction;
    private ScheduledCheckIn scheduledCheckIn;
    /**
     * Holds the delivery address as Gson JSON text with null fields written out, or an empty
     * string when serialization threw.
     */
    private String deliveryAddress;
    private boolean offerApplied;
    private boolean rewardApplied;
    private SavedCardData savedCardData;
    private PaymentType paymentType;

    /**
     * Copies order id, amounts, status, delivery fee, estimate and payment type from the bag,
     * overwriting earlier values; location, mode and the other fields are not touched. The tip is folded in
     * only when delivery details are given: a subtotal of 10.00, a total of 11.50 and a tip of
     * 2.00 become 12.00 and 13.50.
     */
    public void updateFromBag(ShoppingBag shoppingBag, DeliveryDetails deliveryDetails) {
        this.orderId = shoppingBag.getOrderId();
        this.subTotalAmount = shoppingBag.getSubTotal();
        this.discount = shoppingBag.getDiscount();
        this.taxAmount = shoppingBag.getTax();
        this.totalAmount = shoppingBag.getTotal();
        this.status = shoppingBag.getStatus();
        this.deliveryFee = shoppingBag.getDeliveryFee();
        this.deliveryEstimate = shoppingBag.getDeliveryEstimate();
        this.paymentType = shoppingBag.getPaymentType();
        // With null details, the stored deliveryAddress keeps whatever value it had before.
        if(deliveryDetails !=null){
            this.subTotalAmount +=deliveryDetails.getTipAmount();
            this.totalAmount +=deliveryDetails.getTipAmount();
            // Starts empty so that a failed serialization still leaves a non-null string.
            String deliveryAddress = "";
            try {
                // serializeNulls keeps null address fields in the JSON as explicit nulls instead
                // of dropping them.
                deliveryAddress = new GsonBuilder().serializeNulls()
                        .create()
                            .toJson(deliveryDetails.getDeliveryAddress(), DeliveryAddress.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            this.deliveryAddress = deliveryAddress;
        }
    }

    @Override
    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * The way the order was paid, as the bag held it when the order was placed.
     */
    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public OrderMode getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(OrderMode orderMode) {
        this.orderMode = orderMode;
    }

    @Override
    public int getOrderModeId() {
        // Returns -1 when no order mode has been set, so callers always get an int.
        return orderMode == null ? -1 : orderMode.getId();
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public EvretroLocation getLocation() {
        return location;
    }

    @Override
    public EvretroLocation getFulfillmentLocation() {
        return location;
    }

    public void setLocation(EvretroLocation location) {
        // Keeps locationId in step with the location; a null location replaces only the object and
        // leaves the previous locationId in place.
        this.location = location;
        if(location != null) {
            this.locationId = location.getId();
        }
    }

    public DeliveryEstimate getDeliveryEstimate() {
        return deliveryEstimate;
    }

    public void setDeliveryEstimate(DeliveryEstimate deliveryEstimate) {
        this.deliveryEstimate = deliveryEstimate;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setStatus(String status) {
        // Converts the text through OrderStatus.fromString; what an unrecognised string maps to is
        // decided there.
        this.status = OrderStatus.fromString(status);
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

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryTrackingUrl() {
        return deliveryTrackingUrl;
    }

    public void setDeliveryTrackingUrl(String deliveryTrackingUrl) {
        this.deliveryTrackingUrl = deliveryTrackingUrl;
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

    public void setScheduledCheckIn(ScheduledCheckIn scheduledCheckIn) {
        this.scheduledCheckIn = scheduledCheckIn;
    }

    public boolean isOfferApplied() {
        return offerApplied;
    }

    public void setOfferApplied(boolean offerApplied) {
        this.offerApplied = offerApplied;
    }

    public boolean isRewardApplied() {
        return rewardApplied;
    }

    public void setRewardApplied(boolean rewardApplied) {
        this.rewardApplied = rewardApplied;
    }

    /**
     * Builds a fresh Order from a recent-order record, copying id, amounts, mode, tracking link,
     * estimate, instruction, check-in and payment method.
     */
    public static Order fromRecentOrder(RecentOrder recentOrder) {
        Order order = new Order();
        order.setOrderId(recentOrder.getOrderId());
        // order mode 3: delivery
        if (recentOrder.getOrderModeId() == OrderMode.DELIVERY_ID && recentOrder.getOrderStatus() == OrderStatus.FULFILLED) {
            // Applies only to mode 3 with FULFILLED status. While the delivery wait time has not
            // passed, the status becomes SUBMIT; otherwise the recorded status is kept.
            if (!OrderUtil.Companion.hasDeliveryWaitTimeExceeded(recentOrder.getTimestamp())) {
                order.setStatus(OrderStatus.SUBMIT);
            } else {
                order.setStatus(recentOrder.getOrderStatus());
            }
        } else {
            // Every other mode or status combination copies the recorded status as is.
            order.setStatus(recentOrder.getOrderStatus());
        }
        // Skipping a null location also skips setLocation, so locationId stays null too.
        if (recentOrder.getLocation() != null) {
            order.setLocation(recentOrder.getLocation());
        }
        order.setSubTotalAmount(recentOrder.getSubTotal());
        order.setDiscount(recentOrder.getDiscount());
        order.setTaxAmount(recentOrder.getTax());
        order.setTotalAmount(recentOrder.getTotal());
        order.setDeliveryFee(recentOrder.getDeliveryFee());
        order.setOrderMode(recentOrder.getOrderMode());
        order.setDeliveryTrackingUrl(recentOrder.getDeliveryTrackingUrl());
        order.setDeliveryEstimate(recentOrder.getDeliveryEstimate());
        order.setDeliveryInstruction(recentOrder.getDeliveryInstruction());
        order.setScheduledCheckIn(recentOrder.getScheduledCheckIn());

        // Uses the same JSON conversion as updateFromBag. Here the address is always set, either
        // to the JSON text or to an empty string if serialization throws.
        String deliveryAddress = "";
        try {
            deliveryAddress = new GsonBuilder().serializeNulls().create().toJson(recentOrder.getDeliveryAddress(), DeliveryAddress.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        order.setDeliveryAddress(deliveryAddress);
        order.setSavedCardData(recentOrder.getPaymentMethod());
        return order;
    }

    @Override
    public int hashCode() {
        // The hash covers ids, mode, estimate, tracking link, status and amounts only. The
        // location object, delivery address and instruction, check-in, offer and reward flags, and
        // saved card are left out.
        return Objects.hash(orderId, orderMode, locationId,deliveryEstimate,deliveryTrackingUrl,status, subTotalAmount, taxAmount, totalAmount, discount, deliveryFee);
    }

    @Override
    public boolean equals(Object obj) {
        // Two orders are equal when they are the same object or their hash values match, so only
        // the fields hashed above affect equality.
        return this == obj || (obj instanceof Order && obj.hashCode() == hashCode());
    }

    @Override
    public String toString() {
        // Prints the same fields that hashCode covers.
        return "Order{" +
                "orderId=" + orderId +
                ", orderMode=" + orderMode +
                ", locationId='" + locationId + '\'' +
                ", deliveryEstimate=" + deliveryEstimate+
                ", deliveryTrackingUrl='" + deliveryTrackingUrl + '\'' +
                ", status='" + status + '\'' +
                ", subTotalAmount=" + subTotalAmount +
                ", taxAmount=" + taxAmount +
                ", totalAmount=" + totalAmount +
                ", discount=" + discount +
                ", deliveryFee=" + deliveryFee +
                '}';
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public SavedCardData getSavedCardData() {
        return savedCardData;
    }

    public void setSavedCardData(SavedCardData savedCardData) {
        this.savedCardData = savedCardData;
    }
}
