/*
 * Binds the start-order screen's views and passes its two handler variables into the included
 * bottom-sheet binding. Each setter stores its value, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the instance lock, pushes only
 * the changed handlers to bottomSheetOrdersLocation, and then runs that child's own pending
 * bindings. Invalidation, pending-binding checks and the lifecycle owner all cascade to the
 * included binding, so parent and child stay in step. A click on the map button goes through
 * mCallback16 to _internalCallbackOnClick, which hands the view to the current view-model handler.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class FragmentStartOrderCABindingImpl extends FragmentStartOrderCABinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots match the count passed to mapBindings. Slot 2 is filled by the
        // bottom_sheet_orders_location layout, which is included inside the view at slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_orders_location"},
            new int[] {2},
            new int[] {R.layout.bottom_sheet_orders_location});
        // Each id maps to a fixed slot, 3 to 9, in the bindings array that the private constructor
        // reads. Slots 0 and 1 are not listed here, and slot 2 comes from the include above.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.rl_map, 4);
        sViewsWithIds.put(R.id.rl_filters, 5);
        sViewsWithIds.put(R.id.tv_filters_applied_qty, 6);
        sViewsWithIds.put(R.id.tv_filters_applied, 7);
        sViewsWithIds.put(R.id.map, 8);
        // This id comes from another module's R class, yet it still lands in slot 9 and is passed
        // on as a plain View.
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.semi_transparent_bg, 9);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback16;

    /**
     * Walks root once to fill a 10-slot array; the private constructor then casts each slot to the
     * type of its field.
     */
    public FragmentStartOrderCABindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentStartOrderCABindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Field 0 is the included bottom-sheet
        // binding, which onFieldChange handles.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.evretro.mobile.databinding.BottomSheetOrdersLocationBinding) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.view.View) bindings[9]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[7]
            , (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[6]
            );
        // Registers the child binding so that its changes reach onFieldChange as local field 0.
        setContainedBinding(this.bottomSheetOrdersLocation);
        // Resets the tags of the views this class writes to. setRootTag then ties the root view to
        // this binding.
        this.ivNavigationMap.setTag(null);
        this.mainLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        // mDirtyFlags starts as all ones. This call narrows it to 0x8, the full-rebind bit, and
        // schedules the first pass.
        invalidateAll();
    }

    /**
     * Assigns 0x8 rather than OR-ing it in, because that bit alone triggers every branch of
     * executeBindings: the masks 0xa, 0xc and 0x8 all contain it. The child is invalidated too, so
     * its whole layout rebinds.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        bottomSheetOrdersLocation.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true while either this binding or the included one still has dirty bits. The lock
     * guards only the read of this object's own flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bottomSheetOrdersLocation.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Passes the same owner down so that the child can observe lifecycle-aware data as well.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomSheetOrdersLocation.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes by variable id: 26 goes to the view-model handler and 3 to the event handler. Any
     * other id returns false, and a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomSheetOrdersLocation((com.evretro.mobile.databinding.BottomSheetOrdersLocationBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomSheetOrdersLocation(com.evretro.mobile.databinding.BottomSheetOrdersLocationBinding BottomSheetOrdersLocation, int fieldId) {
        // Only fieldId 0 sets bit 0x1; any other id returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under one lock, so bits that a setter sets meanwhile survive
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler eventHandler = mEventHandler;
        // 0xc is 0x4 | 0x8, meaning the event handler changed or a full rebind is due.
        long dirtyFlagsForEventHandler = dirtyFlags & 0xcL;

        // 0xa is 0x2 | 0x8. Example: after only setViewModelHandler the flags are 0x2, so this
        // branch runs. 0x2 & 0xc is 0, so the event handler is not pushed again, and the click
        // listener stays as attached.
        if ((dirtyFlags & 0xaL) != 0) {
            this.bottomSheetOrdersLocation.setViewModelHandler(viewModelHandler);
        }
        if (dirtyFlagsForEventHandler != 0) {
            this.bottomSheetOrdersLocation.setEventHandler(eventHandler);
        }
        // The listener object never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.ivNavigationMap.setOnClickListener(mCallback16);
        }
        // Runs the child's pending bindings in the same pass, after the child has received the new
        // handlers.
        executeBindingsOn(bottomSheetOrdersLocation);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModelHandler != null
        boolean viewModelHandlerJavaLangObjectNull = false;
        // viewModelHandler
        com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler viewModelHandler = mViewModelHandler;

        // The field is read once into a local, so the null check and the call use the same object.
        // With no handler set, the click is dropped. sourceId is not checked because only source 1
        // exists.
        viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
        if (viewModelHandlerJavaLangObjectNull) {
            viewModelHandler.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomSheetOrdersLocation
        flag 1 (0x2L): viewModelHandler
        flag 2 (0x4L): eventHandler
        flag 3 (0x8L): null
    flag mapping end*/
}
