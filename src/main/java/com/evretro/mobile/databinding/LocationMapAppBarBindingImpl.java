/*
 * Fills the view fields of LocationMapAppBarBinding from the inflated location_map_app_bar layout:
 * mapBindings puts the root into slot 0 through its layout tag and each field's view into its slot
 * through the ids listed in sViewsWithIds. No variables are bound, so executeBindings only clears
 * the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

/**
 * Four views are captured at construction. The rebind pass has no expressions to evaluate and only
 * resets the flag.
 */
public class LocationMapAppBarBindingImpl extends LocationMapAppBarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 hold the map frame, the filter label, the filter count and the filters
        // container, in the order the super call reads them.
        sViewsWithIds.put(R.id.frame_layout_map, 1);
        sViewsWithIds.put(R.id.intro_regular_text_view_filters, 2);
        sViewsWithIds.put(R.id.intro_semi_bold_text_view_filter_quantity, 3);
        sViewsWithIds.put(R.id.relative_layout_filters, 4);
    }

    public LocationMapAppBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is root slot 0 plus four id slots, so the slot values above may not exceed 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LocationMapAppBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two text views are cast to the app's IntroRegularTextView and IntroSemiBoldTextView.
        // The views with those ids must be of those classes or subclasses, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (IntroRegularTextView) bindings[2]
            , (IntroSemiBoldTextView) bindings[3]
            , (RelativeLayout) bindings[4]
            );
        // Links the root view to this binding, so the same instance is found again from the view.
        setRootTag(root);
        // Starts with one pending pass, which executeBindings clears.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 marks the pass as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any set bit means a pass is still pending.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so the answer is false for every field.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag under the lock is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
