/*
 * A Throwable subclass with no message or cause, so it carries only its captured stack trace.
 */
package com.evretro.mobile.core.crash

class EvretroFingerprintException() : Throwable(
)
