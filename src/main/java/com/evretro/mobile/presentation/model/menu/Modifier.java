package com.evretro.mobile.presentation.model.menu;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.network.model.menu.ServiceModifier;
import com.evretro.mobile.network.util.Endpoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A modifier of a sales item (a topping, a sauce, a side): its menu data, the action and price it
 * takes in its group, the actions it allows and the group it belongs to. A modifier of a placed
 * order carries the option id, action, quantity and prices the order service reports.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Modifier implements Serializable, Cloneable {
    static final long serialVersionUID = 1L;

    /** Action id of a modifier that has no action. */
    private static final int NO_ACTION = -1;

    private int mSalesItemModifierId;
    private int mSalesItemOptionId;
    private String mName;
    private String mDisplayName;
    private String mDescription;
    private String mComponentId;
    private String mBaseImageName;
    private StyleCode mStyleCode;
    private int mMasterSequence;
    private float mWeight;
    private float mPrice;
    private float mExtendedPrice;
    private int mQuantity;
    private ModifierAction mModifierAction;
    private int mActionId = NO_ACTION;
    private List<ModifierAction> mAvailableActions = new ArrayList<>();
    private boolean mIsDefault;
    private int mModifyGroupId;
    private DisplayCode mModifyDisplayCode;

    public Modifier() {
    }

    /**
     * Takes the modifier's menu data; its action, price, allowed actions and group are set by the
     * menu parser.
     */
    public Modifier(ServiceModifier serviceModifier) {
        mSalesItemModifierId = serviceModifier.getModifierId();
        mName = serviceModifier.getName();
        mDisplayName = serviceModifier.getDisplayName();
        mBaseImageName = serviceModifier.getBaseImageName();
        mStyleCode = serviceModifier.getStyleCode();
        mDescription = serviceModifier.getDescription();
        mComponentId = serviceModifier.getComponentId();
        mMasterSequence = serviceModifier.getMasterSequence();
        mWeight = serviceModifier.getWeight();
    }

    /**
     * A modifier of a placed order line.
     */
    public Modifier(OrderData.Modifier orderModifier) {
        mSalesItemOptionId = orderModifier.getSalesItemOptionId();
        mModifyGroupId = orderModifier.getItemOptionGroupId();
        mName = orderModifier.getName();
        mDisplayName = orderModifier.getName();
        mQuantity = orderModifier.getQuantity();
        mPrice = orderModifier.getUnitPrice();
        mExtendedPrice = orderModifier.getExtendedPrice();
        setAction(orderModifier.getAction());
    }

    /**
     * A copy whose own values may change without touching this modifier; the allowed actions list
     * is shared.
     */
    @Override
    public Modifier clone() {
        try {
            return (Modifier) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getSalesItemModifierId() {
        return mSalesItemModifierId;
    }

    public void setSalesItemModifierId(int salesItemModifierId) {
        mSalesItemModifierId = salesItemModifierId;
    }

    public int getSalesItemOptionId() {
        return mSalesItemOptionId;
    }

    public void setSalesItemOptionId(int salesItemOptionId) {
        mSalesItemOptionId = salesItemOptionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getComponentId() {
        return mComponentId;
    }

    public String getBaseImageName() {
        return mBaseImageName;
    }

    /**
     * The address of the modifier's image; null when it has none.
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(mBaseImageName) ? null : Endpoints.buildUrlForComponentImage(mBaseImageName);
    }

    public StyleCode getStyleCode() {
        return mStyleCode;
    }

    public int getMasterSequence() {
        return mMasterSequence;
    }

    public float getWeight() {
        return mWeight;
    }

    public float getPrice() {
        return mPrice;
    }

    @JsonAlias("unitPrice")
    public void setPrice(float price) {
        mPrice = price;
    }

    public float getExtendedPrice() {
        return mExtendedPrice;
    }

    public void setExtendedPrice(float extendedPrice) {
        mExtendedPrice = extendedPrice;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public ModifierAction getModifierAction() {
        return mModifierAction;
    }

    public void setModifierAction(ModifierAction modifierAction) {
        mModifierAction = modifierAction;
        mActionId = modifierAction != null ? modifierAction.getId() : NO_ACTION;
    }

    /**
     * The id of the modifier's action; -1 when it has none.
     */
    public int getActionId() {
        return mModifierAction != null ? mModifierAction.getId() : mActionId;
    }

    /**
     * Sets the action by its id, resolved among the menu's actions when the menu knows it.
     */
    public void setAction(int actionId) {
        mActionId = actionId;
        mModifierAction = actionId == NO_ACTION ? null : ModifierAction.getModifierActionByActionId(actionId);
    }

    public List<ModifierAction> getAvailableActions() {
        return mAvailableActions;
    }

    public void setAvailableActions(List<ModifierAction> availableActions) {
        mAvailableActions = availableActions != null ? availableActions : new ArrayList<ModifierAction>();
    }

    public boolean IsDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public int getModifyGroupId() {
        return mModifyGroupId;
    }

    @JsonAlias("itemOptionGroupId")
    public void setModifyGroupId(int modifyGroupId) {
        mModifyGroupId = modifyGroupId;
    }

    public DisplayCode getModifyDisplayCode() {
        return mModifyDisplayCode;
    }

    /**
     * Ties the modifier to its group: the group's id and how the group is shown.
     */
    public void setModifyGroup(ModifierGroup modifierGroup) {
        mModifyGroupId = modifierGroup != null ? modifierGroup.getId() : 0;
        mModifyDisplayCode = modifierGroup != null ? modifierGroup.getDisplayCode() : null;
    }
}
