package com.evretro.mobile.presentation.fragment;

/**
 * Declares the hook an injection component uses to fill a ContactUsFragment's injected fields.
 */
public interface ContactUsFragment_GeneratedInjector {
  void injectContactUsFragment(ContactUsFragment contactUsFragment);
}
