/*
 * Wires the order-submitted tile so that a tap on its card reaches the adapter's item click
 * listener. The constructor sorts the inflated views into slots, builds one click callback and
 * marks everything dirty. executeBindings then attaches that callback to the card, but only on a
 * full rebind. The listener is stored on its own and looked up only when a click arrives, so
 * replacing it needs no view update. mDirtyFlags is shared by the setter, invalidateAll and
 * executeBindings, and each of them guards it by synchronizing on this.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class RecyclerOrderSubmittedTilesBindingImpl extends RecyclerOrderSubmittedTilesBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the array that mapBindings fills: these four views
     * take slots 1 to 4, and slot 0 is the root card.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_order_title, 1);
        sViewsWithIds.put(R.id.tv_order_mode_text, 2);
        sViewsWithIds.put(R.id.iv_order, 3);
        sViewsWithIds.put(R.id.tv_view_order, 4);
    }
    @NonNull
    private final android.view.View.OnClickListener mCallback5;

    public RecyclerOrderSubmittedTilesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root card plus the four ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RecyclerOrderSubmittedTilesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[2]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[1]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[4]
            );
        this.cardOrderSummary.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick, and this is the only
        // callback here.
        mCallback5 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind. It replaces the flags rather than ORing into them,
                // which also drops the all-ones starting value.
                mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 is the id this setter also passes to notifyPropertyChanged. Any other id returns
        // false, so the caller can see the variable was not handled.
        if (15 == variableId) {
            setOnItemClickListener((com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter.OnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnItemClickListener(@Nullable com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter.OnItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
        synchronized(this) {
            // Bit 0x1 marks the listener as changed, but executeBindings checks only 0x2, so this
            // just keeps hasPendingBindings true until the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during the
            // pass queues another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter.OnItemClickListener onItemClickListener = mOnItemClickListener;

        // Runs only after invalidateAll, as at construction. A later listener change sets 0x1
        // alone and skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cardOrderSummary.setOnClickListener(mCallback5);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // onItemClickListener != null
        boolean onItemClickListenerJavaLangObjectNull = false;
        // onItemClickListener
        com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter.OnItemClickListener onItemClickListener = mOnItemClickListener;



        // With no listener set, the tap is dropped silently.
        onItemClickListenerJavaLangObjectNull = (onItemClickListener) != (null);
        if (onItemClickListenerJavaLangObjectNull) {

            // The tapped view is passed for both parameters.
            onItemClickListener.onQuickOrderViewClick(callbackArg_0, callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
