/*
 * Exposes the views of the include_bag_single_preview layout as public final fields, so callers
 * can show, hide or fill them directly. Most views come in pairs: a name and the same name ending
 * in 2, with the same type. Static factories inflate the layout or bind an existing view. The
 * short overloads pass DataBindingUtil.getDefaultComponent() to the deprecated forms, which call
 * ViewDataBinding.inflateInternal or bind with R.layout.include_bag_single_preview.
 */
package com.evretro.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Declares no binding variables, so all content is set by calling code through the view fields. A
 * concrete subclass supplies the lookup of those views.
 */
public abstract class IncludeBagSinglePreviewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bagItemLinearLayout;
    @NonNull
    public final LinearLayout bagItemLinearLayout2;
    /**
     * CircleImageView comes from the de.hdodenhof circleimageview library and is used here like
     * any ImageView.
     */
    @NonNull
    public final CircleImageView bagItemMainImage;
    @NonNull
    public final CircleImageView bagItemMainImage2;
    @NonNull
    public final ConstraintLayout bagPreview;
    @NonNull
    public final Button bagPreviewCtaButton;
    @NonNull
    public final TextView coinTextView;
    @NonNull
    public final HorizontalScrollView horizontalview;
    @NonNull
    public final HorizontalScrollView horizontalview2;
    /**
     * Declared as plain View, so only base View methods such as visibility are available without a
     * cast.
     */
    @NonNull
    public final View lineView1;
    @NonNull
    public final View lineView3;
    @NonNull
    public final View lineViewSingle1;
    @NonNull
    public final View lineViewSingle2;
    @NonNull
    public final IntroBoldTextView menuComboNumber;
    @NonNull
    public final IntroBoldTextView menuComboNumber2;
    @NonNull
    public final IntroBoldTextView multipleBagItemName;
    @NonNull
    public final IntroBoldTextView multipleBagItemName2;
    @NonNull
    public final ConstraintLayout multipleConstraintLayout;
    @NonNull
    public final ConstraintLayout multipleConstraintLayout2;
    /**
     * offerrewardtitlelayout and rewardOfferTypeTitle have no 2 partner, unlike most of the other
     * views.
     */
    @NonNull
    public final LinearLayout offerrewardtitlelayout;
    @NonNull
    public final TextView rewardOfferTypeTitle;
    @NonNull
    public final IntroSemiBoldTextView singleBagFlavourName;
    @NonNull
    public final IntroSemiBoldTextView singleBagFlavourName2;
    @NonNull
    public final CircleImageView singleBagItemImage;
    @NonNull
    public final CircleImageView singleBagItemImage2;
    @NonNull
    public final IntroBoldTextView singleBagItemName;
    @NonNull
    public final IntroBoldTextView singleBagItemName2;
    @NonNull
    public final ConstraintLayout singleConstraintLayout;
    @NonNull
    public final ConstraintLayout singleConstraintLayout2;
    @NonNull
    public final ConstraintLayout topConstraintLayout;

    /**
     * Parameters arrive in the same alphabetical order as the fields. Many share a type, so
     * swapping two of them would still compile but would wire a field to the wrong view.
     */
    protected IncludeBagSinglePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             LinearLayout bagItemLinearLayout, LinearLayout bagItemLinearLayout2, CircleImageView bagItemMainImage,
                                             CircleImageView bagItemMainImage2, ConstraintLayout bagPreview, Button bagPreviewCtaButton,
                                             TextView coinTextView, HorizontalScrollView horizontalview, HorizontalScrollView horizontalview2,
                                             View lineView1, View lineView3, View lineViewSingle1, View lineViewSingle2,
                                             IntroBoldTextView menuComboNumber, IntroBoldTextView menuComboNumber2,
                                             IntroBoldTextView multipleBagItemName, IntroBoldTextView multipleBagItemName2,
                                             ConstraintLayout multipleConstraintLayout, ConstraintLayout multipleConstraintLayout2,
                                             LinearLayout offerrewardtitlelayout, TextView rewardOfferTypeTitle,
                                             IntroSemiBoldTextView singleBagFlavourName, IntroSemiBoldTextView singleBagFlavourName2,
                                             CircleImageView singleBagItemImage, CircleImageView singleBagItemImage2,
                                             IntroBoldTextView singleBagItemName, IntroBoldTextView singleBagItemName2,
                                             ConstraintLayout singleConstraintLayout, ConstraintLayout singleConstraintLayout2,
                                             ConstraintLayout topConstraintLayout) {
        // ViewDataBinding stores the component, the root and the local field count. This class
        // adds nothing beyond the view references assigned below.
        super(_bindingComponent, _root, _localFieldCount);
        this.bagItemLinearLayout = bagItemLinearLayout;
        this.bagItemLinearLayout2 = bagItemLinearLayout2;
        this.bagItemMainImage = bagItemMainImage;
        this.bagItemMainImage2 = bagItemMainImage2;
        this.bagPreview = bagPreview;
        this.bagPreviewCtaButton = bagPreviewCtaButton;
        this.coinTextView = coinTextView;
        this.horizontalview = horizontalview;
        this.horizontalview2 = horizontalview2;
        this.lineView1 = lineView1;
        this.lineView3 = lineView3;
        this.lineViewSingle1 = lineViewSingle1;
        this.lineViewSingle2 = lineViewSingle2;
        this.menuComboNumber = menuComboNumber;
        this.menuComboNumber2 = menuComboNumber2;
        this.multipleBagItemName = multipleBagItemName;
        this.multipleBagItemName2 = multipleBagItemName2;
        this.multipleConstraintLayout = multipleConstraintLayout;
        this.multipleConstraintLayout2 = multipleConstraintLayout2;
        this.offerrewardtitlelayout = offerrewardtitlelayout;
        this.rewardOfferTypeTitle = rewardOfferTypeTitle;
        this.singleBagFlavourName = singleBagFlavourName;
        this.singleBagFlavourName2 = singleBagFlavourName2;
        this.singleBagItemImage = singleBagItemImage;
        this.singleBagItemImage2 = singleBagItemImage2;
        this.singleBagItemName = singleBagItemName;
        this.singleBagItemName2 = singleBagItemName2;
        this.singleConstraintLayout = singleConstraintLayout;
        this.singleConstraintLayout2 = singleConstraintLayout2;
        this.topConstraintLayout = topConstraintLayout;
    }

    @NonNull
    public static IncludeBagSinglePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null root with attachToRoot false still gives the inflated layout its layout
        // parameters without adding it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IncludeBagSinglePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends here or in the two-argument deprecated overload with the same
        // layout id. The cast assumes that id maps to a subclass of this type.
        return (IncludeBagSinglePreviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_bag_single_preview, root, attachToRoot, component);
    }

    @NonNull
    public static IncludeBagSinglePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller must add the returned root view to
        // a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IncludeBagSinglePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IncludeBagSinglePreviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_bag_single_preview, null, false, component);
    }

    public static IncludeBagSinglePreviewBinding bind(@NonNull View view) {
        // The view passed in must be the root of an include_bag_single_preview hierarchy.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IncludeBagSinglePreviewBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the component given by the caller instead of the default one; this is the only
        // place the bind path names the layout id.
        return (IncludeBagSinglePreviewBinding) bind(component, view, R.layout.include_bag_single_preview);
    }
}
