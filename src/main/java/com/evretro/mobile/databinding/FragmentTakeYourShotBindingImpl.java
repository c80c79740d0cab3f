/*
 * Drives the take-your-shot screen from a view-model handler and an event handler. Setting either
 * handler stores it, sets a dirty bit and requests a rebind. executeBindings then reads the
 * handler's data once and uses its isFromSetting and isUserAuthenticated flags to decide three
 * things: which of two containers is visible, whether the code-entry frames show, and the texts of
 * both redeem buttons and the center message. Both redeem buttons carry click listeners that route
 * back into _internalCallbackOnClick, which reads the handlers at click time and reports the
 * current authentication state to the event handler. No observable fields are tracked, so only the
 * setters and invalidateAll trigger refreshes.
 */
package com.evretro.mobile.databinding;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class FragmentTakeYourShotBindingImpl extends FragmentTakeYourShotBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The screen has no included layouts, so mapping only resolves views within this layout.
        sIncludes = null;
        // Ids map to slots 8 to 14 of the 15-slot bindings array. Slots 0 to 7 are not listed
        // here; the private constructor assigns them to the containers, buttons, edit frames and
        // center text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textHeaderFromSettings, 8);
        sViewsWithIds.put(R.id.text_header, 9);
        sViewsWithIds.put(R.id.takeYourShotHeader, 10);
        sViewsWithIds.put(R.id.textDescription, 11);
        sViewsWithIds.put(R.id.linearLayoutStep1, 12);
        sViewsWithIds.put(R.id.linearLayoutStep2, 13);
        sViewsWithIds.put(R.id.linearLayoutStep3, 14);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * mboundView1 and mboundView4 have no public field, and this class toggles their visibility: 1
     * is shown only when the data comes from settings, 4 otherwise.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback13;
    /**
     * mCallback13 carries source id 1 and goes on redeemCodeButtonSetting; mCallback14 carries id
     * 2 and goes on redeemCodeButton.
     */
    private final android.view.View.OnClickListener mCallback14;

    public FragmentTakeYourShotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 15 covers the highest slot used, which is 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentTakeYourShotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[3]
            , (com.evretro.mobile.presentation.widget.RedeemCodeLayout) bindings[6]
            , (com.evretro.mobile.presentation.widget.RedeemCodeLayout) bindings[2]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[10]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[5]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[8]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        // Resets the tag of each view that executeBindings writes to. setRootTag then ties the
        // root view to this binding.
        this.redeemCodeButton.setTag(null);
        this.redeemCodeButtonSetting.setTag(null);
        this.redeemCodeEditFrame.setTag(null);
        this.redeemCodeEditFrameSetting.setTag(null);
        this.textCenter.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.evretro.mobile.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones starting flags with 0x4, so the first pass computes every value
        // and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone passes both the 0x6 and the 0x4
                // checks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setEventHandler((com.evretro.mobile.presentation.contracts.TakeYourShotContract.EventHandler) variable);
        }
        else if (26 == variableId) {
            setViewModelHandler((com.evretro.mobile.presentation.contracts.TakeYourShotContract.ViewModelHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.TakeYourShotContract.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModelHandler(@Nullable com.evretro.mobile.presentation.contracts.TakeYourShotContract.ViewModelHandler ViewModelHandler) {
        this.mViewModelHandler = ViewModelHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so bits that a concurrent setter sets are kept for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.contracts.TakeYourShotContract.EventHandler eventHandler = mEventHandler;
        com.evretro.mobile.presentation.contracts.TakeYourShotContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        // These defaults stand when the handler or its data is null. Both flags are then false:
        // container 4 shows, container 1 hides, the edit frames hide and the login texts are used.
        com.evretro.mobile.presentation.model.TakeYourShot viewModelHandlerGetData = null;
        boolean viewModelHandlerGetDataIsFromSetting = false;
        boolean viewModelHandlerGetDataIsUserAuthenticated = false;
        int mboundView1Visibility = 0;
        int mboundView4Visibility = 0;
        int redeemCodeEditFrameVisibility = 0;
        java.lang.String redeemCodeButtonText = null;
        java.lang.String redeemCodeButtonSettingText = null;
        java.lang.String textCenterText = null;

        // Runs when the view-model handler changed or a full invalidate is due.
        if ((dirtyFlags & 0x6L) != 0) {
            if (viewModelHandler != null) {
                // read viewModelHandler.getData()
                viewModelHandlerGetData = viewModelHandler.getData();
            }

            if (viewModelHandlerGetData != null) {
                // read viewModelHandler.getData().isFromSetting()
                viewModelHandlerGetDataIsFromSetting = viewModelHandlerGetData.isFromSetting();
                // read viewModelHandler.getData().isUserAuthenticated()
                viewModelHandlerGetDataIsUserAuthenticated = viewModelHandlerGetData.isUserAuthenticated();
            }
            // These bits go only into the local copy and record which branch each flag took;
            // mDirtyFlags is not touched.
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelHandlerGetDataIsFromSetting) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelHandlerGetDataIsUserAuthenticated) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
            }

            // read viewModelHandler.getData().isFromSetting() ? View.GONE : View.VISIBLE
            mboundView4Visibility = ((viewModelHandlerGetDataIsFromSetting) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read viewModelHandler.getData().isFromSetting() ? View.VISIBLE : View.GONE
            mboundView1Visibility = ((viewModelHandlerGetDataIsFromSetting) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            // read redeemCodeButtonSetting.getResources()
            Resources redeemCodeButtonSettingResources = redeemCodeButtonSetting.getResources();
            // Authenticated users see take_your_shot_redeem_button_title on both buttons, and
            // everyone else sees login_button. Each string is read from the resources of the
            // button it labels.
            redeemCodeButtonSettingText = ((viewModelHandlerGetDataIsUserAuthenticated) ? (redeemCodeButtonSettingResources.getString(R.string.take_your_shot_redeem_button_title)) : (redeemCodeButtonSettingResources.getString(R.string.login_button)));
                if (viewModelHandlerGetDataIsUserAuthenticated) {
                    redeemCodeButtonText = redeemCodeButton.getResources().getString(R.string.take_your_shot_redeem_button_title);
                } else {
                    redeemCodeButtonText = redeemCodeButton.getResources().getString(R.string.login_button);
                }

            // read viewModelHandler.getData().isUserAuthenticated() ? View.VISIBLE : View.GONE
            redeemCodeEditFrameVisibility = ((viewModelHandlerGetDataIsUserAuthenticated) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read viewModelHandler.getData().isUserAuthenticated() ? take_your_shot_redeem_center_message : take_your_shot_redeem_center_message_un_auth_user
            textCenterText = ((viewModelHandlerGetDataIsUserAuthenticated) ? (textCenter.getResources().getString(R.string.take_your_shot_redeem_center_message)) : (textCenter.getResources().getString(R.string.take_your_shot_redeem_center_message_un_auth_user)));
        }
        // All values are written together, under the same 0x6 condition that computed them.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView1.setVisibility(mboundView1Visibility);
            this.mboundView4.setVisibility(mboundView4Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.redeemCodeButton, redeemCodeButtonText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.redeemCodeButtonSetting, redeemCodeButtonSettingText);
            this.redeemCodeEditFrame.setVisibility(redeemCodeEditFrameVisibility);
            this.redeemCodeEditFrameSetting.setVisibility(redeemCodeEditFrameVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCenter, textCenterText);
        }
        // The listener objects never change, so they are attached only on a full invalidate.
        if ((dirtyFlags & 0x4L) != 0) {
            this.redeemCodeButton.setOnClickListener(mCallback14);
            this.redeemCodeButtonSetting.setOnClickListener(mCallback13);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both sources behave the same way. Each reads the handlers into locals so the checks and
        // calls use the same objects, and requires both handlers and non-null data before passing
        // isUserAuthenticated to redeemCodeClick. Otherwise the click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // mEventHandler != null
                boolean mEventHandlerJavaLangObjectNull = false;
                // viewModelHandler != null
                boolean viewModelHandlerJavaLangObjectNull = false;
                // viewModelHandler
                com.evretro.mobile.presentation.contracts.TakeYourShotContract.ViewModelHandler viewModelHandler = mViewModelHandler;
                // eventHandler
                com.evretro.mobile.presentation.contracts.TakeYourShotContract.EventHandler eventHandler = mEventHandler;
                // viewModelHandler.getData()
                com.evretro.mobile.presentation.model.TakeYourShot viewModelHandlerGetData = null;
                // viewModelHandler.getData() != null
                boolean viewModelHandlerGetDataJavaLangObjectNull = false;
                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
                mEventHandlerJavaLangObjectNull = (eventHandler) != (null);

                if (mEventHandlerJavaLangObjectNull && viewModelHandlerJavaLangObjectNull) {
                    // The authentication state is read from getData() at click time, not taken
                    // from the values executeBindings computed.
                    viewModelHandlerGetData = viewModelHandler.getData();

                    viewModelHandlerGetDataJavaLangObjectNull = (viewModelHandlerGetData) != (null);
                    if (viewModelHandlerGetDataJavaLangObjectNull) {
                        eventHandler.redeemCodeClick(viewModelHandlerGetData.isUserAuthenticated());
                    }
                }
                break;
            }
            // Source 2 is redeemCodeButton and follows the same steps as source 1.
            case 2: {
                // localize variables for thread safety
                // viewModelHandler != null
                boolean viewModelHandlerJavaLangObjectNull = false;
                // mEventHandler != null
                boolean mEventHandlerJavaLangObjectNull = false;
                // viewModelHandler
                com.evretro.mobile.presentation.contracts.TakeYourShotContract.ViewModelHandler viewModelHandler = mViewModelHandler;
                // eventHandler
                com.evretro.mobile.presentation.contracts.TakeYourShotContract.EventHandler eventHandler = mEventHandler;
                // viewModelHandler.getData()
                com.evretro.mobile.presentation.model.TakeYourShot viewModelHandlerGetData = null;
                // viewModelHandler.getData() != null
                boolean viewModelHandlerGetDataJavaLangObjectNull = false;

                mEventHandlerJavaLangObjectNull = (eventHandler) != (null);
                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);

                if (mEventHandlerJavaLangObjectNull && viewModelHandlerJavaLangObjectNull) {
                    viewModelHandlerGetData = viewModelHandler.getData();

                    viewModelHandlerGetDataJavaLangObjectNull = (viewModelHandlerGetData) != (null);
                    if (viewModelHandlerGetDataJavaLangObjectNull) {
                        eventHandler.redeemCodeClick(viewModelHandlerGetData.isUserAuthenticated());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eventHandler
        flag 1 (0x2L): viewModelHandler
        flag 2 (0x4L): null
    flag mapping end*/
}
