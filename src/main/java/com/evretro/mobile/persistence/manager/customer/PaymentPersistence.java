/*
 * Keeps the customer's digital account balance, saved payment method and cached offers.
 */
package com.evretro.mobile.persistence.manager.customer;

import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.SavedCard;

import java.util.List;

public interface PaymentPersistence {
    void saveDigitalAccount(DigitalAccount digitalAccount);

    void savePaymentMethod(SavedCard card);

    void deletePaymentMethod();

    List<Offer> getAllOffers();

    void saveOffers(List<Offer> offers);
}
