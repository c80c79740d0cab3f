/*
 * Exception that requires a message and hands it to Exception.
 */
package com.evretro.mobile.core.notification.medallia.model

data class MedalliaVOCException(override val message: String) : Exception(message)
