/*
 * Implemented by the screen that hosts item customization: its fragments reach the shared
 * customization state through it.
 */
package com.evretro.mobile.presentation.util;

public interface CustomizeCoordinator {

    ItemCustomizationCoordinator getCustomizationCoordinator();
}
