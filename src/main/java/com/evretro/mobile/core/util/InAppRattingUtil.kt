/*
 * Decides whether to show Google Play's in-app review dialog, and shows it.
 * checkLastInAppDialogDisplayDate reads the last display date from a private SharedPreferences
 * file. When no date is stored, or when enough whole days have passed, it calls
 * showAppRattingDialog, which first requests and then launches the review flow. Only a successful
 * launch leads to saveNewLastDate, which writes the current date back under the same file and key,
 * so the check and the save share that one stored value.
 */
package com.evretro.mobile.core.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.play.core.review.ReviewManagerFactory
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.presentation.fragment.RewardsStoreFragment
import com.evretro.mobile.presentation.util.PresentationUtil
import java.util.Calendar

/**
 * InAppRatting Utility
 *
 * Class offers the in-app dialog logic
 *
 */
class InAppRattingUtil {

    /**
     * checkLastInAppDialogDisplayDate
     * Check the last date the in-app ratting dialog was displayed and show it again
     * if the elapsed days reach the minimum specified in remote config
     *
     * @param activity dialog context
     */
    fun checkLastInAppDialogDisplayDate(activity: Activity) {
        // The file is named after RewardsStoreFragment's class name; saveNewLastDate must use the
        // same name and key, or the date written there would never be read here.
        val preferences = activity.getSharedPreferences(
            RewardsStoreFragment::class.java.name,
            Context.MODE_PRIVATE
        )
        val lastDateString = preferences.getString("lastInAppDialogDate", "")
        // A missing or empty value means no date was ever saved, so the dialog is shown straight
        // away.
        if (TextUtils.isEmpty(lastDateString)) {
            showAppRattingDialog(activity)
        } else {
            val lastDate = PresentationUtil.parseLocaleTime(lastDateString)
            // If the stored text cannot be parsed, nothing is shown and no date is rewritten on
            // this call.
            if (lastDate != null) {
                val diff = (Calendar.getInstance().time.time - lastDate.time) /1000
                // Milliseconds become seconds, then whole days through integer division, so 10
                // days and 23 hours counts as 10; with a remote value of 10 the dialog shows, and
                // with 11 it does not.
                if ((diff/60/60/24) >= RemoteConfigValues.inAppReview) {
                    showAppRattingDialog(activity)
                }
            }
        }
    }

    /**
     * showAppRattingDialog
     * request and launch the in-app review flow
     */
    private fun showAppRattingDialog(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { taskRequest ->
          if (taskRequest.isSuccessful) {
            val reviewInfo = taskRequest.result
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener {
              // Only a successful completion stores a new date; cancellation and failure keep the
              // old one, so the interval is measured from the last successful launch.
              if (it.isSuccessful) {
                saveNewLastDate(activity)
              }
            }
            flow.addOnCanceledListener {
                // Do Nothing
            }
            flow.addOnFailureListener { exception ->
              EvretroLog.Log(exception.message)
            }
          }
        }
    }

    /**
     * saveNewLastDate
     * save the current date in shared preferences when the review flow completes
     */
    private fun saveNewLastDate(activity: Activity) {
        val currentDate = PresentationUtil.toShortLocaleDate(Calendar.getInstance().time)
        val preferences = activity.getSharedPreferences(
            RewardsStoreFragment::class.java.name,
            Context.MODE_PRIVATE
        )
        // apply writes asynchronously, which is enough because the value is only read on a later
        // check.
        preferences.edit().putString("lastInAppDialogDate", currentDate).apply()
    }
}
