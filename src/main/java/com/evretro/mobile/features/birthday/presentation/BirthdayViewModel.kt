/*
 * Updates the signed-in user's birthday on the server and reports progress through
 * profileUpdateLiveData as a ViewState: loading first, then success or failure from the core's
 * listener. updateBirthday changes the user object returned by CustomerCore before sending its
 * profile, so the new birthday is set on that object even if the request fails. close records in
 * SharedPreferences that the first-time rewards flag is now false. Subscriptions from the request
 * go into the injected DisposableManager.
 */
package com.evretro.mobile.features.birthday.presentation

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import io.reactivex.disposables.Disposable
import javax.inject.Inject

internal class BirthdayViewModel @Inject constructor(
    private val customerCore: CustomerCore,
    private val sharedPreferences: SharedPreferences,
    private val disposableManager: DisposableManager
) : ViewModel() {
    private val _profileUpdateLiveData = MutableLiveData<ViewState<Boolean>>()
    /**
     * The activity observes this read-only view, and only this class posts states.
     */
    val profileUpdateLiveData: LiveData<ViewState<Boolean>> = _profileUpdateLiveData.asLiveData()

    /**
     * Expects a non-empty server-format date, although an empty string is passed through
     * unchanged. The loyalty flag read from the same user is forwarded with the profile.
     */
    fun updateBirthday(birthday: String) {
        val user = customerCore.retrieveCurrentUser()
        user.birthday = birthday
        // Posted before the request, so the activity shows its progress dialog before any result
        // can arrive.
        _profileUpdateLiveData.postLoading()
        customerCore.updateProfileData(user.asUserProfile(),
            createProfileListener(disposableManager), user.getmIsLoyaltyProfile())
    }

    fun close() {
        // Uses apply, so the write happens in the background without reporting errors.
        sharedPreferences.edit().putBoolean(USER_FIRST_TIME_ON_REWARDS, false).apply()
    }

    /**
     * Bridges the core's callbacks to LiveData. The post functions are used because the callbacks
     * may not run on the main thread.
     */
    private fun createProfileListener(disposableManager: DisposableManager) = object : CoreBaseDisposableResponselessListener {
        override fun onCompletionSuccess() {
            _profileUpdateLiveData.postSuccess(true)
        }

        override fun onCompletionFailure(failureMessage: String?) {
            _profileUpdateLiveData.postFailure(EvretroError(message = failureMessage))
        }

        // Each subscription is handed to the manager, which owns its disposal.
        override fun onSubscribe(d: Disposable) {
            disposableManager.add(d)
        }
    }
}
