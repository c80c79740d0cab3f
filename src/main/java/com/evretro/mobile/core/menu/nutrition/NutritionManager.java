/*
 * Singleton that turns a nutrition request for one or more bag items into a single call to
 * NutritionApiManager and reduces the reply to one NutritionData. The single-item form wraps the
 * item in a list and goes through the list form. The answer comes through the Observer: onNext
 * reports the first entry or the service message, and onError reports a fixed server-error string.
 */
package com.evretro.mobile.core.menu.nutrition;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.model.menu.NutritionDataWrapper;
import com.evretro.mobile.network.retrofit.managers.NutritionApiManager;
import com.evretro.mobile.presentation.model.bag.BagItem;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Implementation of {@link NutritionCore}: asks the nutrition service for the facts of the items
 * as customized and hands the first entry of the reply to the listener.
 */
public class NutritionManager implements NutritionCore {

    /**
     * volatile together with the double-checked lock makes a thread that reads sInstance outside
     * the lock see a fully built instance.
     */
    private static volatile NutritionManager sInstance;

    public static NutritionManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (sInstance == null) {
            synchronized (NutritionManager.class) {
                if (sInstance == null)
                    sInstance = new NutritionManager();
            }
        }
        return sInstance;
    }

    private NutritionManager() {
    }

    @Override
    public void getNutritionData(BagItem bagItem, CoreBaseResponseListener<NutritionData> listener) {
        // singletonList gives a one-element list that cannot be changed.
        getNutritionData(Collections.singletonList(bagItem), listener);
    }

    @Override
    public void getNutritionData(List<BagItem> bagItems, final CoreBaseResponseListener<NutritionData> listener) {
        NutritionApiManager.Companion.getNutritionData(bagItems, new Consumer<NutritionDataWrapper>() {
            @Override
            public void accept(NutritionDataWrapper nutritionDataWrapper) {
            }
        }, new Observer<NutritionDataWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(NutritionDataWrapper nutritionDataWrapper) {
                // With no listener, the reply is received and dropped.
                if (listener == null) {
                    return;
                }
                List<NutritionData> nutrition = nutritionDataWrapper.getNutrition();
                // A success reply with three entries hands entry 0 to the listener and drops the
                // other two; a success reply with an empty or null list is reported as a failure
                // with its service message.
                if (nutritionDataWrapper.isSuccessResponse() && nutrition != null && !nutrition.isEmpty()) {
                    listener.onCompletionSuccess(nutrition.get(0));
                } else {
                    listener.onCompletionFailure(nutritionDataWrapper.getServiceMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // The Throwable is not passed on; a listener gets the server_error string from
                    // the application's resources whatever the error was.
                    listener.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.server_error));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
