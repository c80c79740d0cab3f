/*
 * Runs a proof-of-work handshake with the server: it fetches a challenge, solves it on a
 * background thread with an Argon2-based solver, and posts the result to a verify endpoint. All
 * state lives in the companion. isChallengeStarted blocks overlapping runs from initialization
 * until cleanup, and a main-thread timeout races the solver thread, with isTimeout deciding which
 * of them reports. Every finished run calls cleanup before the stored listener, and a successful
 * verify arms JWTObserver to start the next handshake after JWTUtils.getRefreshTime; the observer
 * re-checks that time whenever the app returns to the foreground.
 */
package com.evretro.mobile.component.security

import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.util.JWTUtils
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.requests.pow.PowVerifyChallengeRequestBody
import com.evretro.mobile.model.responses.PowChallengeResponse
import com.evretro.mobile.network.retrofit.managers.DigitalServicesApiManager
import com.evretro.mobile.persistence.repository.SecuritySecurePreferences
import com.evretro.proofofworkandroidmodule.LibSodiumArgon2Provider
import com.evretro.proofofworkjava.ChallengeImpl
import com.evretro.proofofworkjava.ProofOfWorkSolverImpl
import com.evretro.proofofworkjava.Solution

class PowManager {
    companion object {
        /**
         * Listener of the most recently started run; it is replaced on every run, and runs started
         * by JWTObserver store null, so their results reach no caller.
         */
        internal var coreBaseResponseListener: CoreBaseResponseListener<Boolean>? = null
        /**
         * The solver gets five seconds before the main-thread timeout reports a failed solve.
         */
        private const val TIMEOUT_MILLI_SECOND = 5000L
        /**
         * Start time in milliseconds, used only to log the total handshake time after verify.
         */
        internal var operationTime = 0L
        var isChallengeStarted: Boolean = false
        /**
         * Written by whichever of the solver thread and the timeout runnable finishes, and reset
         * to null by cleanup.
         */
        var solution: Solution? = null
        private var runnable: Runnable? = null
        private var thread: Thread? = null
        private var timeoutHandler: Handler? = null
        /**
         * Set by the timeout runnable so the solver thread's finally block does not report a
         * second result.
         */
        private var isTimeout = false
        val observer = JWTObserver()

        /*
        entry point
         */
        fun initialization(coreBaseResponseListener: CoreBaseResponseListener<Boolean>?) {
            // With the feature turned off in secure preferences, the method returns without
            // calling the listener.
            if (!SecuritySecurePreferences().isPowEnabled) {
                EvretroLog.Log("POW disabled")
                return
            }
            // A call made while a run is in progress returns at once; its listener is neither
            // stored nor called.
            if (isChallengeStarted) {
                return
            }
            isChallengeStarted = true

            // Stored in the companion because the callbacks below and the verify step read it from
            // there.
            PowManager.coreBaseResponseListener = coreBaseResponseListener

            operationTime = System.currentTimeMillis()

            EvretroLog.Log("GetChallenge")

            DigitalServicesApiManager.powGetChallenge(object :
                CoreBaseResponseListener<PowChallengeResponse> {
                override fun onCompletionSuccess(response: PowChallengeResponse?) {
                    // A null challenge is reported as a failure with no message.
                    if (response != null) {
                        solveChallenge(response)
                    } else {
                        cleanup()
                        PowManager.coreBaseResponseListener?.onCompletionFailure(null)
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    cleanup()
                    PowManager.coreBaseResponseListener?.onCompletionFailure(failureMessage)
                }
            })
        }

        /**
         * Timer that restarts the handshake with a null listener; like the token observers it uses
         * a main-looper Handler and pauses while the app is stopped.
         */
        class JWTObserver : LifecycleObserver, Runnable {
            private val handler = Handler(Looper.getMainLooper())
            fun callHandler() {
                handler.removeCallbacksAndMessages(null)
                // The delay is read from JWTUtils.getRefreshTime each time the timer is armed.
                handler.postDelayed(this, JWTUtils.getRefreshTime)
            }

            override fun run() {
                EvretroLog.Log("Runnable status Activity Run")
                initialization(null)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                EvretroLog.Log("Runnable status Activity Resumed")
                handler.removeCallbacksAndMessages(null)

                // A remaining time of zero or less means a refresh is already due, so the
                // handshake starts now instead of being scheduled.
                if (JWTUtils.getRefreshTime <= 0)
                    initialization(null)
                else
                    handler.postDelayed(this, JWTUtils.getRefreshTime)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                EvretroLog.Log("Runnable status Activity Stop")
                handler.removeCallbacksAndMessages(null)
            }
        }

        /**
         * The solver runs on a plain thread so the main thread stays free while the five-second
         * timeout is pending.
         */
        internal fun solveChallenge(challenge: PowChallengeResponse) {
            EvretroLog.Log("solveChallenge")

            runnable = Runnable {
                try {
                    solution =
                        ProofOfWorkSolverImpl().also { it ->
                            it.externalArgon2Provider =
                                LibSodiumArgon2Provider()
                        }.solve(
                            getChallengeObject(challenge)
                        )
                    EvretroLog.Log("Solution: $solution")
                } catch (e: Exception) {
                    solution = null
                    EvretroLog.LogError(e.toString())
                } finally {
                    // Removes the pending timeout callback before this thread reports its result.
                    timeoutHandler?.removeCallbacksAndMessages(null)
                    if (!isTimeout) {
                        // In this case handleSolution and the verify request are started from the
                        // solver thread, not the main thread.
                        handleSolution(challenge, solution)
                    }
                }
            }

            thread = Thread(runnable)
            thread?.start() //Start

            EvretroLog.Log("solver Thread Started")

            val timeoutRunnable = Runnable {
                EvretroLog.LogError("*** TIMEOUT")
                // Set before the interrupt so the solver's finally block skips its own report if
                // it runs later.
                isTimeout = true
                // Interrupt only signals the thread; the solver keeps running until it reacts to
                // the signal or finishes.
                thread?.interrupt()
                solution = null
                handleSolution(challenge, solution)
            }

            // Reset for this run before the timeout is armed.
            isTimeout = false
            timeoutHandler = Handler(Looper.getMainLooper())
            timeoutHandler?.postDelayed(timeoutRunnable, TIMEOUT_MILLI_SECOND)
        }

        /**
         * Both outcomes are sent to verify: a solution sends its value, calculation time and
         * success flag, while a missing one sends nulls and false.
         */
        private fun handleSolution(challenge: PowChallengeResponse, solution: Solution?) {
            if (solution != null) {
                EvretroLog.Log("solveChallenge SUCCESS!!!")
                callVerifyChallengeApi(
                    challenge,
                    solution.solution,
                    solution.calculationTime,
                    solution.isSuccess
                )
            } else {
                EvretroLog.LogError("*** solveChallenge FAIL")
                callVerifyChallengeApi(challenge, null, null, false)
            }
        }

        private fun callVerifyChallengeApi(
            challenge: PowChallengeResponse,
            solution: Long?,
            calculationTime: Long?,
            success: Boolean
        ) {
            EvretroLog.Log("VerifyChallenge")

            DigitalServicesApiManager.powVerifyChallenge(object :
                    CoreBaseResponseListener<Boolean> {
                    // Any server reply, true or false, is passed to the caller as true, and the
                    // next handshake is then scheduled.
                    override fun onCompletionSuccess(response: Boolean?) {
                        EvretroLog.Log("VerifyChallenge Response ${if (response == true) "SUCCESS!!!" else "FAIL"}")

                        val operationDone = System.currentTimeMillis()
                        val totalTime = operationDone - operationTime
                        EvretroLog.Log("TOTAL TIME (millisecond): $totalTime")

                        // Cleanup comes before the listener, so a handshake started from inside
                        // the callback is not blocked by isChallengeStarted.
                        cleanup()

                        coreBaseResponseListener?.onCompletionSuccess(true)

                        observer.callHandler()
                    }

                    // A failed verify ends the run without arming JWTObserver; the next attempt
                    // waits for a foreground start or another initialization call.
                    override fun onCompletionFailure(failureMessage: String?) {
                        EvretroLog.LogError("*** VerifyChallenge FAIL")
                        cleanup()
                        coreBaseResponseListener?.onCompletionFailure(failureMessage)
                    }
                },
                getSolutionRequestObject(
                    challenge,
                    solution,
                    calculationTime,
                    success
                )
            )
        }

        /*
        ChallengeImpl
         */
        private fun getChallengeObject(challenge: PowChallengeResponse): ChallengeImpl =
            ChallengeImpl().apply {
                // Missing numeric fields become zero in the challenge handed to the solver.
                algorithmId = challenge.algorithmId?.toInt() ?: 0
                clientDeviceId = challenge.clientDeviceId
                derivedLength = challenge.derivedLength?.toInt() ?: 0
                inversionLength = challenge.inversionLength?.toInt() ?: 0
                iterationDifficulty = challenge.iterationDifficulty?.toInt() ?: 0
                memoryDifficulty = challenge.memoryDifficulty?.toLong() ?: 0
                parallelismDifficulty = challenge.parallelismDifficulty?.toInt() ?: 0
                serverSignature = challenge.serverSignature
                serverSigningKey = challenge.serverSigningKey
                serverTime = challenge.serverTime?.toLong() ?: 0L
                timeout = challenge.timeout?.toLong() ?: 0

                // The salt arrives as Base64 text and is decoded to raw bytes for the solver.
                this.salt = Base64.decode(challenge.salt, Base64.DEFAULT)
            }

        private fun getSolutionRequestObject(
            challenge: PowChallengeResponse,
            solution: Long?,
            calculationTime: Long?,
            success: Boolean
        ): PowVerifyChallengeRequestBody =
            PowVerifyChallengeRequestBody().apply {
                this.calculationTime = calculationTime
                this.solution = solution
                this.success = success
                this.challenge = challenge
            }

        /**
         * Resets the shared state so the next initialization can start; the thread reference is
         * dropped without interrupting it, and operationTime goes back to zero.
         */
        internal fun cleanup() {
            thread = null
            runnable = null
            timeoutHandler = null
            solution = null
            operationTime = 0
            isChallengeStarted = false
        }
    }
}
