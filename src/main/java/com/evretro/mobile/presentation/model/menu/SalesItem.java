/*
 * Holds one menu sales item for the presentation layer and sorts its modifiers into default and
 * extra, customization and selection sets for display. The item is filled either from a
 * ServiceSalesItem through the constructor or by copying another SalesItem, and modifier groups
 * and default options are then added through setters. All the filtering methods read
 * mModifierGroups and mDefaultOptions, so they give full answers only after both are populated.
 * Lookups by id scan the lists in order and return the first match.
 */
package com.evretro.mobile.presentation.model.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.model.menu.ServiceSalesItem;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesItem implements Serializable {

    /**
     * Fixing the serialization id keeps the Java-serialized form readable across builds of this
     * class.
     */
    static final long serialVersionUID = 1L;
    private int mSalesItemId;
    private int mMenuItemId;
    private String mDisplayName;
    private String mName;
    private String mDescription;
    private String mShortDescription;
    private boolean mIsLTO;
    private float mPrice;
    private String mProductId;
    private NutritionData mNutritionData;
    private Disclaimer mDisclaimer;
    private String mCurrencyPrice;
    private String mCategoryName;
    private String mCalorieRange;
    private boolean mIsFreestyle;

    /**
     * Jackson serializes this list as the forward side of a managed/back reference pair, which
     * lets a matching back reference skip the group-to-item link.
     */
    @JsonManagedReference
    private List<ModifierGroup> mModifierGroups = new ArrayList<>();
    /**
     * Searched only by getModifierWithId, after mModifierGroups, so a modifier missing from the
     * current groups can still be found.
     */
    private List<ModifierGroup> mBaseModifierGroups = new ArrayList<>();
    private List<Modifier> mDefaultOptions = new ArrayList<>();
    private boolean mAddedToBag = false;

    public SalesItem() {
    }

    /**
     * Copies only the scalar fields and nutrition data; modifier groups, disclaimer and default
     * options stay empty or null until set separately, and salesItem must not be null.
     */
    public SalesItem(int menuItemId, ServiceSalesItem salesItem) {
        setMenuItemId(menuItemId);
        setDescription(salesItem.getDescription());
        setDisplayName(salesItem.getDisplayName());
        setName(salesItem.getName());
        setIsLTO(salesItem.isLTO());
        setPrice(salesItem.getPrice());
        setSalesItemId(salesItem.getSalesItemId());
        setProductId(salesItem.getProductId());
        setNutritionData(salesItem.getNutrition());
        setShortDescription(salesItem.getShortDescription());
        setCalorieRange(salesItem.getCalorieRange());
        setCategoryName(salesItem.getCategoryName());
        setIsFreestyle(salesItem.isFreestyle());
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * Builds a new item that shares the modifier group list references with the source, so changes
     * to those lists show in both items. Default options, the bag flag and the cached currency
     * text are not copied, so the new item starts with no defaults.
     */
    public static SalesItem toSalesItem(SalesItem salesItem) {
        SalesItem item = new SalesItem();
        item.setSalesItemId(salesItem.getSalesItemId());
        item.setMenuItemId(salesItem.getMenuItemId());
        item.setProductId(salesItem.getProductId());
        item.setDisplayName(salesItem.getDisplayName());
        item.setName(salesItem.getName());
        item.setDescription(salesItem.getDescription());
        item.setShortDescription(salesItem.getShortDescription());
        item.setPrice(salesItem.getPrice());
        item.setIsLTO(salesItem.isLTO());
        item.setNutritionData(salesItem.getNutritionData());
        item.setModifierGroups(salesItem.getModifierGroups());
        item.mBaseModifierGroups = salesItem.mBaseModifierGroups;
        item.setDisclaimer(salesItem.getDisclaimer());
        item.setCalorieRange(salesItem.getCalorieRange());
        item.setCategoryName(salesItem.getCategoryName());
        item.setIsFreestyle(salesItem.isFreestyle());
        return item;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    public String getDescription() {
        return mDescription;
    }

    private void setDescription(String description) {
        mDescription = description;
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

    public String getShortDescription() {
        // Null is mapped to an empty string so callers can use the text without a null check.
        return this.mShortDescription != null ? this.mShortDescription : "";
    }

    private void setShortDescription(String shortDescription) {
        this.mShortDescription = shortDescription;
    }

    public List<Modifier> getDefaultOptions() {
        return mDefaultOptions;
    }

    /**
     * Compares modifiers by salesItemModifierId against every default option, so a modifier counts
     * as default even when it is a different object with the same id.
     */
    private List<Modifier> getNonDefaultOptions() {
        // available options that aren't selected by default
        List<Modifier> modifiers = new ArrayList<>();
        for (ModifierGroup modifierGroup : mModifierGroups) {
            // Don't include add/rem modifiers that are in singular selection groups
            boolean allModifiersAddRem = modifierGroup.areAllModifiersAddRem();
            boolean maxOfOne = modifierGroup.getMaximumItems() == 1;
            // A group whose maximum is 1 and whose modifiers are all add/remove is skipped whole.
            // For example, such a group with modifiers 10 and 11 adds neither, even when neither
            // is a default.
            if (!(allModifiersAddRem && maxOfOne)) {
                for (Modifier modifier : modifierGroup.getModifiers()) {
                    boolean isDefault = false;
                    for (Modifier defaultModifier : mDefaultOptions) {
                        if (defaultModifier.getSalesItemModifierId() == modifier.getSalesItemModifierId()) {
                            isDefault = true;
                            break;
                        }
                    }
                    if (!isDefault) {
                        modifiers.add(modifier);
                    }
                }
            }
        }
        return modifiers;
    }

    public void addDefaultOption(Modifier modifier) {
        // Flags the passed modifier itself before storing it; duplicates are not checked, so
        // adding the same modifier twice lists it twice.
        modifier.setIsDefault(true);
        mDefaultOptions.add(modifier);
    }

    public List<Modifier> getDefaultCustomizationOptions() {
        List<Modifier> modifiers = new ArrayList<>();
        for (Modifier defaultOption : mDefaultOptions ) {
            // A modify group id of 0 excludes the option here, so only options tied to a group
            // with CUSTOMIZATION display are returned.
            if (defaultOption.getModifyGroupId() != 0 &&
                    defaultOption.getModifyDisplayCode() == DisplayCode.CUSTOMIZATION) {
                modifiers.add(defaultOption);
            }
        }
        return modifiers;
    }

    public List<Modifier> getExtraCustomizationOptions() {
        List<Modifier> modifiers = new ArrayList<>();
        // Uses the same group-id and CUSTOMIZATION filter as the default list, but applied to the
        // non-default options.
        for (Modifier modifier : getNonDefaultOptions()) {
            if (modifier.getModifyGroupId() != 0 &&
                    modifier.getModifyDisplayCode() == DisplayCode.CUSTOMIZATION) {
                modifiers.add(modifier);
            }
        }
        return modifiers;
    }

    public List<Modifier> getDefaultSelectionOptions() {
        List<Modifier> modifiers = new ArrayList<>();
        for (Modifier defaultOption : mDefaultOptions ) {
            // FREESTYLE options are grouped with SELECTION options here, matching the selection
            // group lookup below.
            if (defaultOption.getModifyGroupId() != 0 &&
                    (defaultOption.getModifyDisplayCode() == DisplayCode.SELECTION ||
                            defaultOption.getModifyDisplayCode() == DisplayCode.FREESTYLE)) {
                modifiers.add(defaultOption);
            }
        }
        return modifiers;
    }

    public List<ModifierGroup> getModifierGroups() {
        return mModifierGroups;
    }

    public List<ModifierGroup> getDefaultCustomizationModifierGroups() {
        List<ModifierGroup> modifierGroups = new ArrayList<>();
        // Keeps the order of mModifierGroups and adds each group at most once because of the
        // break. The default option list is rebuilt for every group.
        for (ModifierGroup modifierGroup : mModifierGroups) {
            for (Modifier modifier : getDefaultCustomizationOptions()) {
                if (modifier.getModifyGroupId() == modifierGroup.getId()){
                    modifierGroups.add(modifierGroup);
                    break;
                }
            }
        }

        return modifierGroups;
    }

    public List<ModifierGroup> getExtraCustomizationModifierGroups() {
        List<ModifierGroup> modifierGroups = new ArrayList<>();
        // Same matching as the default version, but it rebuilds the extra option list, including
        // the add/remove skip rule, once per group.
        for (ModifierGroup modifierGroup : mModifierGroups) {
            for (Modifier modifier : getExtraCustomizationOptions()) {
                if (modifier.getModifyGroupId() == modifierGroup.getId()){
                    modifierGroups.add(modifierGroup);
                    break;
                }
            }
        }

        return modifierGroups;
    }

    public List<ModifierGroup> getNonSelectionModifierGroups() {
        List<ModifierGroup> modifierGroups = new ArrayList<>();
        for (ModifierGroup modifierGroup : mModifierGroups) {

            if (modifierGroup.getDisplayCode() != DisplayCode.SELECTION &&
                    modifierGroup.getDisplayCode() != DisplayCode.FREESTYLE) {
                modifierGroups.add(modifierGroup);
            }
        }

        return modifierGroups;
    }

    public int getSelectionModifierGroupId() {
        // Returns the id of the first SELECTION or FREESTYLE group; -1 means the item has no such
        // group.
        for (ModifierGroup modifierGroup : mModifierGroups) {
            if (modifierGroup.getDisplayCode() == DisplayCode.SELECTION ||
                    modifierGroup.getDisplayCode() == DisplayCode.FREESTYLE) {
                return modifierGroup.getId();
            }
        }

        return -1;
    }

    public ModifierGroup getModifierGroupWithId(int modifyGroupId) {
        for (ModifierGroup modifierGroup : mModifierGroups) {
            if (modifierGroup.getId() == modifyGroupId) {
                return modifierGroup;
            }
        }
        // Null, not an exception, signals that no group has this id.
        return null;
    }

    public void setModifierGroups(List<ModifierGroup> modifierGroups) {
        // Null is replaced by an empty list so the loops over mModifierGroups never hit null.
        this.mModifierGroups = modifierGroups != null ? modifierGroups : new ArrayList<ModifierGroup>();
    }

    public void addBaseModifierGroup(ModifierGroup modifierGroup){
        mBaseModifierGroups.add(modifierGroup);
    }

    public boolean isLTO() {
        return mIsLTO;
    }

    public void setIsLTO(boolean isLTO) {
        this.mIsLTO = isLTO;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    public int getSalesItemId() {
        return mSalesItemId;
    }

    public void setSalesItemId(int salesItemId) {
        mSalesItemId = salesItemId;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public NutritionData getNutritionData() {
        return mNutritionData;
    }

    public void setNutritionData(NutritionData nutritionData) {
        mNutritionData = nutritionData;
    }

    public Disclaimer getDisclaimer() {
        return mDisclaimer;
    }

    public void setDisclaimer(Disclaimer disclaimer) {
        mDisclaimer = disclaimer;
    }

    public Modifier getModifierWithId(int saleItemModifierId) {
        // The current groups are searched before the base groups, so if both hold the same id the
        // current one wins. A clone is returned, so editing the result leaves the stored modifier
        // unchanged.
        for (ModifierGroup modifierGroup : getModifierGroups()) {
            for (Modifier modifier : modifierGroup.getModifiers()) {
                if (saleItemModifierId == modifier.getSalesItemModifierId()) {
                    return modifier.clone();
                }
            }
        }

        for (ModifierGroup modifierGroup : mBaseModifierGroups) {
            for (Modifier modifier : modifierGroup.getModifiers()) {
                if (saleItemModifierId == modifier.getSalesItemModifierId()) {
                    return modifier.clone();
                }
            }
        }
        return null;
    }

    public String getCalorieRange() {
        return mCalorieRange;
    }

    public void setCalorieRange(String calorieRange) {
        mCalorieRange = calorieRange;
    }

    public boolean isFreestyle() {
        return mIsFreestyle;
    }

    public void setIsFreestyle(boolean isFreestyle) {
        mIsFreestyle = isFreestyle;
    }

    public String getCurrencyPrice(EvretroLocation evretroLocation) {
        // Overwrites mCurrencyPrice on every call, so the field only holds the text from the
        // latest location passed in.
        mCurrencyPrice = PresentationUtil.toLocaleCurrency(evretroLocation).format(getPrice());
        // Outside the US region every "$" becomes "C$"; for example, if the formatter gives
        // "$5.49", the result is "C$5.49".
        if (!LocaleUtil.isUSRegion()){
            mCurrencyPrice = mCurrencyPrice.replace("$","C$");
        }
        return mCurrencyPrice;
    }

    public boolean isAddedToBag() {
        return mAddedToBag;
    }

    public void setAddedToBag(boolean addedToBag) {
        this.mAddedToBag = addedToBag;
    }
}
