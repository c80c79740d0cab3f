/*
 * Handles redemption of a typed code on the Take Your Shot screen. The view hands over its
 * EditText and applies the filters from setInputFilter, which insert dashes as the user types.
 * redeemCodeClick checks connectivity and sign-in, strips the dashes, checks the length and
 * subscribes to CustomerCore.redeemFPOCode, sending the success, error or progress state to the
 * ViewModelHandler. stop and dispose clear the stored references.
 */
package com.evretro.mobile.presentation.handlers;

import android.text.InputFilter;
import android.widget.EditText;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.network.util.NetworkUtil;
import com.evretro.mobile.presentation.contracts.TakeYourShotContract;
import com.evretro.mobile.presentation.util.RedemptionCodeErrorMap;

import io.reactivex.disposables.Disposable;

public class TakeYourShotEventHandler implements TakeYourShotContract.EventHandler, Disposable {

    /**
     * Passed as the error code with an empty message when the stripped code is shorter than
     * REDEEM_CODE_LENGTH.
     */
    private static final int REDEEM_ERROR_CODE_LENGTH = -1;
    /**
     * Minimum length of the code once dashes are removed.
     */
    private static final int REDEEM_CODE_LENGTH = 9;
    private TakeYourShotContract.ViewModelHandler mViewModelHandler;
    /**
     * Keeps the redemption subscription; dispose nulls it along with the other references.
     */
    private Disposable mDisposableRedeemFPOCode;
    private CustomerCore mCustomerCore;
    private EditText mEditText;
    private AnalyticsCore mAnalyticsCore;

    public TakeYourShotEventHandler(TakeYourShotContract.ViewModelHandler viewModelHandler) {

        mViewModelHandler = viewModelHandler;
        mCustomerCore = CoreConfig.customerCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    }

    @Override
    public void dispose() {

        if (mDisposableRedeemFPOCode != null) {
            mDisposableRedeemFPOCode.dispose();
        }
        mDisposableRedeemFPOCode = null;
        mViewModelHandler = null;
        mCustomerCore = null;
        mEditText = null;
    }

    @Override
    public boolean isDisposed() {

        // True only once the subscription, view handler, core and EditText are all null, which
        // dispose does.
        return mDisposableRedeemFPOCode == null
                && mViewModelHandler == null
                && mCustomerCore == null
                && mEditText == null;
    }

    @Override
    public void start() {
    /*Empty implementation*/
    }

    @Override
    public void stop() {

        dispose();
    }

    @Override
    public void redeemCodeClick(boolean isUserAuthenticated) {

        // With no network, the no-connection error is shown and the sign-in check is skipped.
        if (!NetworkUtil.isConnected()) {
            mViewModelHandler.showErrorMessage(RedemptionCodeErrorMap.NO_CONNECTION_ERROR,
                    EvretroApplication.getInstance().getString(R.string.no_connection_error));
        } else{
            if (isUserAuthenticated) {
                // Example: "ABC-DEF-GHI" becomes "ABCDEFGHI", nine characters, which passes
                // validateRedeemCode.
                String redeemCode = getEditText().getText().toString().replaceAll("-", "");
                if (validateRedeemCode(redeemCode)) {
                    mViewModelHandler.showProgressLoadingTakeYourShot();
                    mDisposableRedeemFPOCode = mCustomerCore
                            .redeemFPOCode(redeemCode)
                            .subscribe(response -> {
                                // On success only the first reward in the list is shown, using its
                                // title and subtitle.
                                if (response.isSuccessResponse()) {
                                    mViewModelHandler.showSuccessMessage(
                                            response.getRewardList().get(0).getTitle(),
                                            response.getRewardList().get(0).getSubTitle()
                                    );
                                } else {
                                    mAnalyticsCore.trackErrorModelEvent(
                                            "error",
                                            response.getServiceMessage(),
                                            false,
                                            "",
                                            "",
                                            ""
                                    );
                                    mViewModelHandler.showErrorMessage(response.getErrorCode(), response.getServiceMessage());
                                }
                                // The loader is hidden after either message, so both outcomes of
                                // the response clear it.
                                mViewModelHandler.hideProgressLoadingTakeYourShot();
                            }, e -> {
                                // On a stream error, a generic server error is shown under
                                // DEFAULT_SERVICE_ERROR and the message is logged.
                                mViewModelHandler.hideProgressLoadingTakeYourShot();
                                mViewModelHandler.showErrorMessage(RedemptionCodeErrorMap.DEFAULT_SERVICE_ERROR,
                                        EvretroApplication.getInstance().getString(R.string.server_error));
                                EvretroLog.Log("TakeYourShot: " + e.getMessage());
                            });
                }
                // The code itself is not logged, only its length
                EvretroLog.Log("TakeYourShot: code length " + redeemCode.length());
            } else {
                // A signed-out user is sent to login without the code being read or checked.
                mViewModelHandler.goToLogin();
            }
        }

    }

    @Override
    public void setEditText(EditText editText) {

        mEditText = editText;

    }

    @Override
    public InputFilter[] setInputFilter() {
        // A single typed space is dropped by returning an empty string, and returning null keeps
        // the typed text unchanged.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.toString().equals(" ")) {
                return "";
            } else {
                // Typing at index 3 or 7 puts a dash before the character. Example: with "ABC" in
                // the field, typing D gives "ABC-D"; with "ABC-DEF", typing G gives "ABC-DEF-G".
                if (source.length() > 0 && (dstart == 3 || dstart == 7)) {
                    return "-" + source;
                } else {
                    return null;
                }
            }
        };
        InputFilter[] filters = new InputFilter[2];
        // 11 allows nine code characters plus the two inserted dashes.
        filters[0] = new InputFilter.LengthFilter(11);
        filters[1] = filter;
        return filters;
    }

    public EditText getEditText() {

        return mEditText;
    }

    private boolean validateRedeemCode(String redeemCode) {

        boolean isValid = false;
        // The length check reports its own error to the view, so the caller only needs the boolean
        // result.
        if (!redeemCode.isEmpty() && redeemCode.length() >= REDEEM_CODE_LENGTH) {
            isValid = true;
        } else {
            mViewModelHandler.showErrorMessage(REDEEM_ERROR_CODE_LENGTH, "");
        }

        return isValid;
    }

}
