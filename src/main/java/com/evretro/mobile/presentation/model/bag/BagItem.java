/*
 * Models one line in the user's bag, built from a SalesItem plus its chosen ModifierInstances. It
 * also acts as a group, such as a combo, when mBagItems holds more than one child BagItem. The
 * constructors copy names, ids and prices from the SalesItem and compute a starting total, and
 * callers then adjust the item through setters and the quantity helpers. Price, reward,
 * customization and selection checks look at the item itself and, for groups, at its children.
 * Equality and both hash methods compare identity fields and order-independent modifier lists,
 * while the updateCombo methods replace one child with an item built from a new SalesItem.
 */
package com.evretro.mobile.presentation.model.bag;

import android.widget.ImageView;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.BagItemFormatter;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.models.ProductImageDisplayConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java9.util.Objects;
import java9.util.Optional;
import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;

/**
 * Model class representation of an Item in a users Bag.
 */
@JsonIgnoreProperties(ignoreUnknown = true) // ignore unknown JSON properties
public class BagItem implements Serializable, Comparable<BagItem> , Cloneable{

    /**
     * Pinned so Java serialization uses this version instead of deriving one from the class shape.
     */
    static final long serialVersionUID = 1L;

    private int mOrderId;
    private String mName;
    private String mDisplayName;
    private int mMenuItemId;
    private int mSalesItemId;
    private SalesItem mSalesItem;
    private String mSalesItemName;
    private String mProductId;
    private float mUnitPrice;
    private String mSalesItemCategory;
    private ModifierGroup mSelectedModifierGroup;
    private float mExtendedPrice;
    private float mTotalPrice;
    private int mComboNumber;
    private NutritionData mNutritionData;
    private NutritionData mSelectionNutritionData;
    private Integer mCustomerRewardId;
    /**
     * Starts at 1, which the main constructor relies on when it multiplies each modifier price by
     * the quantity.
     */
    private int mQuantity = 1;
    /**
     * Both lists start empty rather than null, so addBagItem and isReward work on a
     * default-constructed item; setters and the main constructor can still store null here, which
     * getSortedModifiers and the price methods check for.
     */
    private List<ModifierInstance> mModifiers = new ArrayList<>();
    /**
     * Child items; more than one makes this item a group according to isGroup.
     */
    private List<BagItem> mBagItems = new ArrayList<>();
    private boolean mShouldShowSodiumDisclaimer = false;
    private ProductImageDisplayConfiguration mProductImageDisplayConfiguration;
    private String mProductGroupId;
    private String mComboUpsellSize;
    /** The size chosen for the item when it is rebuilt from a past order (0 when none is known). */
    private int mSizeId;
    private boolean mIsRecommendedItem = false;
    private boolean mIsMissMatchedItem = false;
    /**
     * Tri-state: stays null until setUpsellProduct is called, unlike isExistInBag, which starts as
     * false.
     */
    private Boolean isUpsellProduct = null;
    private Boolean isExistInBag = false;

    public Boolean getUpsellProduct() {
        return isUpsellProduct;
    }

    public void setUpsellProduct(Boolean upsellProduct) {
        isUpsellProduct = upsellProduct;
    }

    /**
     * Leaves every field at its default: quantity 1, empty lists, zero prices and null names and
     * ids.
     */
    public BagItem() {
        // Empty constructor.
    }

    /**
     * Provide SalesItem & ModifierInstance data in return for a fully functioning {@link BagItem}
     *
     * @param salesItem        to map
     * @param menuItemId       to map
     * @param modifiers        to map
     * @param configuration    ProductImageDisplayConfiguration
     */
    public BagItem(SalesItem salesItem, int menuItemId, List<ModifierInstance> modifiers, final ProductImageDisplayConfiguration configuration) {

        // Verify a SalesItem exists before trying to map the data behind it..
        if (salesItem != null) {
            // Name and sales item name both take the SalesItem's name, while the display name is
            // kept separately.
            mName = salesItem.getName();
            mDisplayName = salesItem.getDisplayName();
            mSalesItemId = salesItem.getSalesItemId();
            mSalesItem = salesItem;
            mSalesItemName = salesItem.getName();

            mProductId = salesItem.getProductId();
            mUnitPrice = salesItem.getPrice();

            mNutritionData = salesItem.getNutritionData();
            mSelectionNutritionData = null;

            mSalesItemCategory = salesItem.getCategoryName();

            //set the selected modifier group
            if (modifiers != null && modifiers.size() > 0) {
                // The selected group is the first of the SalesItem's modifier groups whose id
                // equals the group id of the first modifier; later modifiers are not consulted,
                // and if no group matches the field stays null.
                Optional<ModifierGroup> modifierGroup = StreamSupport.stream(salesItem.getModifierGroups())
                    .filter(g -> g.getId() == modifiers.get(0).getGroupId())
                    .findFirst();

                if (modifierGroup.isPresent()) {
                    mSelectedModifierGroup = modifierGroup.get();
                }
            }

            // The total is the base price plus each modifier's total price times the quantity,
            // which is still 1 here; e.g. price 5.00 with modifiers of 0.50 and 0.75 gives 5.00 +
            // 1.25 = 6.25.
            mExtendedPrice = salesItem.getPrice();

            float modifierPrice = 0;
            if (modifiers != null) {
                for (ModifierInstance m : modifiers) {
                    modifierPrice += (m.getTotalPrice() * mQuantity);
                }
            }

            mTotalPrice = mExtendedPrice + modifierPrice;
        }

        // These three fields are set even when salesItem was null, so such an item carries only
        // its menu item id, modifiers and image configuration, with zero prices.
        mMenuItemId = menuItemId;
        mModifiers = modifiers;
        mProductImageDisplayConfiguration = configuration;
    }

    /**
     * Provide SalesItem & ModifierInstance data in return for a semi functioning {@link BagItem}
     * Explicitly exclude ProductImageDisplayConfiguration; the menuItemId is taken from the SalesItem.
     *
     * @param salesItem to map
     * @param modifiers to map
     */
    public BagItem(SalesItem salesItem, List<ModifierInstance> modifiers) {
        // Delegates with a null image configuration.
        this(salesItem, modifiers, null);
    }

    /**
     * Provide SalesItem & ModifierInstance data in return for a {@link BagItem}
     * whose menuItemId is taken from the SalesItem.
     *
     * @param salesItem     to map
     * @param modifiers     to map
     * @param configuration ProductImageDisplayConfiguration
     */
    public BagItem(SalesItem salesItem, List<ModifierInstance> modifiers,
                   final ProductImageDisplayConfiguration configuration) {
        // salesItem must be non-null on this path, because its menu item id is read before the
        // main constructor's null check runs.
        this(salesItem, salesItem.getMenuItemId(), modifiers, configuration);
    }

    /**
     * Copy constructor
     * @param bag {@link BagItem}
     */
    public BagItem(BagItem bag) {
        // Scalars and strings are copied directly; the SalesItem, selected modifier group,
        // nutrition data and image configuration references are shared with the source.
        this.mOrderId = bag.getOrderId();
        this.mName = bag.getName();
        this.mDisplayName = bag.getDisplayName();
        this.mMenuItemId = bag.getMenuItemId();
        this.mSalesItemId = bag.getSalesItemId();
        this.mSalesItem = bag.getSalesItem();
        this.mSalesItemName = bag.getSalesItemName();
        this.mProductId = bag.getProductId();
        this.mQuantity = bag.getQuantity();
        this.mUnitPrice = bag.getUnitPrice();
        this.mSalesItemCategory = bag.getSalesItemCategory();
        this.mSelectedModifierGroup = bag.getSelectedModifierGroup();
        if (bag.getModifiers() != null) {
            // Modifiers and child items go into new lists with null entries dropped, each element
            // passing through its own copy constructor, so children are copied recursively; a null
            // source list leaves the empty-list default in place.
            this.mModifiers = StreamSupport.stream(bag.getModifiers())
                .filter(Objects::nonNull)
                .map(ModifierInstance::new)
                .collect(Collectors.toList());
        }
        this.mExtendedPrice = bag.getExtendedPrice();
        this.mCustomerRewardId = bag.getCustomerRewardId();
        if (bag.getBagItems() != null) {
            this.mBagItems = StreamSupport.stream(bag.getBagItems())
                .filter(Objects::nonNull)
                .map(BagItem::new)
                .collect(Collectors.toList());
        }
        this.mShouldShowSodiumDisclaimer = bag.getShouldShowSodiumDisclaimer();
        this.mProductImageDisplayConfiguration = bag.getProductImageConfiguration();
        this.mNutritionData = bag.getNutritionData();
        this.mSelectionNutritionData = bag.getSelectionNutritionData();
        // getTotalPrice returns the children's sum for a group, so a copied group stores that sum
        // in its own total field.
        this.mTotalPrice = bag.getTotalPrice();
        this.mProductGroupId = bag.getProductGroupId();
        this.mComboUpsellSize = bag.getComboUpsellSize();
        this.mIsRecommendedItem = bag.getIsRecommendedItem();
        this.mIsMissMatchedItem = bag.getIsMissMatchedItem();
        this.isUpsellProduct = bag.isUpsellProduct;
        this.isExistInBag = bag.isExistInBag;
    }

    //returns the ids of the given ModifierInstances,
    //or an empty list when there are none
    public static List<Integer> getModifierIds(List<ModifierInstance> modifiers) {
        // Null input yields a new empty list; otherwise each modifier's id is cast to int and
        // collected in input order.
        List<Integer> ids = new ArrayList<>();

        if (modifiers == null) {
            return ids;
        }

        return StreamSupport.stream(modifiers)
            .map(ModifierInstance::getId)
            .map(i -> (int) i)
            .collect(Collectors.toList());
    }

    public String getSalesItemCategory() {
        return mSalesItemCategory;
    }

    public void setSalesItemCategory(String mSalesItemCategory) {
        this.mSalesItemCategory = mSalesItemCategory;
    }

    public ModifierGroup getSelectedModifierGroup() {
        return mSelectedModifierGroup;
    }

    public void setSelectedModifierGroup(ModifierGroup selectedModifierGroup) {
        this.mSelectedModifierGroup = selectedModifierGroup;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    public void setMenuItemId(int mMenuItemId) {
        this.mMenuItemId = mMenuItemId;
    }

    public int getSalesItemId() {
        return mSalesItemId;
    }

    public void setSalesItemId(int salesItemId) {
        mSalesItemId = salesItemId;
    }

    public SalesItem getSalesItem() { return mSalesItem; }

    public void setSalesItem(SalesItem salesItem) {
        mSalesItem = salesItem;
    }

    public String getSalesItemName() {
        return mSalesItemName;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
    }

    public void incrementQuantity() {
        mQuantity++;
    }

    public void decrementQuantity() {
        mQuantity--;
    }

    public float getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(float mUnitPrice) {
        this.mUnitPrice = mUnitPrice;
    }

    public List<ModifierInstance> getModifiers() {
        return mModifiers;
    }

    public void setModifiers(List<ModifierInstance> mModifiers) {
        this.mModifiers = mModifiers;
    }

    public float getExtendedPrice() {
        return mExtendedPrice;
    }

    public void setExtendedPrice(float mExtendedPrice) {
        this.mExtendedPrice = mExtendedPrice;
    }

    public Integer getCustomerRewardId() {
        return mCustomerRewardId;
    }

    public void setCustomerRewardId(Integer customerRewardId) {
        mCustomerRewardId = customerRewardId;
    }

    public List<BagItem> getBagItems() {
        return mBagItems;
    }

    public void setBagItems(List<BagItem> mBagItems) {
        this.mBagItems = mBagItems;
    }

    public void addBagItem(BagItem bagItem) {
        mBagItems.add(bagItem);
    }

    public void addBagItem(int index, BagItem bagItem) {
        mBagItems.add(index, bagItem);
    }

    /**
     * Replaces the child at an existing index in place.
     */
    public void updateBagItem(int index, BagItem bagItem) {
        mBagItems.set(index,bagItem);
    }

    public NutritionData getNutritionData() {
        return mNutritionData;
    }

    public void setNutritionData(final NutritionData data) {
        mNutritionData = data;
    }

    public NutritionData getSelectionNutritionData() {
        return mSelectionNutritionData;
    }

    public void setSelectionNutritionData(final NutritionData data) {
        mSelectionNutritionData = data;
    }

    public Boolean getExistInBag() {
        return isExistInBag;
    }

    public void setExistInBag(Boolean existInBag) {
        isExistInBag = existInBag;
    }

    /**
     * @return the mProductGroupId
     */
    public String getProductGroupId() {
        return mProductGroupId;
    }

    /**
     * @param productGroupId the mProductGroupId to set
     */
    public void setProductGroupId(String productGroupId) {
        this.mProductGroupId = productGroupId;
    }

    public boolean getShouldShowSodiumDisclaimer() {
        return mShouldShowSodiumDisclaimer;
    }

    public void setShouldShowSodiumDisclaimer(boolean shouldShowSodiumDisclaimer) {
        mShouldShowSodiumDisclaimer = shouldShowSodiumDisclaimer;
    }

    public float getTotalPrice() {
        // For a group, the stored total is ignored and the children's totals are summed, recursing
        // into nested groups and skipping null children; e.g. children of 3.49 and 1.99 give 5.48.
        // An item with zero or one child returns its stored total.
        if (isGroup()) {
            float totalCost = 0;
            for (BagItem bagItem : mBagItems) {
                if (bagItem != null) {
                    totalCost += bagItem.getTotalPrice();
                }
            }
            return totalCost;
        } else {
            return mTotalPrice;
        }
    }

    public void setTotalPrice(float totalPrice) {
        mTotalPrice = totalPrice;
    }

    public ProductImageDisplayConfiguration getProductImageConfiguration() {
        return mProductImageDisplayConfiguration;
    }

    public void setProductImageConfiguration(ProductImageDisplayConfiguration configuration) {
        mProductImageDisplayConfiguration = configuration;
    }

    public int getSizeId() {
        return mSizeId;
    }

    public void setSizeId(int sizeId) {
        mSizeId = sizeId;
    }

    /**
     * The SalesItem size that the user must upsell to as part of an upsell offer products.
     */
    public String getComboUpsellSize() {
        return mComboUpsellSize;
    }

    /**
     * Sets the mComboUpsellSize (indicates the size that should be upsold)
     */
    public void setComboUpsellSize(String comboUpsellSize) {
        mComboUpsellSize = comboUpsellSize;
    }

    public boolean getIsRecommendedItem(){
        return mIsRecommendedItem;
    }

    public void setIsRecommendedItem(boolean isRecommendedItem){
        this.mIsRecommendedItem = isRecommendedItem;
    }

    @JsonIgnore
    public float getEstimatedPriceWithModifiers() {
        float totalPrice;

        // A reward contributes no base price, so only modifier prices count; e.g. unit price 4.00
        // with modifiers 0.75 (action id 1) and 0.50 (action id 2) gives 4.75, or 0.75 for a
        // reward.
        if (isReward()) {
            totalPrice = 0.0f;
        } else {
            totalPrice =  mUnitPrice;
        }

        // Modifiers with action id 2 are left out of the sum; a null modifier list leaves just the
        // base amount.
        if (mModifiers != null) {
            double modifierPrice = StreamSupport.stream(mModifiers)
                    .filter(instance -> instance.getActionId() != 2)
                    .mapToDouble(ModifierInstance::getTotalPrice)
                    .sum();
            totalPrice = (float) (totalPrice + modifierPrice);
        }

        return totalPrice;
    }

    /**
     * Same modifier sum as getEstimatedPriceWithModifiers but always from a zero base, whether or
     * not this item is a reward.
     */
    public float getEstimatedPriseForReward() {
        float totalPrice;
        totalPrice =  0.0f;

        if (mModifiers != null) {
            double modifierPrice = StreamSupport.stream(mModifiers)
                    .filter(instance -> instance.getActionId() != 2)
                    .mapToDouble(ModifierInstance::getTotalPrice)
                    .sum();
            totalPrice = (float) (totalPrice + modifierPrice);
        }

        return totalPrice;
    }

    /**
     * Returns true if the product represented by this {@link BagItem} instance is a
     * Group/Fountain drink, Combo or some other grouped product.
     *
     * @return true if this product represents some kind of group.
     */
    @JsonIgnore()
    public boolean isGroup() {
        // Exactly one child does not make a group, and neither does a null or empty child list.
        if (mBagItems != null) {
            return mBagItems.size() > 1;
        }
        return false;
    }

    /**
     * Determines whether or not this object has a valid customer reward ID set.
     *
     * @return true if this {@link BagItem} is a reward product.
     */
    @JsonIgnore
    public boolean isReward() {
        // The reward id comes from the first child for a group and from this item otherwise, but
        // only when the child list is non-empty and its first entry is non-null, so an item with
        // no children is never a reward; an id of 0 or above counts as a reward.
        Integer mCustomerBenefitId = getBagItems().isEmpty() || getBagItems().get(0) == null ? null :
                isGroup() ? getBagItems().get(0).getCustomerRewardId() : getCustomerRewardId();
        return mCustomerBenefitId != null && mCustomerBenefitId >= 0;
    }

    /**
     * Determine if the object has any customized modifications made to it.  A modifier must
     * be present for the product to be considered customized, even if that modifier is not shown.
     *
     * @return true if this BagItem has been customized.
     * @see BagItemFormatter#getNonSelectionModifiers(List)
     */
    @JsonIgnore
    public boolean isCustomized() {
        // Own modifiers are checked first, and children are inspected only for a group, so a
        // single child's modifiers are never looked at.
        if (!BagItemFormatter.getNonSelectionModifiers(getModifiers()).isEmpty()) {
            return true;
        }

        if (isGroup()) {
            for (BagItem bagItem : getBagItems()) {
                if (!BagItemFormatter.getNonSelectionModifiers(bagItem.getModifiers()).isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks whether this object has a selection option (e.g. "Add Lettuce") set.
     *
     * @return true if the product represented by this object has a selection option.
     */

    @JsonIgnore
    public boolean hasSelection() {
        // Follows the same order as isCustomized, but looks for selection modifiers instead of
        // non-selection ones.
        if (!BagItemFormatter.getSelectionModifiers(getModifiers()).isEmpty()) {
            return true;
        }

        if (isGroup()) {
            for (BagItem bagItem : getBagItems()) {
                if (!BagItemFormatter.getSelectionModifiers(bagItem.getModifiers()).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality is decided by comparing hashCode(BagItem) of the other item with this item's
        // hashCode(), both built from the same fields.
        return obj instanceof BagItem
            && hashCode((BagItem) obj) == hashCode();
    }

    public int hashCode(BagItem bagItem) {
        // Mirrors hashCode() but reads the given item's fields; modifiers are hashed sorted, so
        // their order does not matter, while child items are hashed in list order.
        return java.util.Objects.hash(bagItem.mOrderId,
            bagItem.mDisplayName,
            bagItem.mMenuItemId,
            bagItem.mSalesItemId,
            bagItem.mSalesItemName,
            bagItem.mSalesItemCategory,
            bagItem.mQuantity,
            bagItem.getSortedModifiers(),
            bagItem.mCustomerRewardId,
            bagItem.mBagItems);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mOrderId,
            mDisplayName,
            mMenuItemId,
            mSalesItemId,
            mSalesItemName,
            mSalesItemCategory,
            mQuantity,
            getSortedModifiers(),
            mCustomerRewardId,
            mBagItems);
    }

    /**
     * A hashCode method for determining if a particular product matches another one.  It
     * explicitly ignores the quantity property, as well as extended/total price and other, perishable
     * information.  This sort of hashcode is useful in cases where you want to determine if a bag
     * product is the same except for the quantity.
     *
     * @return an Integer representing an object that contains the relevant fields to makeup the hashCode.
     */
    int hashCodeForUpdateQuantity() {
        // Leaves out order id, quantity, names and prices but includes product id and the
        // recommended flag; each child contributes its own value from this method, so two combos
        // match only if their children match in the same order.
        return java.util.Objects.hash(mMenuItemId,
            mSalesItemId,
            mCustomerRewardId,
            mProductId,
            getSortedModifiers(),
            bagItemsHashCodesForUpdateQuantity(),
            getIsRecommendedItem());
    }

    private List<ModifierInstance> getSortedModifiers() {
        if (mModifiers == null) {
            return null;
        }
        // Clone and sort.
        List<ModifierInstance> sortedModifiers = new ArrayList<>(mModifiers);
        Collections.sort(sortedModifiers);
        return sortedModifiers;
    }

    private List<Integer> bagItemsHashCodesForUpdateQuantity() {
        // A null child list passes through as null into the hash.
        if (mBagItems == null) {
            return null;
        }
        return StreamSupport.stream(mBagItems)
            .map(BagItem::hashCodeForUpdateQuantity)
            .collect(Collectors.toList());
    }

    @Override
    public int compareTo(BagItem another) {
        // First order by MenuItemIds
        if (this.getMenuItemId() == another.getMenuItemId()) {
            return Integer.compare(this.getSalesItemId(), another.getSalesItemId());
        }
        else {
            return Integer.compare(this.getMenuItemId(), another.getMenuItemId());
        }
    }

    /**
     * This method provides a way for updating BagItems with an updated SalesItem, keeping the
     * same MenuItemId and selection modifiers.
     * @param salesItem to apply to BagItem
     * @return BagItem : updated with new SalesItem
     */
    public BagItem updateComboEntree(SalesItem salesItem) {
            // Replaces the first child.
            return updateComboEntree(salesItem, 0);
    }

    public BagItem updateComboEntree(SalesItem salesItem, int index){
        // Overwrites the caller's SalesItem with this item's menu item id. The new entree starts
        // with an empty mutable list and then receives only the selection modifiers of the child
        // at index, as the same instances; index must be within this item's children.
        salesItem.setMenuItemId(this.getMenuItemId());
        // Create a new Entree BagItem (leave modifiers to be handled after)
        BagItem newEntree = new BagItem(salesItem, new ArrayList<>());
        List<ModifierInstance> modifierInstances = this.getBagItems().get(index).getModifiers();
        if (modifierInstances != null) {
            for (ModifierInstance modifierInstance : modifierInstances) {
                if (modifierInstance.isSelection()) {
                    newEntree.getModifiers().add(modifierInstance);
                }
            }
        }

        // The result copies the new entree's fields, then takes this item's own child list rather
        // than a copy, so the set below also replaces the child at index in this item.
        BagItem updatedBagItem = new BagItem(newEntree);
        List<BagItem> updatedComboArray = this.getBagItems();
        updatedComboArray.set(index, newEntree);

        updatedBagItem.setBagItems(updatedComboArray);
        updatedBagItem.setProductGroupId(this.mProductGroupId);

        updatedBagItem.setProductImageConfiguration(mProductImageDisplayConfiguration);
        updatedBagItem.setComboUpsellSize(this.getComboUpsellSize());

        return updatedBagItem;
    }

    public void updateComboBagItems(BagItem comboBagItem, SalesItem salesItem, int index){
        // Changes the passed SalesItem's menu item id, builds a child with no modifiers and
        // replaces comboBagItem's child at index in place; nothing is returned.
        salesItem.setMenuItemId(this.getMenuItemId());
        BagItem newComboBagItem = new BagItem(salesItem, new ArrayList<>());
        comboBagItem.getBagItems().set(index ,newComboBagItem);
    }

    public boolean getIsMissMatchedItem(){
        return mIsMissMatchedItem;
    }

    public void setIsMissMatchedItem(boolean isMissMatchedItem){
        this.mIsMissMatchedItem = isMissMatchedItem;
    }

    public int getmComboNumber() {
        return mComboNumber;
    }

    public void setmComboNumber(int mComboNumber) {
        this.mComboNumber = mComboNumber;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy that shares the child and modifier lists and every
        // referenced object with the original, unlike the copy constructor.
        return super.clone();
    }

    public boolean isFreeStyle(){
        // An item without a SalesItem is reported as not freestyle.
        if(getSalesItem()==null)
            return false;
        return getSalesItem().isFreestyle();
    }

    public static void loadImage(ImageView productImage,SalesItem salesItem) {
        // Without a SalesItem the view is left unchanged; otherwise the URL is built from the
        // view's context and the product id, and Glide loads it into the view asynchronously.
        if(salesItem==null)
            return;
        String endpoint = Endpoints.buildUrlForProductImage(
            productImage.getContext(), salesItem.getProductId());
        GlideApp.with(productImage.getContext())
            .load(endpoint)
            .into(productImage);
    }
}
