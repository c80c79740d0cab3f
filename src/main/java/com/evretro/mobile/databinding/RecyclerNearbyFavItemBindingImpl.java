/*
 * Binds one location row: a location, a distance text and the signed-in user fill the row's texts,
 * its favorite toggle and its timings panel, and two click sources forward to an item-click
 * listener. Each setter stores its value, sets its dirty bit under the object lock and requests a
 * rebind. executeBindings then takes and clears all the bits in one step and refreshes only the
 * groups of views whose bits are set. Position and listener are read when a click fires, not
 * during binding. The constructor marks everything dirty, so the first pass fills every view and
 * attaches the click listeners.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RecyclerNearbyFavItemBindingImpl extends RecyclerNearbyFavItemBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    /**
     * Both are null, so mapBindings gets no included-layout table and no extra id table, and maps
     * only the nine bound views.
     */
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
    private final android.widget.Button mboundView8;
    /**
     * Click handlers for the row root (source id 1) and for the button at index 8 (source id 2);
     * both route to _internalCallbackOnClick with their id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    // dirty bits: 0x2 evretroLocation, 0x4 position, 0x8 distance,
    // 0x10 onItemClickListener, 0x20 currentUser, 0x40 full rebind
    private long mDirtyFlags = -1L;

    /**
     * Collects the nine views of the root's hierarchy into an array indexed by binding position,
     * then passes it to the private constructor.
     */
    public RecyclerNearbyFavItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RecyclerNearbyFavItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked. The array indices decide
        // which view becomes which field: for example, index 2 becomes the ToggleButton ivFav, and
        // index 8 is the Button kept privately.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ToggleButton) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[3]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[4]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[1]
            , (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[5]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[7]
            );
        // Clearing the tags drops the markers used to find views during mapping; setRootTag then
        // stores this binding on the root so that bind can find it again.
        this.item.setTag(null);
        this.ivFav.setTag(null);
        this.llLocationTimings.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.tvLocationAddress.setTag(null);
        this.tvLocationDistance.setTag(null);
        this.tvLocationName.setTag(null);
        this.tvLocationOpenTime.setTag(null);
        this.tvLocationOpenTimeAllDays.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.evretro.mobile.generated.callback.OnClickListener(this, 2);
        // mDirtyFlags already starts with every bit set; invalidateAll narrows it to 0x40 and
        // schedules the first pass, which is the only kind of pass that attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against setters called from other threads; the rebind is
        // requested only after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, including right after construction, until
        // executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each variable id maps to a setter, and an unknown id returns false so the caller learns
        // the layout lacks that variable. A value of the wrong type fails with ClassCastException
        // at the cast.
        boolean variableSet = true;
        if (9 == variableId) {
            setIsFav((java.lang.Boolean) variable);
        }
        else if (27 == variableId) {
            setEvretroLocation((com.evretro.mobile.presentation.model.EvretroLocation) variable);
        }
        else if (21 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setDistance((java.lang.String) variable);
        }
        else if (15 == variableId) {
            setOnItemClickListener((com.evretro.mobile.presentation.fragment.NearbyFavItemRecyclerViewAdapter.OnItemClickListener) variable);
        }
        else if (1 == variableId) {
            setCurrentUser((com.evretro.mobile.model.customer.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsFav(@Nullable java.lang.Boolean IsFav) {
        this.mIsFav = IsFav;
    }

    @Override
    public void setEvretroLocation(@Nullable com.evretro.mobile.presentation.model.EvretroLocation EvretroLocation) {
        // The bit is ORed into the flags, so several setter calls made before the next pass merge
        // into one refresh; notifyPropertyChanged tells observers of property 27 first.
        this.mEvretroLocation = EvretroLocation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        // Position drives no view: bit 0x4 selects no block in executeBindings, and the click
        // callbacks read this field directly, so a recycled row reports its new position without
        // waiting for a rebind.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setDistance(@Nullable java.lang.String Distance) {
        // Bit 0x8 refreshes only the distance text, so changing the distance leaves the
        // location-derived views untouched.
        this.mDistance = Distance;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnItemClickListener(@Nullable com.evretro.mobile.presentation.fragment.NearbyFavItemRecyclerViewAdapter.OnItemClickListener OnItemClickListener) {
        // The listener is also read only at click time; while it is null, both clicks do nothing.
        this.mOnItemClickListener = OnItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setCurrentUser(@Nullable com.evretro.mobile.model.customer.User CurrentUser) {
        // Bit 0x20 drives only the background drawable of the favorite toggle.
        this.mCurrentUser = CurrentUser;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields or objects are registered, so there is never a field change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits in one locked step means a setter that runs during the rest
        // of this pass sets a fresh bit and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals so that the whole pass works from one consistent set of
        // values.
        com.evretro.mobile.presentation.model.EvretroLocation evretroLocation = mEvretroLocation;
        java.lang.String evretroLocationNameToUpperCase = null;
        java.lang.String evretroLocationAddress1 = null;
        java.lang.String evretroLocationCurrentHoursFormattedNew = null;
        android.graphics.drawable.Drawable ivFavBackground = null;
        java.lang.Integer position = mPosition;
        boolean hasCurrentUser = false;
        java.lang.Boolean evretroLocationIsFavorite = null;
        int evretroLocationIsExpand = 0;
        boolean evretroLocationIsExpandGtNegativeOne = false;
        java.lang.String distance = mDistance;
        int locationTimingsVisibility = 0;
        boolean isFavorite = false;
        java.lang.String ivFavContentDescription = null;
        com.evretro.mobile.presentation.fragment.NearbyFavItemRecyclerViewAdapter.OnItemClickListener onItemClickListener = mOnItemClickListener;
        com.evretro.mobile.model.customer.User currentUser = mCurrentUser;

        // 0x42 means the location changed or a full rebind is due; all location-derived values are
        // recomputed together.
        if (((dirtyFlags & 0x42L) != 0)) {



                // With no location, every derived value keeps its default: texts stay null,
                // isFavorite is false, and isExpand is 0, which still counts as greater than -1
                // and leaves the timings panel visible.
                if (evretroLocation != null) {
                    // read evretroLocation.currentHoursFormattedNew
                    evretroLocationCurrentHoursFormattedNew = evretroLocation.getCurrentHoursFormattedNew();
                    // read evretroLocation.name
                    java.lang.String evretroLocationName = evretroLocation.getName();
                    // read evretroLocation.isFavorite
                    evretroLocationIsFavorite = evretroLocation.getIsFavorite();
                    // read evretroLocation.address1
                    evretroLocationAddress1 = evretroLocation.getAddress1();
                    // read evretroLocation.isExpand
                    evretroLocationIsExpand = evretroLocation.isExpand();


                    // A null name leaves the name text null instead of throwing; toUpperCase with
                    // no argument uses the default locale.
                    if (evretroLocationName != null) {
                        // read evretroLocation.name.toUpperCase()
                        evretroLocationNameToUpperCase = evretroLocationName.toUpperCase();
                    }
                }
                // read evretroLocation.isFavorite.booleanValue
                isFavorite = androidx.databinding.ViewDataBinding.safeUnbox(evretroLocationIsFavorite);
                // read evretroLocation.isExpand > -1
                evretroLocationIsExpandGtNegativeOne = (evretroLocationIsExpand) > (-1);
            // The bits above 0x40 set here only record which branch of each condition was taken,
            // and only in the local copy; they never reach mDirtyFlags.
            if((dirtyFlags & 0x42L) != 0) {
                if(evretroLocationIsExpandGtNegativeOne) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x42L) != 0) {
                    if(isFavorite) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
            }
            // Any isExpand of 0 or more shows the timings panel: for example, 0 or 3 gives
            // VISIBLE, while -1 gives GONE.
            if((dirtyFlags & 0x42L) != 0) {
                // read evretroLocation.isExpand > -1 ? View.VISIBLE : View.GONE
                locationTimingsVisibility = ((evretroLocationIsExpandGtNegativeOne) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


                // read evretroLocation.isFavorite.booleanValue ? @string/favorited : @string/un_favorited
                ivFavContentDescription = ivFav.getResources().getString((isFavorite) ? (com.evretro.mobile.R.string.favorited) : (com.evretro.mobile.R.string.un_favorited));
        }
        // 0x60 means the user changed or a full rebind is due; only a null check on the user is
        // needed here.
        if (((dirtyFlags & 0x60L) != 0)) {


                // read currentUser != null
                hasCurrentUser = (currentUser) != (null);
            if((dirtyFlags & 0x60L) != 0) {
                if(hasCurrentUser) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read currentUser != null ? @drawable/check_fav_unfav : @drawable/ic_grey_border_fav
                ivFavBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(ivFav.getContext(), hasCurrentUser ? com.evretro.mobile.R.drawable.check_fav_unfav : com.evretro.mobile.R.drawable.ic_grey_border_fav);
        }
        // Listeners are attached only on a full rebind; because they read the listener field when
        // clicked, replacing the listener later needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {

            this.item.setOnClickListener(mCallback6);
            this.mboundView8.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.ivFav, ivFavBackground);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            if(getBuildSdkInt() >= 4) {
                this.ivFav.setContentDescription(ivFavContentDescription);
            }
            // CompoundButtonBindingAdapter.setChecked changes the toggle only when its state
            // differs, which avoids a redundant checked-change event on every rebind.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ivFav, isFavorite);
            this.llLocationTimings.setVisibility(locationTimingsVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationAddress, evretroLocationAddress1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationName, evretroLocationNameToUpperCase);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationOpenTime, evretroLocationCurrentHoursFormattedNew);
            // The all-days timings text comes from locationTimings, which receives the whole
            // location object, null included.
            com.evretro.mobile.presentation.fragment.NearbyFavItemRecyclerViewAdapterKt.locationTimings(this.tvLocationOpenTimeAllDays, evretroLocation);
        }
        // 0x48 means the distance changed or a full rebind is due; the distance does not depend on
        // the location, so it can update on its own.
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationDistance, distance);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId identifies the clicked view: 1 is the row root and 2 is the button at index 8.
        boolean onItemClickListenerNotNull = false;
        com.evretro.mobile.presentation.fragment.NearbyFavItemRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = null;
        java.lang.Integer mPosition = null;

        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // mOnItemClickListener
                mOnItemClickListener = this.mOnItemClickListener;
                // mOnItemClickListener != null
                onItemClickListenerNotNull = (mOnItemClickListener) != (null);
                // mPosition
                mPosition = this.mPosition;

                // Without a listener the click is dropped; the position is passed as it is, which
                // may be null if it was never set.
                if(onItemClickListenerNotNull) {
                        mOnItemClickListener.onLocationItemViewClick(callbackArg_0, mPosition);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // mOnItemClickListener
                mOnItemClickListener = this.mOnItemClickListener;
                // mOnItemClickListener != null
                onItemClickListenerNotNull = (mOnItemClickListener) != (null);
                // mEvretroLocation
                com.evretro.mobile.presentation.model.EvretroLocation mEvretroLocation = this.mEvretroLocation;
                // mPosition
                mPosition = this.mPosition;

                if(onItemClickListenerNotNull) {
                        // Also passes the location as it stands at click time, not as it was at
                        // the last binding pass.
                        mOnItemClickListener.onOrderHereClick(callbackArg_0, mEvretroLocation, mPosition);
                }
                break;
            }
        }
    }
}
