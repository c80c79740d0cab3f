package com.evretro.mobile.presentation.model.menu;

/**
 * How a modifier group is shown on the item screens.
 */
public enum DisplayCode {
    SELECTION,
    FREESTYLE,
    CUSTOMIZATION
}
