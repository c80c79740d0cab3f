/*
 * Wires the order-location bottom sheet so that a tap on the cancel image is forwarded to the
 * current view-model handler. The constructor maps twelve views, builds one click callback and
 * marks everything dirty. The first executeBindings sees the invalidate bit and attaches that
 * callback to ivCancel. Clicks read mViewModelHandler at the moment of the click, so replacing the
 * handler never requires attaching the listener again.
 */
package com.evretro.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BottomSheetOrdersLocationBindingImpl extends BottomSheetOrdersLocationBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 hold the root and the cancel image, which have no entry here. The other
        // ten views take slots 2 to 11 by id, matching the count of 12 given to mapBindings.
        sViewsWithIds.put(com.evretro.mobile.R.id.view, 2);
        sViewsWithIds.put(com.evretro.mobile.R.id.rl_search, 3);
        sViewsWithIds.put(com.evretro.mobile.R.id.iv_search, 4);
        sViewsWithIds.put(com.evretro.mobile.R.id.search_view, 5);
        sViewsWithIds.put(com.evretro.mobile.R.id.blank_view, 6);
        sViewsWithIds.put(com.evretro.mobile.R.id.vertical_guideline, 7);
        sViewsWithIds.put(com.evretro.mobile.R.id.main_content, 8);
        sViewsWithIds.put(com.evretro.mobile.R.id.appbar, 9);
        sViewsWithIds.put(com.evretro.mobile.R.id.tab_layout, 10);
        sViewsWithIds.put(com.evretro.mobile.R.id.view_pager, 11);
    }
    // listeners
    private final View.OnClickListener mCallback17;

    public BottomSheetOrdersLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BottomSheetOrdersLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (android.view.View) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.view.View) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[11]
            );
        // These two are the views with no id entry; their tags are cleared after mapping.
        this.bottomSheet.setTag(null);
        this.ivCancel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the one executeBindings tests before attaching the click listener;
                // the handler bit 0x1 stays clear.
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
        // Id 26 goes to setViewModelHandler and id 3 to setEventHandler; any other id returns
        // false and stores nothing. A value of the wrong type fails the cast with a
        // ClassCastException.
        if (26 == variableId) {
            setViewModelHandler((com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler) variable);
        }
        else if (3 == variableId) {
            setEventHandler((com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelHandler(@Nullable com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler ViewModelHandler) {
        this.mViewModelHandler = ViewModelHandler;
        synchronized(this) {
            // Sets bit 0x1, then notifies property 26 and schedules a rebind. executeBindings only
            // clears this bit, because the click path reads the field directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        // Only an invalidate (bit 0x4) attaches the listener. A rebind caused by the handler alone
        // (0x1) leaves the existing listener in place.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivCancel.setOnClickListener(mCallback17);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        // viewModelHandler != null
        boolean viewModelHandlerJavaLangObjectNull = false;

        // A null handler turns the tap into a no-op. sourceId is not checked because this binding
        // creates only one callback.
        viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
        if (viewModelHandlerJavaLangObjectNull) {
            viewModelHandler.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
