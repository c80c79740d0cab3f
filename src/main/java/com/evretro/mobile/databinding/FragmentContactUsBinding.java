/*
 * Exposes the contact-us screen's views as final fields: three text views for live chat, feedback
 * and phone, plus headers, an item view and several dividers. Static inflate overloads turn
 * R.layout.fragment_contact_us into a binding, and bind wraps a view already inflated from it. The
 * component-less forms supply DataBindingUtil.getDefaultComponent() and defer to the deprecated
 * forms, which call into ViewDataBinding. The protected constructor, reached only from a subclass,
 * stores each view once.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public abstract class FragmentContactUsBinding extends ViewDataBinding {
  @NonNull
  public final View chatDivider;

  @NonNull
  public final IntroRegularTextView contactUsFeedbackText;

  @NonNull
  public final IntroRegularTextView contactUsLiveChatText;

  @NonNull
  public final IntroRegularTextView contactUsPhoneText;

  /**
   * Headers, dividers and itemContactUs are typed only as View, so callers get no subtype methods
   * without a cast.
   */
  @NonNull
  public final View headerAllOtherInquiries;

  @NonNull
  public final View headerDeliveryOrders;

  @NonNull
  public final View itemContactUs;

  @NonNull
  public final View leaveMessageDivider;

  @NonNull
  public final View viewOffWhiteDivider;

  @NonNull
  public final View viewOffWhiteDivider1;

  @NonNull
  public final View viewOffWhiteDivider2;

  @NonNull
  public final View viewOffWhiteDivider3;

  protected FragmentContactUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View chatDivider, IntroRegularTextView contactUsFeedbackText,
      IntroRegularTextView contactUsLiveChatText, IntroRegularTextView contactUsPhoneText,
      View headerAllOtherInquiries, View headerDeliveryOrders, View itemContactUs,
      View leaveMessageDivider, View viewOffWhiteDivider, View viewOffWhiteDivider1,
      View viewOffWhiteDivider2, View viewOffWhiteDivider3) {
    // The parameter order here fixes the order in which a subclass must pass views; swapping two
    // same-typed View arguments would still compile but wire the wrong views to these fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.chatDivider = chatDivider;
    this.contactUsFeedbackText = contactUsFeedbackText;
    this.contactUsLiveChatText = contactUsLiveChatText;
    this.contactUsPhoneText = contactUsPhoneText;
    this.headerAllOtherInquiries = headerAllOtherInquiries;
    this.headerDeliveryOrders = headerDeliveryOrders;
    this.itemContactUs = itemContactUs;
    this.leaveMessageDivider = leaveMessageDivider;
    this.viewOffWhiteDivider = viewOffWhiteDivider;
    this.viewOffWhiteDivider1 = viewOffWhiteDivider1;
    this.viewOffWhiteDivider2 = viewOffWhiteDivider2;
    this.viewOffWhiteDivider3 = viewOffWhiteDivider3;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects fragment_contact_us; component is forwarded unchanged.
    return ViewDataBinding.<FragmentContactUsBinding>inflateInternal(inflater, R.layout.fragment_contact_us, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false yields a detached view that the caller places itself.
    return ViewDataBinding.<FragmentContactUsBinding>inflateInternal(inflater, R.layout.fragment_contact_us, null, false, component);
  }

  public static FragmentContactUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactUsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for view, so view must have been inflated from fragment_contact_us.
    return (FragmentContactUsBinding)bind(component, view, R.layout.fragment_contact_us);
  }
}
