/*
 * Google Pay helper for the bag: builds the wallet client and the JSON requests that ask whether
 * Google Pay can be used and that load the customer's payment data for the bag's total. Card
 * data is tokenized for the payment gateway the bag pays through.
 */
package com.evretro.mobile.presentation.util;

import android.app.Activity;

import com.evretro.mobile.BuildConfig;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

public final class PaymentsUtil {

    /** Amounts are handed over in cents; the bag's total is multiplied by this. */
    public static final int CENTS_IN_A_UNIT = 100;

    private static final String PAYMENT_GATEWAY_NAME = "aciworldwide";
    private static final String PAYMENT_GATEWAY_MERCHANT_ID = BuildConfig.APPLICATION_ID;
    private static final String CURRENCY_CODE = "USD";
    private static final String COUNTRY_CODE = "US";
    private static final String[] SUPPORTED_NETWORKS = {"AMEX", "DISCOVER", "MASTERCARD", "VISA"};
    private static final String[] SUPPORTED_METHODS = {"PAN_ONLY", "CRYPTOGRAM_3DS"};

    private PaymentsUtil() {
    }

    /**
     * The wallet client; the test environment in debug builds.
     */
    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(BuildConfig.DEBUG ? WalletConstants.ENVIRONMENT_TEST : WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * The request asking whether the customer can pay with a card through Google Pay, or null
     * when it cannot be built.
     */
    public static JSONObject isReadyToPayRequest_2() {
        try {
            JSONObject request = getBaseRequest();
            request.put("allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod()));
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The request loading the customer's payment data for a total given in cents; empty when it
     * cannot be built.
     */
    public static Optional<JSONObject> getPaymentDataRequest(long priceCents) {
        try {
            JSONObject request = getBaseRequest();
            request.put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()));
            request.put("transactionInfo", getTransactionInfo(centsToString(priceCents)));
            return Optional.of(request);
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray(SUPPORTED_METHODS))
                .put("allowedCardNetworks", new JSONArray(SUPPORTED_NETWORKS));
        return new JSONObject().put("type", "CARD").put("parameters", parameters);
    }

    private static JSONObject getCardPaymentMethod() throws JSONException {
        JSONObject tokenizationParameters = new JSONObject()
                .put("gateway", PAYMENT_GATEWAY_NAME)
                .put("gatewayMerchantId", PAYMENT_GATEWAY_MERCHANT_ID);
        JSONObject tokenizationSpecification = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", tokenizationParameters);
        return getBaseCardPaymentMethod().put("tokenizationSpecification", tokenizationSpecification);
    }

    private static JSONObject getTransactionInfo(String price) throws JSONException {
        return new JSONObject()
                .put("totalPrice", price)
                .put("totalPriceStatus", "FINAL")
                .put("countryCode", COUNTRY_CODE)
                .put("currencyCode", CURRENCY_CODE);
    }

    private static String centsToString(long cents) {
        return new BigDecimal(cents)
                .divide(new BigDecimal(CENTS_IN_A_UNIT), 2, RoundingMode.HALF_EVEN)
                .toString();
    }
}
