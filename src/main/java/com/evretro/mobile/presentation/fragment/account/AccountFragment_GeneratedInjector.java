/*
 * Declares the single method through which dependencies are injected into an AccountFragment.
 */
package com.evretro.mobile.presentation.fragment.account;

public interface AccountFragment_GeneratedInjector {
  void injectAccountFragment(AccountFragment accountFragment);
}
