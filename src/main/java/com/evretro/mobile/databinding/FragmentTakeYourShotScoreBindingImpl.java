/*
 * Connects a four-view score screen to two handlers: a view-model handler whose data supplies the
 * header and description text, and an event handler that receives clicks on the go-back button.
 * Each setter records its input as a bit in mDirtyFlags while holding the object lock, then asks
 * for a rebind. executeBindings later takes and clears those bits and updates only the views that
 * depend on them. The click listener is installed once, on a full refresh, and reads the current
 * event handler only when a click arrives, so that handler can be set or replaced at any time.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentTakeYourShotScoreBindingImpl extends FragmentTakeYourShotScoreBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public FragmentTakeYourShotScoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array: slot 0 holds the root layout, slot 1 the header,
        // slot 2 the description and slot 3 the button, matching the casts in the private
        // constructor. sViewsWithIds is null, so every view is found through its binding tag
        // rather than by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentTakeYourShotScoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[2]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[1]
            );
        // Clears the tag that mapBindings used to locate each view, leaving the views' tags free
        // for other uses.
        this.goBackToCodeButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textDescription.setTag(null);
        this.textHeader.setTag(null);
        // Links this binding to the root view so DataBindingUtil.getBinding can return it later.
        setRootTag(root);
        // listeners
        mCallback18 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first pass sets both texts and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 is covered by both masks in
                // executeBindings: the 0x5 text mask and the 0x4 listener mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a setter or invalidateAll has scheduled a rebind that
            // executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 26 or 3, so the caller can tell the variable does
        // not belong to this layout.
        boolean variableSet = true;
        // 26: viewModelHandler, 3: eventHandler
        if (26 == variableId) {
            setViewModelHandler((com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.ViewModelHandler) variable);
        }
        else if (3 == variableId) {
            setEventHandler((com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModelHandler(@Nullable com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.ViewModelHandler ViewModelHandler) {
        this.mViewModelHandler = ViewModelHandler;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh both texts but leaves the click listener alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized(this) {
            // No mask in executeBindings tests bit 0x2, because the click callback reads
            // mEventHandler itself when the button is pressed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count passed to super is 0), so
        // there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step. A setter that runs during binding then
        // sets a fresh bit and schedules another pass, instead of having its change wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelHandlerDatasubTitle = null;
        com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.EventHandler eventHandler = mEventHandler;
        com.evretro.mobile.presentation.model.TakeYourShotScore viewModelHandlerData_ = null;
        java.lang.String viewModelHandlerDatatitle = null;

        // 0x5 is 0x1 | 0x4. Example: after only setViewModelHandler, the flags are 0x1. Since 0x1
        // & 0x5 is nonzero, both texts refresh; since 0x1 & 0x4 is zero, the listener is not set
        // again.
        if ((dirtyFlags & 0x5L) != 0) {



                    if (viewModelHandler != null) {
                        // read viewModelHandler.data
                        viewModelHandlerData_ = viewModelHandler.getData();
                    }


                    // If the handler or its data is null, title and subtitle stay null and both
                    // text views are emptied rather than keeping their old text.
                    if (viewModelHandlerData_ != null) {
                        // read viewModelHandler.data.title
                        viewModelHandlerDatatitle = viewModelHandlerData_.getTitle();
                        // read viewModelHandler.data.subTitle
                        viewModelHandlerDatasubTitle = viewModelHandlerData_.getSubTitle();
                    }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.goBackToCodeButton.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDescription, viewModelHandlerDatasubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textHeader, viewModelHandlerDatatitle);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract.EventHandler eventHandler = mEventHandler;
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;



        // The handler is copied to a local first so that it cannot change between the null check
        // and the call.
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        // With no event handler set, the click is ignored instead of throwing.
        if (eventHandlerJavaLangObjectNull) {




            eventHandler.goBackToAccountClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelHandler
        flag 1 (0x2L): eventHandler
        flag 2 (0x4L): null
    flag mapping end*/
}
