/*
 * Room access to the offer table and the order-mode status table; OfferDao_Impl implements it.
 */
package com.evretro.mobile.persistence.dao;

import com.evretro.mobile.network.model.OrderModeStatus;
import com.evretro.mobile.presentation.model.Offer;

import io.reactivex.Single;

import java.util.List;

/**
 * Writes return nothing and run when called. Reads return an RxJava Single, so their result
 * reaches a subscriber instead of being returned directly.
 */
public interface OfferDao {
    void insertAllOffers(List<Offer> offers);

    /**
     * This takes one OrderModeStatus, while both getLocationPickupStatusModes overloads return a
     * list of them.
     */
    void insertLocationPickupStatusModes(OrderModeStatus evretroLocationStatusData);

    void deleteOffer(Offer offer);

    void markOfferAsRead(String offerId);

    void deleteLocationPickupStatusModes();

    void deleteAllOffers();

    Single<List<Offer>> getAllOffers();

    Single<Offer> findOfferById(String offerId);

    Single<List<OrderModeStatus>> getLocationPickupStatusModes(String orderMode);

    Single<List<OrderModeStatus>> getLocationPickupStatusModes();
}
