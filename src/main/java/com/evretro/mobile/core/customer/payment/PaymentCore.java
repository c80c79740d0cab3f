/*
 * Declares the payment and offer operations of the customer account. Every method returns nothing
 * and answers through a listener of a disposable kind. That listener is either a plain one or one
 * of the nested interfaces that add outcomes beyond success and failure. SUNResponseListener, in
 * the same package, plays that role for getSun and getSunWithOffer.
 */
package com.evretro.mobile.core.customer.payment;

import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.network.model.GiftCardData;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.SavedCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's stored card, digital account, gift cards, single-use numbers and offers.
 */
public interface PaymentCore {

    void addGiftCard(String gcNumber, String pin, CoreBaseDisposableResponselessListener responseListener);
    void getDigitalAccountBalance(CoreBaseDisposableResponseListener<DigitalAccount> responseListener);
    void getPaymentMethod(PaymentRetrievalResponseListener responseListener);
    void deletePaymentMethod(CoreBaseDisposableResponselessListener responseListener);
    /**
     * getSun and getSunWithOffer share SUNResponseListener, so both are answered with a String and
     * both can end in onInvalidPasscode.
     */
    void getSun(String pin, SUNResponseListener responseListener);
    void getOffers(CoreBaseDisposableResponseListener<List<Offer>> responseListener);
    void getOffers(boolean isFromOfferScreen, CoreBaseDisposableResponseListener<List<Offer>> responseListener);
    void getSunWithOffer(String offerId, String pin, SUNResponseListener responseListener);
    void saveAutoReloadSettings(AutoReloadSettings autoReloadSettings, CoreBaseDisposableResponselessListener responseListener);
    /**
     * The amount is typed int here but String in dtfaDonation.
     */
    void loadDigitalAccount(int amount, LoadDigitalAccountListener responseListener);
    void dtfaDonation(String amount, String pin, DtfaDonationResponseListener responseListener);
    void checkGiftCardBalance(String gcNumber, String pin, CoreBaseDisposableResponseListener<GiftCardData.GiftCardAccount> responseListener);
    void sendOfferEvent(String offerId, String eventType, CoreBaseDisposableResponselessListener responseListener);
    void redeemOffer(String cardId, CoreBaseDisposableResponselessListener responseListener);
    /**
     * Takes lists of offer ids and gift card ids, where the other form takes one card id; both
     * forms use a responseless listener, so no value comes back.
     */
    void redeemOffer(ArrayList<String> offerIds, ArrayList<String> giftCardIds, CoreBaseDisposableResponselessListener responseListener);
    void getOfferRewardItem(String offerId, String locationId, CoreBaseDisposableResponseListener<RewardOfferResponse> coreBaseResponseListener);

    /**
     * Told the stored card, or onCreditCardNotFound when the account holds none.
     */
    interface PaymentRetrievalResponseListener extends CoreBaseDisposableResponseListener<SavedCard> {

        void onCreditCardNotFound();
    }

    /**
     * onVerifyCvv is called when the load needs the card's security code confirmed.
     */
    interface LoadDigitalAccountListener extends CoreBaseDisposableResponselessListener {

        void onVerifyCvv();
    }

    /**
     * Adds two outcomes to CoreBaseDisposableResponselessListener: a donation can be turned down
     * for its amount or for its passcode, each with a message.
     */
    interface DtfaDonationResponseListener extends CoreBaseDisposableResponselessListener {

        void onInvalidDonationAmount(String message);

        void onInvalidPasscode(String message);
    }
}
