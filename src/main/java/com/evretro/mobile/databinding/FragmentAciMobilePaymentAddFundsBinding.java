/*
 * Holds typed references to the views of R.layout.fragment_aci_mobile_payment_add_funds: a scroll
 * view, two text views, a list, a section title, five custom text fields, a constraint group and a
 * confirm button. The layout declares no variables, so the class only carries view fields set once
 * through the protected constructor. Static factories create a binding or attach one to an
 * existing view. The simple overloads pass the default binding component to the deprecated
 * overloads that take it explicitly.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.widgets.buttons.EvretroButton;
import com.evretro.mobile.widgets.textfields.EvretroTextField;

public abstract class FragmentAciMobilePaymentAddFundsBinding extends ViewDataBinding {

    @NonNull
    public final TextView addFundsAddFundsDescriptionTextView;

    /**
     * The binding sets no adapter or layout manager here; the owning screen must supply both.
     */
    @NonNull
    public final RecyclerView addFundsAddFundsRecyclerView;

    @NonNull
    public final TextView addFundsAddFundsTitleTextView;

    @NonNull
    public final EvretroButton addFundsConfirmButton;

    @NonNull
    public final EvretroTextField addFundsCreditCardNumberTextField;

    @NonNull
    public final TextView addFundsCreditCardSectionTitleTextView;

    @NonNull
    public final EvretroTextField addFundsCvvTextField;

    @NonNull
    public final EvretroTextField addFundsExpirationDateTextField;

    @NonNull
    public final EvretroTextField addFundsNameTextField;

    /**
     * A constraint Group, so its visibility applies to every view it references; the binding
     * itself never changes it.
     */
    @NonNull
    public final Group addFundsOneTimePaymentGroup;

    @NonNull
    public final ScrollView addFundsScrollView;

    @NonNull
    public final EvretroTextField addFundsZipTextField;

    /**
     * The parameter order fixes the order in which the subclass must pass its mapped views. The
     * int is the number of observed fields, which the subclass sets to zero.
     */
    protected FragmentAciMobilePaymentAddFundsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView addFundsAddFundsDescriptionTextView, RecyclerView addFundsAddFundsRecyclerView,
        TextView addFundsAddFundsTitleTextView, EvretroButton addFundsConfirmButton,
        EvretroTextField addFundsCreditCardNumberTextField,
        TextView addFundsCreditCardSectionTitleTextView, EvretroTextField addFundsCvvTextField,
        EvretroTextField addFundsExpirationDateTextField, EvretroTextField addFundsNameTextField,
        Group addFundsOneTimePaymentGroup, ScrollView addFundsScrollView,
        EvretroTextField addFundsZipTextField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addFundsAddFundsDescriptionTextView = addFundsAddFundsDescriptionTextView;
        this.addFundsAddFundsRecyclerView = addFundsAddFundsRecyclerView;
        this.addFundsAddFundsTitleTextView = addFundsAddFundsTitleTextView;
        this.addFundsConfirmButton = addFundsConfirmButton;
        this.addFundsCreditCardNumberTextField = addFundsCreditCardNumberTextField;
        this.addFundsCreditCardSectionTitleTextView = addFundsCreditCardSectionTitleTextView;
        this.addFundsCvvTextField = addFundsCvvTextField;
        this.addFundsExpirationDateTextField = addFundsExpirationDateTextField;
        this.addFundsNameTextField = addFundsNameTextField;
        this.addFundsOneTimePaymentGroup = addFundsOneTimePaymentGroup;
        this.addFundsScrollView = addFundsScrollView;
        this.addFundsZipTextField = addFundsZipTextField;
    }

    /**
     * Uses the default component. With attachToRoot true the inflated root is added to root;
     * otherwise root only supplies layout params.
     */
    @NonNull
    public static FragmentAciMobilePaymentAddFundsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts any component object and passes it to inflateInternal together with this layout's
     * id.
     */
    @NonNull
    @Deprecated
    public static FragmentAciMobilePaymentAddFundsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAciMobilePaymentAddFundsBinding>inflateInternal(inflater, R.layout.fragment_aci_mobile_payment_add_funds, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the caller attaches the returned root view itself.
     */
    @NonNull
    public static FragmentAciMobilePaymentAddFundsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAciMobilePaymentAddFundsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentAciMobilePaymentAddFundsBinding>inflateInternal(inflater, R.layout.fragment_aci_mobile_payment_add_funds, null, false, component);
    }
    /**
     * Binds a view already inflated from this layout; the cast assumes the view really belongs to
     * this layout.
     */
    @NonNull
    public static FragmentAciMobilePaymentAddFundsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as bind(view), but with an explicit component.
     */
    @Deprecated
    public static FragmentAciMobilePaymentAddFundsBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentAciMobilePaymentAddFundsBinding)bind(component, view, R.layout.fragment_aci_mobile_payment_add_funds);
    }
}
