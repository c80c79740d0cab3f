/*
 * Holds the shopper result URL suffix as a constant private to this file.
 */
@file:JvmName("ACIMobilePaymentModuleKt")

package com.evretro.mobile.features.aci.di

private const val SHOPPER_RESULT_URL = ".payments://result"
