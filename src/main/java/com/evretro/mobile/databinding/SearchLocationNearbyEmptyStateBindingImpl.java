/*
 * Fills the view fields of SearchLocationNearbyEmptyStateBinding from the inflated
 * search_location_nearby_empty_state layout: mapBindings puts the root into slot 0 through its
 * layout tag and each field's view into its slot through the ids listed in sViewsWithIds. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

/**
 * Gives the nearby-location empty state five typed view fields, including an AppCompatTextView and
 * a Button, and no variables. mapBindings places the root and the listed views into an array by
 * the slot numbers in the static table. The private constructor casts each slot to its field type
 * in the superclass's parameter order. Construction finishes by tagging the root and setting the
 * dirty bit, so one executeBindings pass runs later and resets it.
 */
public class SearchLocationNearbyEmptyStateBindingImpl extends SearchLocationNearbyEmptyStateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each view's index is its position in the superclass parameter list, and slot 0 is taken
        // by the root.
        sViewsWithIds.put(R.id.fake_permission_goto_settings_text_view, 1);
        sViewsWithIds.put(R.id.fake_permission_primary_text_view, 2);
        sViewsWithIds.put(R.id.fake_permission_secondary_text_view, 3);
        sViewsWithIds.put(R.id.loc_permission_enable_btn, 4);
        sViewsWithIds.put(R.id.location_empty_state_layout, 5);
    }

    public SearchLocationNearbyEmptyStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 is one root slot plus five ids, and a higher index in the table would need a
        // larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchLocationNearbyEmptyStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A zero local field count means no observable objects are tracked for this layout.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (IntroBoldTextView) bindings[2]
            , (IntroRegularTextView) bindings[3]
            , (Button) bindings[4]
            , (ConstraintLayout) bindings[5]
            );
        setRootTag(root);
        // This first invalidation is what makes hasPendingBindings true before any pass has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only dirty bit, so it is assigned rather than ORed in.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock as the writes in invalidateAll and
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, though none is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass has no views to refresh and only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
