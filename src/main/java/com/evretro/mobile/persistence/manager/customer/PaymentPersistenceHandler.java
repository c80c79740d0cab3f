/*
 * The digital account balance and the saved card's name and last four digits are written onto
 * the signed-in user and stored with it; offers go to the offer preferences. With nobody signed
 * in, account and card writes are skipped.
 */
package com.evretro.mobile.persistence.manager.customer;

import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.persistence.repository.OfferSharedPreferences;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.SavedCard;

import java.util.List;

/**
 * Each account or card write loads the whole current user, changes only a few fields and saves the
 * whole user back through CustomerPersistence.
 */
public class PaymentPersistenceHandler implements PaymentPersistence {
    private final CustomerPersistence mCustomerPersistence;
    private final OfferSharedPreferences mOfferSharedPreferences;

    public PaymentPersistenceHandler(CustomerPersistence customerPersistence,
                                     OfferSharedPreferences offerSharedPreferences) {
        mCustomerPersistence = customerPersistence;
        mOfferSharedPreferences = offerSharedPreferences;
    }

    @Override
    public void saveDigitalAccount(DigitalAccount digitalAccount) {
        // The user is loaded again on every call, so fields changed elsewhere since the last load
        // are kept and written back unchanged.
        User user = mCustomerPersistence.loadCurrentUser();
        if (user == null || digitalAccount == null) {
            return;
        }
        // Only the balance is copied; nothing else from the DigitalAccount is stored.
        user.setDigitalAccountBalance(digitalAccount.getBalance());
        mCustomerPersistence.saveCurrentUser(user);
    }

    @Override
    public void savePaymentMethod(SavedCard card) {
        User user = mCustomerPersistence.loadCurrentUser();
        if (user == null || card == null) {
            return;
        }
        // The method name goes into the card type field and the last four digits into the card
        // number field. No fuller card number is stored here.
        user.setStoredCreditCardType(card.getMethodName());
        user.setStoredCreditCardNumber(card.getLastFourDigits());
        mCustomerPersistence.saveCurrentUser(user);
    }

    @Override
    public void deletePaymentMethod() {
        User user = mCustomerPersistence.loadCurrentUser();
        if (user == null) {
            return;
        }
        // Both card fields are cleared, and the balance is left as it is.
        user.setStoredCreditCardType(null);
        user.setStoredCreditCardNumber(null);
        mCustomerPersistence.saveCurrentUser(user);
    }

    @Override
    public List<Offer> getAllOffers() {
        // Offers do not depend on a signed-in user; both offer calls pass straight through to the
        // offer preferences.
        return mOfferSharedPreferences.getAllOffers();
    }

    @Override
    public void saveOffers(List<Offer> offers) {
        mOfferSharedPreferences.saveOffers(offers);
    }
}
