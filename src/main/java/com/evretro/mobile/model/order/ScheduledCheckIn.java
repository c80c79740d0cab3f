/*
 * The scheduled check-in of an order: the pickup time, whether it is as soon as possible, the
 * buffer minutes before it and the check-in status.
 */
package com.evretro.mobile.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Unknown JSON keys are ignored by Jackson when reading a check-in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduledCheckIn implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Kept as a String. This class never parses or checks its format.
     */
    @SerializedName("checkInTime")
    @Expose
    @JsonProperty("checkInTime")
    private String checkInTime;

    /**
     * Exposed as getAsapRequest rather than isAsapRequest. JSON mapping relies on the field
     * annotations, not the getter name.
     */
    @SerializedName("asapRequest")
    @Expose
    @JsonProperty("asapRequest")
    private boolean asapRequest;

    /**
     * A primitive int, so a missing bufferTime becomes 0.
     */
    @SerializedName("bufferTime")
    @Expose
    @JsonProperty("bufferTime")
    private int bufferTime;

    /**
     * A plain String status, with no check against a fixed set.
     */
    @SerializedName("status")
    @Expose
    @JsonProperty("status")
    private String status;

    /**
     * No-argument constructor that Jackson can use to create the object before filling fields.
     */
    public ScheduledCheckIn() {
    }

    /**
     * The argument order (status, checkInTime, bufferTime, asapRequest) differs from the field
     * order. For example, new ScheduledCheckIn("X", "T", 15, true) stores status "X", time "T",
     * buffer 15 and asap true.
     */
    public ScheduledCheckIn(String status, String checkInTime, int bufferTime, boolean asapRequest) {
        this.status = status;
        this.checkInTime = checkInTime;
        this.bufferTime = bufferTime;
        this.asapRequest = asapRequest;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public boolean getAsapRequest() {
        return asapRequest;
    }

    public void setAsapRequest(boolean asapRequest) {
        this.asapRequest = asapRequest;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
