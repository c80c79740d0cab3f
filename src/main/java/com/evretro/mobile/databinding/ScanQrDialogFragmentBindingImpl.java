/*
 * Binds the scan-QR dialog layout to its views and sets accessibility text on two of them. A
 * static table maps three view ids to slots 3 to 5, mapBindings fills a six-slot array from the
 * root, and the private constructor passes those slots to the superclass fields. invalidateAll
 * sets the single dirty bit, and the next executeBindings writes content descriptions on the back
 * icon and the heading text. The layout declares no variables or observed fields, so nothing else
 * triggers a rebind.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class ScanQrDialogFragmentBindingImpl extends ScanQrDialogFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take slots 3 to 5, which leaves slots 0 to 2 for views that
        // mapBindings locates by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.barcode_linear_layout, 4);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.barcode_scan_image, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ScanQrDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 6 must be one more than the highest index used (5); a smaller count
        // would leave views out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ScanQrDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings found these views through their binding tags, and clearing the tags keeps
        // those markers from staying on the views.
        this.mboundView0.setTag(null);
        this.pickBackIcon.setTag(null);
        this.textPickup.setTag(null);
        // Stores this binding on the root so a later lookup from the root view returns it.
        setRootTag(root);
        // Marks the bindings dirty and requests a pass, so the content descriptions are set the
        // first time bindings run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed together under the lock, so an invalidateAll that
            // arrives during this pass stays set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                // setContentDescription exists from API level 4, so builds below that skip both
                // assignments.
                if (getBuildSdkInt() >= 4) {
                    // Each description joins three resource strings by plain concatenation, so any
                    // spacing between words comes only from spaced_string.
                    pickBackIcon.setContentDescription(pickBackIcon.getResources().getString(R.string.ada_close_button) + pickBackIcon.getResources().getString(R.string.spaced_string) + pickBackIcon.getResources().getString(R.string.button));
                    textPickup.setContentDescription(textPickup.getResources().getString(R.string.scan_before_you_pay) + textPickup.getResources().getString(R.string.spaced_string) + textPickup.getResources().getString(R.string.heading));
                }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
