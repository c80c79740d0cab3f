/*
 * Reply of the upsell bag check: the recommendations for the bag.
 */
package com.evretro.mobile.model.recommendations;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RecommendationData extends BaseResponse {

    @SerializedName("recommendations")
    @Expose
    private List<Recommendation> recommendations;

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

}
