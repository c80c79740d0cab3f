/*
 * Builds a modifier with a selection state from a Modifier, or copies an existing instance. It
 * keeps the Modifier's fixed data alongside an applied action and quantity that callers change
 * through setAction and setQuantity. getTotalPrice turns the applied quantity into a charge, and
 * compareTo orders instances by master sequence and then by id. equals and hashCode both depend on
 * the mutable action and quantity.
 */
package com.evretro.mobile.presentation.model.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ModifierInstance wraps the static Modifier definition with {@link com.evretro.mobile.presentation.model.bag.BagItem} user-selections,
 * as well additional dynamic information (e.g. total price).
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModifierInstance implements Serializable, Comparable<ModifierInstance> {
    static final long serialVersionUID = 1L;
    /**
     * Starts at 0 and takes the default quantity only when the source Modifier is a default.
     */
    private int mAppliedQuantity = 0;
    private boolean mIsDefault = false;
    private List<ModifierAction> mAvailableActions = new ArrayList<>();
    private final int mModifierId;
    private final int mGroupId;
    private final String mComponentId;
    private final String mName;
    private final ModifierAction mDefaultAction;
    private final int mMasterSequence;
    private final int mDefaultQuantity;
    /**
     * Not final because clearPrice sets it to zero.
     */
    private float mPrice;
    private final float mExtendedPrice;
    private final DisplayCode mDisplayCode;
    private final String mDisplayName;
    private final String mDescription;
    private final StyleCode mStyleCode;
    private final float mWeight;
    private final String mImageUrl;
    private ModifierAction mAppliedAction;

    /**
     * A non-default modifier starts with a null applied action and quantity 0, so isApplied is
     * false until setAction is called.
     */
    public ModifierInstance(Modifier modifier) {
        mModifierId = modifier.getSalesItemModifierId();
        mGroupId = modifier.getModifyGroupId();
        mComponentId = modifier.getComponentId();
        mName = modifier.getName();
        mDefaultAction = modifier.getModifierAction();
        mMasterSequence = modifier.getMasterSequence();
        mDefaultQuantity = modifier.getQuantity();
        mPrice = modifier.getPrice();
        mExtendedPrice = modifier.getExtendedPrice();
        mDisplayCode = modifier.getModifyDisplayCode();
        mDisplayName = modifier.getDisplayName();
        mDescription = modifier.getDescription();
        mStyleCode = modifier.getStyleCode();
        mWeight = modifier.getWeight();
        mAvailableActions = modifier.getAvailableActions();
        mImageUrl = modifier.getImageUrl();

        mIsDefault = modifier.IsDefault();

        if ( mIsDefault ) {
            mAppliedAction = mDefaultAction;
            mAppliedQuantity = mDefaultQuantity;
        }
    }

    /**
     * Copies field by field. The available-actions list and the other object fields are shared
     * with the source, not duplicated.
     */
    public ModifierInstance(ModifierInstance instance) {
        mModifierId = instance.mModifierId;
        mGroupId = instance.mGroupId;
        mComponentId = instance.mComponentId;
        mName = instance.mName;
        mDefaultAction = instance.mDefaultAction;
        mAppliedAction = instance.mAppliedAction;
        mMasterSequence = instance.mMasterSequence;
        mDefaultQuantity = instance.mDefaultQuantity;
        mAppliedQuantity = instance.mAppliedQuantity;
        mPrice = instance.mPrice;
        mExtendedPrice = instance.mExtendedPrice;
        mDisplayCode = instance.mDisplayCode;
        mDisplayName = instance.mDisplayName;
        mDescription = instance.mDescription;
        mStyleCode = instance.mStyleCode;
        mWeight = instance.mWeight;
        mIsDefault = instance.mIsDefault;
        mAvailableActions = instance.mAvailableActions;
        mImageUrl = instance.mImageUrl;
    }

    public int getId() {
        return mModifierId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getComponentId() {
        return mComponentId;
    }

    public String getName() {
        return mName;
    }

    public ModifierAction getDefaultAction() {
        return mDefaultAction;
    }

    /**
     * Returns -1 when no default action exists.
     */
    public int getDefaultActionId() {
        return (mDefaultAction != null) ? mDefaultAction.getId() : -1;
    }

    public ModifierAction getAction() {
        return mAppliedAction;
    }

    /**
     * Returns -1 when no action is applied; this value also feeds hashCode.
     */
    public int getActionId() {
        return (mAppliedAction != null) ? mAppliedAction.getId() : -1;
    }

    public boolean isApplied() {
        return mAppliedAction != null;
    }

    public void setAction(ModifierAction action) {
        mAppliedAction = action;
    }

    public int getMasterSequence() {
        return mMasterSequence;
    }

    public int getDefaultQuantity() {
        return mDefaultQuantity;
    }

    public int getQuantity() {
        return mAppliedQuantity;
    }

    public void setQuantity(int quantity) {
        this.mAppliedQuantity = quantity;
    }

    public float getPrice() {
        return mPrice;
    }

    /**
     * For a default modifier, only units above the default quantity are charged. Example: default
     * 1, applied 3 and price 0.5 give 1.0, while applied 0 gives a negative difference that is
     * clamped to 0. A non-default modifier charges every unit, so 2 × 0.75 gives 1.5.
     */
    public float getTotalPrice() {
        if ( isDefault() ) {
            float diff = ( (mAppliedQuantity - mDefaultQuantity) * mPrice );

            return ( diff > 0f ? diff : 0f );
        } else {
            return mAppliedQuantity * mPrice;
        }
    }

    /**
     * After this call getTotalPrice returns 0 for any quantity; getExtendedPrice is unaffected.
     */
    public void clearPrice() {
        mPrice = 0f;
    }

    public DisplayCode getDisplayCode() {
        return mDisplayCode;
    }

    public boolean isCustomization() {
        return mDisplayCode == DisplayCode.CUSTOMIZATION;
    }

    public boolean isSelection() {
        return mDisplayCode == DisplayCode.SELECTION;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * A null description is returned as an empty string.
     */
    public String getDescription() {
        return (mDescription == null) ? "" : mDescription;
    }

    public StyleCode getStyleCode() {
        return mStyleCode;
    }

    public boolean isQuantityStyle() {
        return mStyleCode == StyleCode.QUANTITY;
    }

    public boolean isAmountStyle() {
        return mStyleCode == StyleCode.AMOUNT;
    }

    public boolean isAddRemStyle() {
        return mStyleCode == StyleCode.ADD_REM;
    }

    public float getWeight() {
        return mWeight;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public List<ModifierAction> getAvailableActions() {
        return mAvailableActions;
    }

    /**
     * Instances with the same master sequence fall back to id order, so sorting by this comparison
     * gives a total order on the pair.
     */
    @Override
    public int compareTo(ModifierInstance other) {
        if ( getMasterSequence() != other.getMasterSequence() ) {
            return Integer.compare(getMasterSequence(), other.getMasterSequence());
        }

        return Integer.compare(getId(), other.getId());
    }

    /**
     * Instances count as equal when their modifier id, applied action id and applied quantity
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if ( !(obj instanceof ModifierInstance) ) {
            return false;
        }
        ModifierInstance other = (ModifierInstance) obj;
        return mModifierId == other.mModifierId && getActionId() == other.getActionId()
                && mAppliedQuantity == other.mAppliedQuantity;
    }

    /**
     * Changes whenever setAction or setQuantity changes the state, so an instance should not be
     * mutated while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mModifierId, getActionId(), mAppliedQuantity);
    }

    /**
     * Returns a new instance through the copy constructor, with the same sharing of list and
     * object fields.
     */
    @Override
    public ModifierInstance clone() {
        return new ModifierInstance(this);
    }

    public float getExtendedPrice() {
        return mExtendedPrice;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
