/*
 * A loyalty reward as the reward screens show it: id, name, the points it costs and its image.
 */
package com.evretro.mobile.presentation.model.loyalty;

import com.evretro.mobile.network.model.loyalty.RewardData;

import java.io.Serializable;

public class Reward implements Serializable {
    static final long serialVersionUID = 1L;

    private final int mRewardId;
    private final String mName;
    private final int mPoints;
    private final String mImage;

    public Reward(RewardData data) {
        mRewardId = data.getRewardId();
        mName = data.getName();
        mPoints = data.getPoints();
        mImage = data.getImage();
    }

    public int getRewardId() {
        return mRewardId;
    }

    public String getName() {
        return mName;
    }

    public int getPoints() {
        return mPoints;
    }

    public String getImage() {
        return mImage;
    }
}
