package com.evretro.mobile.core.recommendations;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;

import java.util.List;
import java.util.Locale;

/**
 * Items to suggest with a menu item, a sales item or the whole bag.
 */
public interface RecommendationsCore {

    void getRecommendationsDictionary(EvretroLocation location, Locale locale, RecommendationsFetchCallback callback);

    void getRecommendationsForSalesItem(int salesItemId, String recommendationType, RecommendationsForItemFetchCallback callback);

    void getRecommendationsForMenuItem(int menuItemId, String recommendationType, RecommendationsForItemFetchCallback callback);

    void performBagCheckForRecommendations(List<BagItem> items, String siteNumber, RecommendationsForBagFetchCallback callback);

    /**
     * Told the item's recommendation of the asked type, or null when it has none.
     */
    interface RecommendationsForItemFetchCallback extends CoreBaseResponseListener<Recommendation> {
    }

    interface RecommendationsForBagFetchCallback extends CoreBaseResponseListener<List<Recommendation>> {
    }
}
