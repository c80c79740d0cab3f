/*
 * Reply of the recommendations dictionary call: every recommendation of the site.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson fills this list from the reply's "recommendations" array. If the reply lacks that key the
 * field stays null, so callers must check getRecommendations for null before they iterate.
 */
public class RecommendationsDictionary extends BaseResponse {

    @SerializedName("recommendations")
    @Expose
    private List<Recommendation> recommendations;

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

}
