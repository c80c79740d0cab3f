package com.evretro.mobile.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/**
 * Io dispatcher qualifier.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
