/*
 * Base of the settings-area screens that show their own title in the app toolbar (contact us):
 * an EvretroFragment, whose configureToolbar, progress dialog and live-agent callback they use.
 */
package com.evretro.mobile.presentation.fragment;

public abstract class BaseToolbarFragment extends EvretroFragment {
}
