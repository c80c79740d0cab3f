/*
 * Runs an AndroidX biometric prompt whose success releases a keystore cipher for either encrypting
 * or decrypting. The constructor builds the prompt and its dialog text once. Callers then invoke
 * authenticateWithEncryption or authenticateWithDecryption, which fetch an initialized cipher and
 * hand it to the prompt inside a CryptoObject. On success, that CryptoObject goes to
 * cryptoDataCallBack when one was supplied, and otherwise to the hosting EvretroActivity.
 */
package com.evretro.mobile.component.security

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evretro.mobile.component.security.model.BiometricPromptData
import com.evretro.mobile.core.crash.EvretroFingerprintException
import com.evretro.mobile.presentation.activity.EvretroActivity

class BioMetricUtil(
    val context: FragmentActivity,
    val fragment: Fragment? = null,
    val cryptoDataCallBack: ((BiometricPrompt.CryptoObject?) -> Unit)? = null,
    val biometricPromptData: BiometricPromptData,
) {
    private val cryptographyManager: CryptographyManager = CryptographyManager()

    /**
     * Fixed at construction: when a callback is supplied, every success goes to it and never to
     * the activity.
     */
    private var isNewSignupFlow = (cryptoDataCallBack != null)
    private var biometricPrompt: BiometricPrompt = createBiometricPrompt()
    private var promptInfo: BiometricPrompt.PromptInfo = createPromptInfo()

    companion object {
        const val KEY_FINGERPRINT = "evretro_fingerprint_key"
        const val KEY_IV = "encryption_iv_key"
    }

    private fun createBiometricPrompt(): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(context)

        val callback =
            object : BiometricPrompt.AuthenticationCallback() {
                // Only success is handled; failed attempts, errors and cancellation fall through
                // to the base callback and reach neither receiver. With no callback and a context
                // that is not a EvretroActivity, success is dropped as well.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)

                    if (isNewSignupFlow) {
                        cryptoDataCallBack?.invoke(result.cryptoObject)
                    } else {
                        if (context is EvretroActivity) {
                            context.onFingerprintSuccess(result.cryptoObject)
                        }
                    }
                }
            }

        // Passing the fragment ties the prompt to that fragment's lifecycle rather than to the
        // whole activity's.
        return if (fragment != null) {
            BiometricPrompt(fragment, executor, callback)
        } else {
            BiometricPrompt(context, executor, callback)
        }
    }

    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(biometricPromptData.title)
            .setDescription(biometricPromptData.description)
            .setSubtitle(biometricPromptData.subtitle)
            .setConfirmationRequired(biometricPromptData.isConfirmationRequired)
            .setNegativeButtonText(biometricPromptData.negativeButtonLabel)
            .build()
    }

    fun authenticateWithEncryption() {
        val cipher = cryptographyManager.getInitializedCipherForEncryption(KEY_FINGERPRINT)
        // A null cipher means no prompt is shown and nothing is reported to the caller.
        cipher?.let {
            biometricPrompt.authenticate(
                promptInfo,
                BiometricPrompt.CryptoObject(it),
            )
        }
    }

    @Throws(EvretroFingerprintException::class)
    fun authenticateWithDecryption() {
        val cipher = cryptographyManager.getInitializedCipherForDecryption(KEY_FINGERPRINT)
        // Unlike encryption, a missing cipher reaches the caller as an exception instead of being
        // skipped silently.
        if (cipher == null) {
            throw EvretroFingerprintException()
        }
        biometricPrompt.authenticate(
            promptInfo,
            BiometricPrompt.CryptoObject(cipher),
        )
    }
}
