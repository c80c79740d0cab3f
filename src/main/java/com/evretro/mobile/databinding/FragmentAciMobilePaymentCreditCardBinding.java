/*
 * Holds typed references to the views of R.layout.fragment_aci_mobile_payment_credit_card: a
 * scroll view, a title, five custom text fields, a check box and a confirm button. The layout
 * declares no variables, so the abstract class has no setters, and its subclass only needs to
 * supply the views. Static inflate and bind methods create a binding or attach one to an existing
 * view. The simple ones pass the default component to the deprecated forms.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.widgets.buttons.EvretroButton;
import com.evretro.mobile.widgets.textfields.EvretroTextField;

public abstract class FragmentAciMobilePaymentCreditCardBinding extends ViewDataBinding {

    @NonNull
    public final EvretroButton mobilePaymentConfirmButton;

    /**
     * Its checked state is not bound, so code that holds the binding must read it directly.
     */
    @NonNull
    public final CheckBox mobilePaymentConsentCheckBox;

    @NonNull
    public final EvretroTextField mobilePaymentCreditCardNumberTextField;

    @NonNull
    public final EvretroTextField mobilePaymentCvvTextField;

    @NonNull
    public final EvretroTextField mobilePaymentExpirationDateTextField;

    @NonNull
    public final EvretroTextField mobilePaymentNameTextField;

    @NonNull
    public final ScrollView mobilePaymentScrollView;

    @NonNull
    public final TextView mobilePaymentTitleTextView;

    @NonNull
    public final EvretroTextField mobilePaymentZipTextField;

    /**
     * Each view is assigned once to a final field, so no reference can be replaced after
     * construction. The int is the number of observed fields.
     */
    protected FragmentAciMobilePaymentCreditCardBinding(Object _bindingComponent, View _root,
        int _localFieldCount, EvretroButton mobilePaymentConfirmButton,
        CheckBox mobilePaymentConsentCheckBox,
        EvretroTextField mobilePaymentCreditCardNumberTextField,
        EvretroTextField mobilePaymentCvvTextField,
        EvretroTextField mobilePaymentExpirationDateTextField,
        EvretroTextField mobilePaymentNameTextField, ScrollView mobilePaymentScrollView,
        TextView mobilePaymentTitleTextView, EvretroTextField mobilePaymentZipTextField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mobilePaymentConfirmButton = mobilePaymentConfirmButton;
        this.mobilePaymentConsentCheckBox = mobilePaymentConsentCheckBox;
        this.mobilePaymentCreditCardNumberTextField = mobilePaymentCreditCardNumberTextField;
        this.mobilePaymentCvvTextField = mobilePaymentCvvTextField;
        this.mobilePaymentExpirationDateTextField = mobilePaymentExpirationDateTextField;
        this.mobilePaymentNameTextField = mobilePaymentNameTextField;
        this.mobilePaymentScrollView = mobilePaymentScrollView;
        this.mobilePaymentTitleTextView = mobilePaymentTitleTextView;
        this.mobilePaymentZipTextField = mobilePaymentZipTextField;
    }

    /**
     * Uses the default component. With attachToRoot true the new root is added to root; with
     * false, root is used only for layout params.
     */
    @NonNull
    public static FragmentAciMobilePaymentCreditCardBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAciMobilePaymentCreditCardBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentAciMobilePaymentCreditCardBinding>inflateInternal(inflater, R.layout.fragment_aci_mobile_payment_credit_card, root, attachToRoot, component);
    }
    /**
     * No parent is given, so the caller must attach the returned root view.
     */
    @NonNull
    public static FragmentAciMobilePaymentCreditCardBinding inflate(
        @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes null and false, giving the same result as the overload with no parent.
     */
    @NonNull
    @Deprecated
    public static FragmentAciMobilePaymentCreditCardBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentAciMobilePaymentCreditCardBinding>inflateInternal(inflater, R.layout.fragment_aci_mobile_payment_credit_card, null, false, component);
    }
    /**
     * For a view already inflated from this layout; the cast assumes the layout id matches.
     */
    @NonNull
    public static FragmentAciMobilePaymentCreditCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated form that takes an explicit component and passes it along unchanged.
     */
    @Deprecated
    public static FragmentAciMobilePaymentCreditCardBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentAciMobilePaymentCreditCardBinding)bind(component, view, R.layout.fragment_aci_mobile_payment_credit_card);
    }
}
