/*
 * Serves upsell recommendations for a store. It loads a recommendations dictionary for a location
 * and locale from persistence; when none is stored, it fetches one from the network, saves it and
 * indexes it. It also checks a bag of items against the ordering API. Each loaded dictionary is
 * indexed into two in-memory maps, one keyed by menu item id and one by sales item id, and each
 * maps an upsell type to its Recommendation. The per-item lookups read only these maps, so they
 * return null until getRecommendationsDictionary has filled them.
 */
package com.evretro.mobile.core.recommendations;

import android.os.Build;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.model.recommendations.RecommendationData;
import com.evretro.mobile.model.recommendations.RecommendationItem;
import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.network.retrofit.managers.OrderingApiManager;
import com.evretro.mobile.persistence.manager.recommendations.RecommendationsDictionaryPersistence;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import java9.util.Objects;
import java9.util.stream.StreamSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both indexes use concurrent map types, so reading them while a dictionary is being indexed does
 * not throw ConcurrentModificationException.
 */
public class RecommendationsManager implements RecommendationsCore {
  private static final String LOG_TAG = "RecommendationsManager";

  private final RecommendationMenuMap mMenuItemsMap = new RecommendationMenuMap();
  private final RecommendationMenuMap mSalesItemsMap = new RecommendationMenuMap();

  private final RecommendationsDictionaryPersistence mPersistence;

  public RecommendationsManager(RecommendationsDictionaryPersistence persistence) {
    mPersistence = persistence;
  }

  @Override
  public void getRecommendationsDictionary(final EvretroLocation location,
                                           final Locale locale,
                                           RecommendationsFetchCallback callback) {
    // The stored copy is keyed by both location and locale, while the network request below
    // receives only the location.
    final RecommendationsDictionary recommendationsDictionary =
        mPersistence.loadRecommendationsDictionary(location, locale);

    // When nothing is stored, both indexes are emptied and the stored entry removed before
    // fetching, so lookups return null until the network result is indexed.
    if (recommendationsDictionary == null) {
      mMenuItemsMap.clear();
      mSalesItemsMap.clear();
      mPersistence.removeRecommendationsDictionary(location, locale);
      getDictionaryFromNetwork(location, locale, callback);
    }
    else {
      // A stored dictionary replaces the indexes, so no item keeps entries from earlier
      // dictionaries.
      mMenuItemsMap.clear();
      mSalesItemsMap.clear();
      processDictionaryForQuickNavigation(recommendationsDictionary);

      if (callback != null) {
        callback.onCompletionSuccess(recommendationsDictionary);
      }
    }
  }

  @Override
  public void getRecommendationsForSalesItem(
      int salesItemId,
      String recommendationType,
      RecommendationsForItemFetchCallback callback) {
    // Results go only to the callback, so with no callback there is nothing to do.
    if (callback == null) {
      return;
    }

    getRecommendationsForItem(salesItemId, recommendationType, mSalesItemsMap, callback);
  }

  @Override
  public void getRecommendationsForMenuItem(
      int menuItemId,
      String recommendationType,
      RecommendationsForItemFetchCallback callback) {
    if (callback == null) {
      return;
    }

    getRecommendationsForItem(menuItemId, recommendationType, mMenuItemsMap, callback);
  }

  private void getRecommendationsForItem(int itemId,
                                         String recommendationType,
                                         RecommendationMenuMap itemsMap,
                                         RecommendationsForItemFetchCallback callback) {
    // A null type is rejected before any map access because ConcurrentHashMap throws
    // NullPointerException on a null key; an unknown item id also yields null.
    if (recommendationType == null || !itemsMap.containsKey(itemId)) {
      callback.onCompletionSuccess(null);
      return;
    }

    RecommendationMap quickNav = itemsMap.get(itemId);
    if (quickNav != null) {
      // Example: after a recommendation with upsell type A triggered by menu item 5 is indexed,
      // menu item 5 with type A returns that recommendation, while type B or item 6 returns null.
      if (!quickNav.containsKey(recommendationType)) {
        callback.onCompletionSuccess(null);
      }
      else {
        callback.onCompletionSuccess(quickNav.get(recommendationType));
      }
    }
  }

  private void getDictionaryFromNetwork(final EvretroLocation location,
                                        final Locale locale,
                                        final RecommendationsFetchCallback callback) {
    // Two consumers are passed: the lambda saves and indexes a successful dictionary, while the
    // Observer reports success or the service message to the callback; locale is used only for the
    // save key.
    OrderingApiManager.getRecommendationsDictionary(location,
        recommendationsDictionary -> {
          if (recommendationsDictionary != null && recommendationsDictionary.isSuccessResponse()) {
            mPersistence.saveRecommendationsDictionary(location, locale, recommendationsDictionary);
            processDictionaryForQuickNavigation(recommendationsDictionary);
          }
        },
        new Observer<RecommendationsDictionary>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(RecommendationsDictionary recommendationsDictionary) {
            if (callback == null) {
              return;
            }

            if (recommendationsDictionary.isSuccessResponse()) {
              callback.onCompletionSuccess(recommendationsDictionary);
            }
            else {
              callback.onCompletionFailure(recommendationsDictionary.getServiceMessage());
            }
          }

          @Override
          public void onError(Throwable e) {
            // Errors are logged even when no callback was given, then reported as the generic
            // server error string.
            EvretroLog.LogError(LOG_TAG + ": " + e.getMessage(), e);

            if (callback == null) {
              return;
            }

            callback.onCompletionFailure(getGenericServiceError());
          }

          @Override
          public void onComplete() {
          }
        }
    );
  }

  @Override
  public void performBagCheckForRecommendations(List<BagItem> items,
                                                String siteNumber,
                                                final RecommendationsForBagFetchCallback callback) {
    OrderingApiManager.checkBagForRecommendations(items, siteNumber, new Callback<RecommendationData>() {
      @Override
      public void onResponse(Call<RecommendationData> call, Response<RecommendationData> response) {
        // A non-2xx HTTP status or an empty body is logged and reported as the generic server
        // error; only a body with a success flag yields the recommendation list, and otherwise its
        // service message is passed on.
        if (!response.isSuccessful() || response.body() == null) {
          EvretroLog.LogError(LOG_TAG + ": " + response.message());

          if (callback != null) {
            callback.onCompletionFailure(getGenericServiceError());
          }
          return;
        }

        if (callback == null) {
          return;
        }

        final RecommendationData recommendationData = response.body();
        if (recommendationData.isSuccessResponse()) {
          callback.onCompletionSuccess(recommendationData.getRecommendations());
        }
        else {
          callback.onCompletionFailure(recommendationData.getServiceMessage());
        }
      }

      @Override
      public void onFailure(Call<RecommendationData> call, Throwable t) {
        EvretroLog.LogError(LOG_TAG + ": " + t.getMessage(), t);

        if (callback != null) {
          callback.onCompletionFailure(getGenericServiceError());
        }
      }
    });
  }

  /////////////////////////////
  //        Helpers          //
  /////////////////////////////

  private void processDictionaryForQuickNavigation(RecommendationsDictionary recommendationsDictionary) {
    if (recommendationsDictionary == null || recommendationsDictionary.getRecommendations() == null) {
      return;
    }

    // Recommendations without an upsell type are skipped because it becomes the key of the inner
    // ConcurrentHashMap, which rejects null keys; a null trigger list would break the inner
    // stream.
    StreamSupport.stream(recommendationsDictionary.getRecommendations())
        .filter(Objects::nonNull)
        .filter(recommendation -> recommendation.getUpsellType() != null)
        .filter(recommendation -> recommendation.getTriggerItems() != null)
        .forEach(this::processRecommendation);
  }

  private void processRecommendation(Recommendation recommendation) {
    StreamSupport.stream(recommendation.getTriggerItems())
        .filter(Objects::nonNull)
        .forEach(item -> processRecommendationItem(recommendation, item));
  }

  /**
   * Example: a trigger item with menuItemId 5 and salesItemId 0 is stored only in the menu map
   * under 5, since ids of zero or less are skipped; an item with both ids positive lands in both
   * maps.
   */
  private void processRecommendationItem(Recommendation recommendation, RecommendationItem item) {
    int menuItemId = item.getMenuItemId();
    if (menuItemId > 0) {
      assignRecommendationMapForItemIfAbsent(menuItemId, mMenuItemsMap);
      mMenuItemsMap.get(menuItemId).put(recommendation.getUpsellType(), recommendation);
    }

    int salesItemId = item.getSalesItemId();
    if (salesItemId > 0) {
      assignRecommendationMapForItemIfAbsent(salesItemId, mSalesItemsMap);
      mSalesItemsMap.get(salesItemId).put(recommendation.getUpsellType(), recommendation);
    }
  }

  // computeIfAbsent is used on API 24+, older versions fall back to putIfAbsent
  private void assignRecommendationMapForItemIfAbsent(int itemId, RecommendationMenuMap itemsMap) {
    // Both branches are atomic on the concurrent map, so an inner map is present when get() runs
    // next; putIfAbsent builds a new RecommendationMap on every call and discards it when one
    // exists, whereas computeIfAbsent builds one only when absent.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      itemsMap.computeIfAbsent(itemId, integer -> new RecommendationMap());
    }
    else {
      itemsMap.putIfAbsent(itemId, new RecommendationMap());
    }
  }

  private static String getGenericServiceError() {
    return EvretroApplication.getInstance().getString(R.string.server_error);
  }

  /**
   * Named subclasses give the nested map types short names; neither accepts null keys or values.
   */
  private static class RecommendationMenuMap extends ConcurrentSkipListMap<Integer, RecommendationMap> {}
  private static class RecommendationMap extends ConcurrentHashMap<String, Recommendation> {}
}
