/*
 * One entry of the transaction history: an order or another account event, with its amounts,
 * status, image, source and time.
 */
package com.evretro.mobile.model.customer;

import com.evretro.mobile.presentation.model.OrderStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Unknown keys in a history entry are ignored by Jackson, so extra fields from the server do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionHistory implements Serializable {

    /**
     * A fixed serialization id lets an entry passed through a Bundle or stored as Serializable be
     * read back by a build with compatible fields.
     */
    static final long serialVersionUID = 1L;

    /**
     * Each field carries both Gson and Jackson annotations with the same key, so either library
     * maps the same JSON. As a primitive long, a missing id reads as 0.
     */
    @SerializedName("id")
    @Expose
    @JsonProperty("id")
    private long id;

    @SerializedName("type")
    @Expose
    @JsonProperty("type")
    private String type;

    @SerializedName("name")
    @Expose
    @JsonProperty("name")
    private String name;

    /**
     * Defaults to 0 when the reply has no itemCount.
     */
    @SerializedName("itemCount")
    @Expose
    @JsonProperty("itemCount")
    private int itemCount;

    /**
     * A float, so the amount keeps the binary rounding of float arithmetic.
     */
    @SerializedName("amount")
    @Expose
    @JsonProperty("amount")
    private float amount;

    /**
     * Parsed directly into the OrderStatus type, so the JSON value must match what that type
     * accepts.
     */
    @SerializedName("orderStatus")
    @Expose
    @JsonProperty("orderStatus")
    private OrderStatus orderStatus;

    @SerializedName("image")
    @Expose
    @JsonProperty("image")
    private String image;

    @SerializedName("source")
    @Expose
    @JsonProperty("source")
    private String source;

    /**
     * Held as a long, and 0 when the key is absent. The code here does not set the unit.
     */
    @SerializedName("timeStamp")
    @Expose
    @JsonProperty("timeStamp")
    private long timeStamp;

    /**
     * A primitive boolean, so it is false unless the reply sends true.
     */
    @SerializedName("showAddButton")
    @Expose
    @JsonProperty("showAddButton")
    private boolean showAddButton;

    /**
     * When true, crossCurrencyCode and crossCurrencyAmount give the second currency. When absent,
     * the flag is false and the amount is 0.
     */
    @SerializedName("crossCurrency")
    @Expose
    @JsonProperty("crossCurrency")
    private boolean crossCurrency;

    @SerializedName("crossCurrencyCode")
    @Expose
    @JsonProperty("crossCurrencyCode")
    private String crossCurrencyCode;

    /**
     * A float like amount, and 0 when missing.
     */
    @SerializedName("crossCurrencyAmount")
    @Expose
    @JsonProperty("crossCurrencyAmount")
    private float crossCurrencyAmount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public boolean isCrossCurrency() {
        return crossCurrency;
    }

    public void setCrossCurrency(boolean crossCurrency) {
        this.crossCurrency = crossCurrency;
    }

    public String getCrossCurrencyCode() {
        return crossCurrencyCode;
    }

    public void setCrossCurrencyCode(String crossCurrencyCode) {
        this.crossCurrencyCode = crossCurrencyCode;
    }

    public float getCrossCurrencyAmount() {
        return crossCurrencyAmount;
    }

    public void setCrossCurrencyAmount(float crossCurrencyAmount) {
        this.crossCurrencyAmount = crossCurrencyAmount;
    }

}
