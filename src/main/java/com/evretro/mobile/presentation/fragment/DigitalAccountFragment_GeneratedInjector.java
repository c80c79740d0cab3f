/*
 * Hilt entry point installed in the fragment component; its single method lets Hilt inject
 * dependencies into a DigitalAccountFragment instance.
 */
package com.evretro.mobile.presentation.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DigitalAccountFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DigitalAccountFragment_GeneratedInjector {
  void injectDigitalAccountFragment(DigitalAccountFragment digitalAccountFragment);
}
