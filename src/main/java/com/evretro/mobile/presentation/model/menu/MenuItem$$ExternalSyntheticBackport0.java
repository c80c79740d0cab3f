/*
 * Declares an empty final class that has no fields or methods.
 */
package com.evretro.mobile.presentation.model.menu;

public final class MenuItem$$ExternalSyntheticBackport0 {
}
