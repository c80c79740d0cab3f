/*
 * A Throwable for remote config failures that always requires a message.
 */
package com.evretro.mobile.core.crash

class EvretroRemoteConfigException(message: String) : Throwable(message)
