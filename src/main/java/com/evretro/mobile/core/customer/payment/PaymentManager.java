/*
 * Wraps PaymentApiManager's network calls for gift cards, the digital account, the saved payment
 * card, SUN generation, donations and offers, and turns each Observer event into a call on a
 * listener. Every method forwards the Disposable from onSubscribe so the caller can cancel the
 * request. A success response goes to onCompletionSuccess, and a non-success response goes either
 * to the server's service message or to a specific callback chosen by error code. A thrown error
 * becomes a localized message. Some results are also written to PaymentPersistence, which the
 * offers flow reads back as a cache before the network answers, and the static helpers at the end
 * turn an HTTP error body into a BaseResponse or a message string.
 */
package com.evretro.mobile.core.customer.payment;

import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.network.model.GiftCardData;
import com.evretro.mobile.network.model.GiftCardDataWrapper;
import com.evretro.mobile.network.model.OffersListWrapper;
import com.evretro.mobile.network.model.SavedCardData;
import com.evretro.mobile.network.model.SavedCardDataWrapper;
import com.evretro.mobile.network.model.SunDataWrapper;
import com.evretro.mobile.network.retrofit.managers.PaymentApiManager;
import com.evretro.mobile.persistence.manager.customer.OffersPersistence;
import com.evretro.mobile.persistence.manager.customer.PaymentPersistence;
import com.evretro.mobile.persistence.repository.OfferSharedPreferences;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.SavedCard;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import retrofit2.HttpException;

/**
 * Holds no state apart from the three injected stores. Each call builds a fresh anonymous
 * Observer, so separate requests never share callback state.
 */
public class PaymentManager implements PaymentCore {

    /**
     * Compared against getStatusCode, not getErrorCode, in loadDigitalAccount. A failed load with
     * this status goes to onVerifyCvv instead of a generic failure.
     */
    static final int ERROR_ORDER_VERIFY_CVV = 131;

    /**
     * Local store for the digital account, the saved card and the offer list. getOffers reads its
     * offer list as a cache before the network reply arrives.
     */
    private final PaymentPersistence mPaymentPersistence;
    /**
     * Only getOffersFromNetwork touches it, through the response consumer that clears it.
     */
    private final OffersPersistence mOffersPersistence;
    /**
     * Supplies the ids of offers already in the bag, so the offers screen can leave them out.
     */
    private final ShoppingBagCore mShoppingBagCore;

    /**
     * All three collaborators are stored as given and are later used without null checks, so they
     * must be non-null.
     */
    public PaymentManager(PaymentPersistence paymentPersistence, OffersPersistence offersPersistence, ShoppingBagCore shoppingBagCore) {
        this.mPaymentPersistence = paymentPersistence;
        this.mOffersPersistence = offersPersistence;
        this.mShoppingBagCore = shoppingBagCore;
    }

    @Override
    public void addGiftCard(String gcNumber, String pin, final CoreBaseDisposableResponselessListener responseListener) {
        // The consumer passed first is empty here. All handling, including the choice between
        // success and failure, happens in the Observer below, and adding a gift card writes
        // nothing locally.
        PaymentApiManager.addGiftCard(gcNumber, pin, evretroBaseResponse -> {
            //no need to process anything here as the return is the same as the others
        }, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                // A null listener is accepted throughout this class. The request still runs, but
                // nobody is told of the result and the caller cannot dispose the subscription.
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (responseListener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        // A response that arrives but is not a success carries the server's own
                        // message, which is passed through unchanged.
                        responseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport and parse errors never reach the caller as raw exceptions. They become
                // the localized server_error string.
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getDigitalAccountBalance(final CoreBaseDisposableResponseListener<DigitalAccount> responseListener) {
        // Fetches the account balance and caches it locally on success.
        PaymentApiManager.getDigitalAccountBalance(account -> {
        }, new Observer<DigitalAccount>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(DigitalAccount digitalAccount) {
                if (responseListener != null) {
                    // The save happens inside the listener null check, so with a null listener a
                    // successful balance is not cached either.
                    if (digitalAccount.isSuccessResponse()) {
                        mPaymentPersistence.saveDigitalAccount(digitalAccount);
                        responseListener.onCompletionSuccess(digitalAccount);
                    } else {
                        responseListener.onCompletionFailure(digitalAccount.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getPaymentMethod(final PaymentRetrievalResponseListener responseListener) {
        // Fetches the single saved card. A success with no card data counts as "no card", not as
        // an error.
        PaymentApiManager.getPaymentMethod(wrapper -> {
        }, new Observer<SavedCardDataWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(SavedCardDataWrapper evretroBaseResponse) {
                if (responseListener != null) {
                    if (evretroBaseResponse.isSuccessResponse()) {
                        SavedCardData data = evretroBaseResponse.getSavedCardData();
                        // A success without card data means the account has no saved card. The
                        // cached card is removed so later reads do not show a stale one, and
                        // onCreditCardNotFound is called instead of onCompletionSuccess.
                        if (data != null) {
                            SavedCard card = data.asSavedCard();
                            mPaymentPersistence.savePaymentMethod(card);
                            responseListener.onCompletionSuccess(card);
                        } else {
                            mPaymentPersistence.deletePaymentMethod();
                            responseListener.onCreditCardNotFound();
                        }
                    } else {
                        responseListener.onCompletionFailure(evretroBaseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void deletePaymentMethod(final CoreBaseDisposableResponselessListener responseListener) {
        PaymentApiManager.deletePaymentMethod(response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse creditCardBaseResponse) {
                if (responseListener != null) {
                    // The local card is removed before the result is checked. The local copy is
                    // therefore cleared whether or not the server reports success.
                    mPaymentPersistence.deletePaymentMethod();
                    if (creditCardBaseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        responseListener.onCompletionFailure(creditCardBaseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    // As in onNext, the local card is cleared even when the request itself throws.
                    mPaymentPersistence.deletePaymentMethod();
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getSun(String pin, final SUNResponseListener responseListener) {
        // Generates a SUN for the given pin. The data goes straight to the caller and is not
        // cached.
        PaymentApiManager.generateSun(pin, wrapper -> {
        }, new Observer<SunDataWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(SunDataWrapper evretroBaseResponse) {
                if (responseListener != null) {
                    if (evretroBaseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess(evretroBaseResponse.getData());
                    } else {
                        // Error code 1 marks a wrong passcode, which gets its own callback. Any
                        // other code is a generic failure carrying the server's message.
                        if (evretroBaseResponse.getErrorCode() == 1) {
                            responseListener.onInvalidPasscode(evretroBaseResponse.getServiceMessage());
                        } else {
                            responseListener.onCompletionFailure(evretroBaseResponse.getServiceMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getOffers(final CoreBaseDisposableResponseListener<List<Offer>> responseListener) {
        // Defaults to the path off the offers screen, where no offers are filtered out.
        getOffers(false, responseListener);
    }

    @Override
    public void getOffers(final boolean isFromOfferScreen, final CoreBaseDisposableResponseListener<List<Offer>> responseListener) {

        // Any cached offers are reported at once, and then a network request is always made. With
        // a nonempty cache the listener can get onCompletionSuccess twice: first with the cached
        // list, then with the network list if it differs. With an empty or null cache, only the
        // network result is reported.
        List<Offer> localList = mPaymentPersistence.getAllOffers();
        if (responseListener != null && localList != null && !localList.isEmpty()) {
            removeOffersAddedToBagFromList(isFromOfferScreen, localList, responseListener);
        }
        getOffersFromNetwork(isFromOfferScreen, localList, responseListener);
    }

    /**
     * Filters an offer list and hands the result to onCompletionSuccess, for both the cached and
     * the network list. Off the offers screen the list is passed through whole. On it, offers
     * whose id is in the bag or matches the stored scan-to-win or reward item are dropped. With
     * the loyalty mobile flag off, only offers with a null redemption type survive. Example with
     * the flag on: bag ids [A], stored scan item S, list [A, B, S] gives [B].
     */
    private void removeOffersAddedToBagFromList(final boolean isFromOfferScreen, List<Offer> localList, CoreBaseDisposableResponseListener<List<Offer>> responseListener) {
        List<Offer> finalList = new ArrayList<>();
        if (localList != null) {
            if (isFromOfferScreen) {
                List<String> offersListInBag = mShoppingBagCore.getOfferIds();
                List<String> appliedOfferIdList=new ArrayList<>();
                OfferSharedPreferences offerSharedPreferences = new OfferSharedPreferences();
                Offer scanToWinItem = offerSharedPreferences.getOfferScanItem();
                Offer rewardItem = offerSharedPreferences.getRewardScanItem();
                if (offersListInBag != null) {
                    // The stored scan-to-win and reward ids are added to the bag id list. That way
                    // they are excluded from the offers shown, and they are counted as applied in
                    // the loop below.
                    if (scanToWinItem != null) {
                        offersListInBag.add(scanToWinItem.getOfferId());
                    }
                    if (rewardItem != null) {
                        offersListInBag.add(rewardItem.getOfferId());
                    }

                    // appliedOfferIdList collects the excluded ids that actually occur in this
                    // list. It later decides whether the stored scan and reward items are kept.
                    for (Offer offer : localList) {
                        if(offersListInBag.contains(offer.getOfferId())){
                            appliedOfferIdList.add(offer.getOfferId());
                        }
                        if (!offersListInBag.contains(offer.getOfferId())) {
                            // With the remote loyalty flag on, every remaining offer is shown.
                            // With it off, offers that have any redemption type set are hidden as
                            // well.
                            if(RemoteConfigValues.getLoyaltyMobileFlag()){
                                finalList.add(offer);
                            }else {
                                if(offer.getmRedemptionType()==null){
                                    finalList.add(offer);
                                }
                            }
                        }
                    }
                }
                // A stored scan-to-win item whose id was not found in this list is cleared from
                // OfferSharedPreferences. If getOfferIds returned null, the loop never ran and
                // appliedOfferIdList stays empty, so both stored items are cleared here.
                if (scanToWinItem != null) {
                    if (!appliedOfferIdList.contains(scanToWinItem.getOfferId())) {
                        offerSharedPreferences.saveOfferScanItem(null);
                    }
                }
                if (rewardItem != null) {
                    if (!appliedOfferIdList.contains(rewardItem.getOfferId())) {
                        offerSharedPreferences.saveRewardScanItem(null);
                    }
                }

            } else {
                // Off the offers screen nothing is filtered, and the stored scan and reward items
                // are left alone.
                finalList.addAll(localList);
            }
        }
        // Always reports success, also when every offer was filtered out and the list is empty.
        responseListener.onCompletionSuccess(finalList);
    }

    private void getOffersFromNetwork(final boolean isFromOfferScreen, final List<Offer> localList, final CoreBaseDisposableResponseListener<List<Offer>> responseListener) {
        // Unlike the empty consumers of the other calls, the consumer passed here clears
        // mOffersPersistence. The Observer handles the offer list itself.
        PaymentApiManager.getOffers(
                salesBaseResponse -> mOffersPersistence.clear(),
                new Observer<OffersListWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (responseListener != null) {
                            responseListener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(OffersListWrapper offersListWrapper) {
                        if (responseListener != null) {
                            if (offersListWrapper.isSuccessResponse()) {
                                // A success with a null or empty offer list reports nothing and
                                // leaves the cache untouched. The listener keeps whatever cached
                                // list it already got, or hears nothing at all if the cache was
                                // empty.
                                if (offersListWrapper.getOffers() != null && !offersListWrapper.getOffers().isEmpty()) {
                                    // The cache as this call read it: another caller's reply may have refilled it since.
                                    List<Offer> list = localList;
                                    // Only report the network list when it differs from the cached one this caller got
                                    if (list != null) {
                                        List<Offer> responseList = offersListWrapper.getOffers();
                                        // The lists are compared by size and then by Offer
                                        // equality. Cached [A, B, C] against network [A, B, D]
                                        // reaches D, reports the network list once and breaks.
                                        // Network [A, B, C, D] differs in size and is reported
                                        // directly. Equal size with every offer found in the cache
                                        // reports nothing, since getOffers already reported that
                                        // nonempty cached list.
                                        if (list.size() == responseList.size()) {
                                            for (Offer offer : responseList) {
                                                if (!list.contains(offer)) {
                                                    removeOffersAddedToBagFromList(isFromOfferScreen, offersListWrapper.getOffers(), responseListener);
                                                    break;
                                                }
                                            }
                                        } else {
                                            removeOffersAddedToBagFromList(isFromOfferScreen, offersListWrapper.getOffers(), responseListener);
                                        }
                                    } else {
                                        // A null cache means nothing was reported yet, so the
                                        // network list is always reported.
                                        removeOffersAddedToBagFromList(isFromOfferScreen, offersListWrapper.getOffers(), responseListener);
                                    }
                                    // The network list replaces the cache after it is reported, so
                                    // the next getOffers call starts from it.
                                    mPaymentPersistence.saveOffers(offersListWrapper.getOffers());
                                }
                            } else {
                                // A non-success offers response is both reported to the caller and
                                // tracked as an analytics error event, with the service message
                                // used for every text field.
                                responseListener.onCompletionFailure(offersListWrapper.getServiceMessage());
                                CoreConfig.buildAnalyticsCore().trackErrorModelEvent(offersListWrapper.getServiceMessage(), offersListWrapper.getServiceMessage(),
                                        false, offersListWrapper.getServiceMessage(), offersListWrapper.getServiceMessage(), "app");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (responseListener != null) {
                            // Only this call logs the throwable's message before falling back to
                            // the generic error string.
                            EvretroLog.Log("Error Message: : " + e.getMessage());
                            responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getSunWithOffer(String offerId, String pin, final SUNResponseListener responseListener) {
        // Works like getSun, but the SUN is tied to an offer id. PaymentApiManager receives the
        // pin before the offer id, the reverse of this method's parameter order.
        PaymentApiManager.generateSunWithOffer(pin, offerId, wrapper -> {
        }, new Observer<SunDataWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(SunDataWrapper evretroBaseResponse) {
                if (responseListener != null) {
                    if (evretroBaseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess(evretroBaseResponse.getData());
                    } else {
                        // Error code 1 again means a wrong passcode. Other codes fall back to the
                        // server's message.
                        if (evretroBaseResponse.getErrorCode() == 1) {
                            responseListener.onInvalidPasscode(evretroBaseResponse.getServiceMessage());
                        } else {
                            responseListener.onCompletionFailure(evretroBaseResponse.getServiceMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void saveAutoReloadSettings(AutoReloadSettings autoReloadSettings, final CoreBaseDisposableResponselessListener responseListener) {
        // Sends the auto-reload settings. Success carries no data, and nothing is stored locally.
        PaymentApiManager.saveAutoReloadSettings(autoReloadSettings, response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (responseListener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        responseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loadDigitalAccount(int amount, final LoadDigitalAccountListener responseListener) {
        // The amount is passed through unchanged. The cached digital account is not refreshed
        // here; only getDigitalAccountBalance writes it.
        PaymentApiManager.addFundsToDigitalAccount(amount, response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse evretroBaseResponse) {
                if (responseListener != null) {
                    if (evretroBaseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        // A failure with status code 131 goes to onVerifyCvv and is not tracked in
                        // analytics. Other failures are reported with the server's message and
                        // tracked as error events.
                        if (evretroBaseResponse.getStatusCode() == ERROR_ORDER_VERIFY_CVV) {
                            responseListener.onVerifyCvv();
                        } else {
                            responseListener.onCompletionFailure(evretroBaseResponse.getServiceMessage());
                            CoreConfig.buildAnalyticsCore().trackErrorModelEvent(evretroBaseResponse.getServiceMessage(), evretroBaseResponse.getServiceMessage(),
                                    false, evretroBaseResponse.getServiceMessage(), evretroBaseResponse.getServiceMessage(), "app");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void dtfaDonation(String amount, String pin, final DtfaDonationResponseListener responseListener) {
        // Sends a donation whose amount is given as a string, together with the pin.
        PaymentApiManager.sendDtfaDonation(amount, pin, response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse evretroBaseResponse) {
                if (responseListener != null) {
                    if (evretroBaseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        // Error code 1 is a wrong passcode and 17 a rejected donation amount, each
                        // with its own callback. Any other code is a generic failure. All three
                        // paths carry the server's message.
                        switch (evretroBaseResponse.getErrorCode()) {
                            case 1:
                                responseListener.onInvalidPasscode(evretroBaseResponse.getServiceMessage());
                                break;
                            case 17:
                                responseListener.onInvalidDonationAmount(evretroBaseResponse.getServiceMessage());
                                break;
                            default:
                                responseListener.onCompletionFailure(evretroBaseResponse.getServiceMessage());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void checkGiftCardBalance(String gcNumber, String pin, final CoreBaseDisposableResponseListener<GiftCardData.GiftCardAccount> responseListener) {
        // Checks a gift card's balance by number and pin. Nothing is added to the account or
        // stored locally.
        PaymentApiManager.checkGiftCardBalance(gcNumber, pin, wrapper -> {
        }, new Observer<GiftCardDataWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(GiftCardDataWrapper evretroBaseResponse) {
                if (responseListener != null) {
                    if (evretroBaseResponse.isSuccessResponse()) {
                        // Only the first account of the returned list is passed on. A success
                        // response must carry gift card data with at least one account; otherwise
                        // the chained getters or get(0) throw.
                        responseListener.onCompletionSuccess(evretroBaseResponse.getGiftCardData().getAccountList().get(0));
                    } else {
                        // Only error code 28 passes the server's message through. Every other
                        // error code shows the generic server error string instead.
                        if (evretroBaseResponse.getErrorCode() == 28) {
                            responseListener.onCompletionFailure(evretroBaseResponse.getServiceMessage());
                        } else {
                            responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void sendOfferEvent(String offerId, String eventType, final CoreBaseDisposableResponselessListener responseListener) {
        // Reports an offer event. PaymentApiManager receives the event type before the offer id.
        PaymentApiManager.sendOfferEvent(eventType, offerId, response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (responseListener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        responseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void redeemOffer(String cardId, final CoreBaseDisposableResponselessListener responseListener) {
        // Redeems by a single id. Unlike most calls, errors here go through getErrorMessage, so an
        // HTTP error whose body holds a service message shows that message.
        PaymentApiManager.redeemOffer(cardId, response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (responseListener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        responseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getErrorMessage(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void redeemOffer(ArrayList<String> offerIds, ArrayList<String> giftCardIds,
                            final CoreBaseDisposableResponselessListener responseListener) {
        // Redeems several offers and gift cards in one request, with the same error handling as
        // the single-id version.
        PaymentApiManager.redeemOffer(offerIds, giftCardIds, response -> {
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (responseListener != null) {
                    responseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (responseListener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        responseListener.onCompletionSuccess();
                    } else {
                        responseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onCompletionFailure(getErrorMessage(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void getOfferRewardItem(String offerId, String locationId, CoreBaseDisposableResponseListener<RewardOfferResponse> coreBaseResponseListener) {
        // Loads the reward items of an offer at a location and hands the whole response to the
        // caller on success.
        PaymentApiManager.getOfferRewardItems(offerId, locationId, response -> {
        }, new Observer<RewardOfferResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (coreBaseResponseListener != null) {
                    coreBaseResponseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(RewardOfferResponse baseResponse) {
                if (coreBaseResponseListener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        coreBaseResponseListener.onCompletionSuccess(baseResponse);
                    } else {
                        coreBaseResponseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (coreBaseResponseListener != null) {
                    // HTTP errors are decoded with getBaseResponse. An unreadable body gives the
                    // generic message. A 400 whose service status equals "error", ignoring case,
                    // gives the localized item-not-available message. Any other HTTP error shows
                    // the body's service message, and non-HTTP errors give the generic message.
                    if (e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        BaseResponse errorResponse = getBaseResponse(e);
                        if (errorResponse == null) {
                            coreBaseResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                        else if (exception.code() == 400 && "error".equalsIgnoreCase(errorResponse.getServiceStatus())) {
                            String msg = EvretroApplication.getInstance().getString(R.string.offer_item_not_available_message1);
                            coreBaseResponseListener.onCompletionFailure(msg);
                        } else {
                            if (errorResponse != null) {
                                coreBaseResponseListener.onCompletionFailure(errorResponse.getServiceMessage());
                            } else {
                                coreBaseResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                            }
                        }
                    } else {
                        coreBaseResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds a user-facing message from a thrown error. For an HttpException with an error body,
     * the body is parsed as BaseResponse JSON, and its service message is used if it is non-empty.
     * In every other case, including a read or parse failure or an empty message, the localized
     * server_error string is returned.
     */
    private String getErrorMessage(Throwable e) {
        String errorMessage = getDefaultServerErrorMessage();
        if (e instanceof HttpException) {

            HttpException error = (HttpException) e;
            if (error.response() != null && error.response().errorBody() != null) {
                String jsonString;
                try {
                    // Reading an OkHttp response body consumes it. A given error should therefore
                    // be decoded by only one of getErrorMessage or getBaseResponse.
                    jsonString = Objects.requireNonNull(error.response().errorBody()).string();
                    final Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(jsonString, BaseResponse.class);
                    if (baseResponse != null) {
                        if (StringUtils.isNotEmpty(baseResponse.getServiceMessage())) {
                            errorMessage = baseResponse.getServiceMessage();
                        }
                    }

                } catch (Exception exception) {
                    //No need to worry if this fails
                }
            }
        }
        return errorMessage;
    }

    /**
     * Uses the same parsing as getErrorMessage but returns the parsed BaseResponse itself, so
     * callers can inspect status as well as message. Null means the error was not HTTP, had no
     * body, or could not be read or parsed. A parsed response is returned even when its message is
     * empty.
     */
    public static BaseResponse getBaseResponse(Throwable e) {
        if (e instanceof HttpException) {

            HttpException error = (HttpException) e;
            if (error.response() != null && error.response().errorBody() != null) {
                String jsonString;
                try {
                    jsonString = Objects.requireNonNull(error.response().errorBody()).string();
                    final Gson gson = new Gson();
                    return gson.fromJson(jsonString, BaseResponse.class);

                } catch (Exception exception) {
                    //No need to worry if this fails
                }
            }
        }
        return null;
    }

    /**
     * Shared fallback text for every failure without a usable server message, read from the string
     * resources through the application instance.
     */
    public static String getDefaultServerErrorMessage() {
        return EvretroApplication.getInstance().getString(R.string.server_error);
    }
}
