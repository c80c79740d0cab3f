/*
 * Which variant of a feature a toggle runs: the default one or the alternative one.
 */
package com.evretro.mobile.config.feature;

public enum Decision {
    defaultFeature,
    alternativeFeature
}
