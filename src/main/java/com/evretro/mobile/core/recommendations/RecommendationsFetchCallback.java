package com.evretro.mobile.core.recommendations;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.responses.RecommendationsDictionary;

/**
 * Told the recommendations dictionary of a location and locale.
 */
public interface RecommendationsFetchCallback extends CoreBaseResponseListener<RecommendationsDictionary> {
}
