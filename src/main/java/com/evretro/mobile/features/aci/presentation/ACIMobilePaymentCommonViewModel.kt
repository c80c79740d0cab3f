/*
 * Validates card expiry dates and postal codes for the ACI mobile payment screens, and maps
 * network results into view states for subclasses. An expiry string is split into month and year
 * and checked locally against the current month. Only if that passes is it handed, with a
 * four-digit year, to the injected validator. Postal codes get the US or Canadian pattern from the
 * device region before the validator checks them.
 */
package com.evretro.mobile.features.aci.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator
import com.evretro.mobile.network.model.NetworkCallbackState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

open class ACIMobilePaymentCommonViewModel(
    private val aciMobilePaymentValidator: ACIMobilePaymentValidator
) : ViewModel() {

    companion object {
        const val CREDIT_CARD_US_ZIPCODE_PATTERN = "^([0-9]{5})(?:[-\\s]*([0-9]{4}))?$"
        const val CREDIT_CARD_CA_ZIPCODE_PATTERN = "^[A-Za-z]\\d[A-Za-z][ ]?\\d[A-Za-z]\\d$"
        const val SLASH = "/"
        const val FIRST_DAY = "01"
        const val BASE_YEAR = 20
    }

    private val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    /**
     * A null value counts as false, so a LiveData that was never set is not valid.
     */
    @JvmName("isMutableValueValid")
    protected fun MutableLiveData<Boolean>.isMutableValid(): Boolean = isMutableValid(this)

    protected fun isMutableValid(liveData: MutableLiveData<Boolean>): Boolean {
        return liveData.value == true
    }

    protected fun validateExpiryDate(expirationDate: String): Boolean {
        val monthYear = extractMonthYearFromDate(expirationDate)
        // The inner return exits validateExpiryDate directly, so the elvis fallback only applies
        // when no month/year pair could be extracted.
        return monthYear?.run {
            return !isInvalidDate(this) &&
                    aciMobilePaymentValidator.validateExpirationDate(
                        this.first,
                        this.second.setBaseYear()
                    )
        } ?: false
    }

    /**
     * "12/25" gives ("12", "25"). A string with no slash throws on the second index and yields
     * null. Parts after a second slash are ignored.
     */
    protected fun extractMonthYearFromDate(expirationDate: String): Pair<String, String>? {
        return try {
            val splitChar = expirationDate.split(SLASH)
            val month = splitChar[0]
            val year = splitChar[1]
            Pair(month, year)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * The month must have two digits to match MM, so ("7", "29") fails to parse and counts as
     * invalid.
     */
    private fun isInvalidDate(monthYear: Pair<String, String>): Boolean {
        return try {
            val date = (FIRST_DAY + SLASH + monthYear.first + SLASH + monthYear.second.setBaseYear()).run {
                LocalDate.parse(this, formatter)
            }
            // Comparing with the first day of the current month lets a card that expires this
            // month pass.
            date.isBefore(LocalDate.now().withDayOfMonth(1))
        } catch (ex: Exception) {
            true
        }
    }

    /**
     * The US pattern takes "12345" or "12345-6789". The Canadian one takes "A1B 2C3" with an
     * optional space.
     */
    protected fun validateZipCode(zipCode: String): Boolean {
        val zipCodePattern = if (shouldUseUsZipCode()) CREDIT_CARD_US_ZIPCODE_PATTERN.toRegex()
        else CREDIT_CARD_CA_ZIPCODE_PATTERN.toRegex()
        return aciMobilePaymentValidator.validatePostalZipCode(zipCode, zipCodePattern)
    }

    protected fun <T> handleNetworkCallbackState(networkCallbackState: NetworkCallbackState<T>): ViewState<T> {
        return when (networkCallbackState) {
            is NetworkCallbackState.CompletionFailure -> ViewState.failure(networkCallbackState.error)
            is NetworkCallbackState.CompletionSuccess -> ViewState.success(networkCallbackState.data)
        }
    }

    // Expands a two-digit year to a four-digit one
    private fun String.setBaseYear(): String {
        return "$BASE_YEAR$this"
    }

    /**
     * Every non-US region, not only Canada, gets the Canadian postal pattern.
     */
    fun shouldUseUsZipCode(): Boolean {
        return LocaleUtil.isUSRegion()
    }
}
