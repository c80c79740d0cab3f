/*
 * The loyalty points an order earned and spent.
 */
package com.evretro.mobile.model.customer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Jackson skips JSON keys that have no matching field here instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardHistory implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization working across builds whose fields still
     * line up.
     */
    static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a reply without this key leaves 0 rather than null.
     */
    @SerializedName("pointsEarned")
    @Expose
    @JsonProperty("pointsEarned")
    private int pointsEarned;

    @SerializedName("pointsRedeemed")
    @Expose
    @JsonProperty("pointsRedeemed")
    private int pointsRedeemed;

    /**
     * Parsed as an int here, while TransactionHistory reads a key of the same name as a String.
     */
    @SerializedName("source")
    @Expose
    @JsonProperty("source")
    private int source;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPointsEarned() {
        return pointsEarned;
    }

    public void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public int getPointsRedeemed() {
        return pointsRedeemed;
    }

    public void setPointsRedeemed(int pointsRedeemed) {
        this.pointsRedeemed = pointsRedeemed;
    }

}
