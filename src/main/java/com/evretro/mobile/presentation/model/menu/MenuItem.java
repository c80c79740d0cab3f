/*
 * Holds one menu entry, built either empty or from a ServiceMenuItem, together with its sales
 * items, sales groups and optional combo data. The constructor copies only the scalar fields.
 * Callers then attach sales items, sales groups, the default sales item, combo configuration and
 * the image configuration through setters. setSalesItems keeps a lookup map keyed by sales item id
 * that getSalesItemWithId reads. The combo price helpers read another MenuItem's price and
 * ComboConfig sizes, and setComboMediumPriceRange stores the medium price as a string formatted
 * for the current user's currency.
 */
package com.evretro.mobile.presentation.model.menu;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.model.menu.ServiceMenuItem;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ImageAssemblyUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.models.ProductImageDisplayConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuItem implements Serializable {
    static final long serialVersionUID = 1L;
    private String mBaseImageName;
    private int mDefaultItemId;
    private String mDescription;
    private String mDisplayName;
    private String mName;
    private int mMenuItemId;
    private float mPrice;
    private String mProductGroupId;
    private String mComboLabel;
    private String mSelectionLabel;
    /**
     * Replaced as a whole by setSalesItems, which also copies every entry into mSalesItemMap;
     * adding to the list returned by getSalesItems does not update the map.
     */
    @JsonManagedReference
    private List<SalesItem> mSalesItems = new ArrayList<>();
    private List<SalesGroup> mSalesGroups = new ArrayList<>();
    /**
     * Keyed by getSalesItemId; written only by setSalesItems and never cleared, so ids from an
     * earlier list stay resolvable after the list is replaced.
     */
    private Map<Integer, SalesItem> mSalesItemMap = new HashMap<>();
    /**
     * Not filled by either constructor; it stays null until setDefaultSalesItem is called, and
     * toString then prints "null" for it.
     */
    private SalesItem mDefaultSalesItem;
    @JsonBackReference
    private boolean mIsSubMenuVisible;
    private ComboConfig mComboConfig;
    private MenuItem mComboMenuItem;
    private ProductImageDisplayConfiguration mProductImageDisplayConfiguration;

    private String mCalorieRange;
    private String mPriceRange;
    /**
     * Stays null until setComboMediumPriceRange finds a current user.
     */
    private String mComboMediumPriceRange;
    private int mComboConfigId;
    private int mComboNumber;

    public MenuItem() {
    }

    /**
     * Leaves sales groups, the default sales item, combo config, the combo menu item and the image
     * configuration unset; setSalesItems is given a fresh empty list here.
     */
    public MenuItem(ServiceMenuItem serviceMenuItem) {
        setBaseImageName(serviceMenuItem.getBaseImageName());
        setDefaultItemId(serviceMenuItem.getDefaultItemId());
        setDescription(serviceMenuItem.getDescription());
        setDisplayName(serviceMenuItem.getDisplayName());
        setMenuItemId(serviceMenuItem.getMenuItemId());
        setName(serviceMenuItem.getName());
        setPrice(serviceMenuItem.getPrice());
        setProductGroupId(serviceMenuItem.getProductGroupId());
        setComboLabel(serviceMenuItem.getComboLabel());
        setSalesItems(new ArrayList<>());
        setCalorieRange(serviceMenuItem.getCalorieRange());
        setPriceRange(serviceMenuItem.getPriceRange());
        setComboConfigId(serviceMenuItem.getComboConfigId());
        setComboNumber(serviceMenuItem.getComboNumber());
        setSelectionLabel(serviceMenuItem.getSelectionLabel());
    }

    public void setIsSubMenuVisible(boolean isVisible) {
        mIsSubMenuVisible = isVisible;
    }

    public int getDefaultItemId() {
        return mDefaultItemId;
    }

    public void setDefaultItemId(int defaultItemId) {
        this.mDefaultItemId = defaultItemId;
    }

    public String getBaseImageName() {
        return mBaseImageName;
    }

    public void setBaseImageName(String baseImageName) {
        this.mBaseImageName = baseImageName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    public void setMenuItemId(int menuItemId) {
        this.mMenuItemId = menuItemId;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    public String getProductGroupId() {
        return mProductGroupId;
    }

    public void setProductGroupId(String productGroupId) {
        this.mProductGroupId = productGroupId;
    }

    public List<SalesItem> getSalesItems() {
        return mSalesItems;
    }

    /**
     * A null argument is ignored, keeping the previous list. With duplicate ids, the later item
     * wins in the map while both stay in the list.
     */
    public void setSalesItems(List<SalesItem> salesItems) {
        if (salesItems != null) {
            mSalesItems = salesItems;
            for (SalesItem salesItem : salesItems) {
                mSalesItemMap.put(salesItem.getSalesItemId(), salesItem);
            }
        }
    }

    /**
     * True only when at least one sales group is attached and the sub-menu flag has been set to
     * true.
     */
    public boolean isKidsMealStyle() {
        return mSalesGroups != null && !mSalesGroups.isEmpty() && mIsSubMenuVisible;
    }

    /**
     * Returns null for an id that no call to setSalesItems has registered.
     */
    public SalesItem getSalesItemWithId(int itemId) {
        return mSalesItemMap.containsKey(itemId) ? mSalesItemMap.get(itemId) : null;
    }

    public SalesItem getDefaultSalesItem() {
        return mDefaultSalesItem;
    }

    public void setDefaultSalesItem(SalesItem defaultSalesItem) {
        mDefaultSalesItem = defaultSalesItem;
    }

    public MenuItem getComboMenuItem() {
        return mComboMenuItem;
    }

    public void setComboMenuItem(MenuItem comboMenuItem) {
        mComboMenuItem = comboMenuItem;
    }

    public String getComboLabel() {
        return mComboLabel;
    }

    private void setComboLabel(String comboLabel) {
        this.mComboLabel = comboLabel;
    }

    public List<SalesGroup> getSalesGroups() {
        return mSalesGroups;
    }

    /**
     * Null is ignored, so the list starts non-null and stays non-null; getFirstSalesGroupItem
     * relies on this.
     */
    public void setSalesGroups(List<SalesGroup> salesGroups) {
        if (salesGroups != null) {
            mSalesGroups = salesGroups;
        }
    }

    public String getCalorieRange() {
        return mCalorieRange;
    }

    public void setCalorieRange(String calorieRange) {
        this.mCalorieRange = calorieRange;
    }

    public String getPriceRange() {
        return mPriceRange;
    }

    public void setPriceRange(String priceRange) {
        this.mPriceRange = priceRange;
    }

    public ProductImageDisplayConfiguration getProductImageConfiguration() {
        return mProductImageDisplayConfiguration;
    }

    /**
     * Computes the configuration from this item's state at call time and caches it, so later
     * changes to the item take effect only after another call.
     */
    public void setProductImageConfiguration() {
        this.mProductImageDisplayConfiguration = ImageAssemblyUtil.getImageNameSegmentByType(this);
    }

    /**
     * Returns null when there are no sales groups, when the first group has no default sales item,
     * or when that item's product id is null or empty.
     */
    public String getProductIdFromFirstSalesGroupItem() {
        SalesGroup salesGroup = getFirstSalesGroupItem();

        if (salesGroup == null) {
            return null;
        }

        SalesItem defaultSalesItem = salesGroup.getDefaultSalesItem();

        String productId = defaultSalesItem != null ? defaultSalesItem.getProductId() : null;

        return productId != null && !productId.isEmpty() ? productId : null;
    }


    private SalesGroup getFirstSalesGroupItem() {
        return !getSalesGroups().isEmpty() ? getSalesGroups().get(0) : null;
    }

    public int getComboConfigId() {
        return mComboConfigId;
    }

    public void setComboConfigId(int comboConfigId) {
        this.mComboConfigId = comboConfigId;
    }

    public ComboConfig getComboConfig() {
        return mComboConfig;
    }

    public void setComboConfig(ComboConfig comboConfig) {
        this.mComboConfig = comboConfig;
    }

    public int getComboNumber() {
        return mComboNumber;
    }

    public void setComboNumber(int comboNumber) {
        this.mComboNumber = comboNumber;
    }

    public String getSelectionLabel() {
        return mSelectionLabel;
    }

    public void setSelectionLabel(String selectionLabel) {
        this.mSelectionLabel = selectionLabel;
    }

    public String getComboMediumPriceRange() {
        return mComboMediumPriceRange;
    }

    /**
     * Reads the price and sizes of the given item, not this one. It adds the increment of the
     * first non-null size matching "MEDIUM", and a missing size or a null increment adds 0.
     * Example: price 6.0 with a medium increment of 1.5 returns 7.5. With no config or no sizes,
     * the plain price is returned.
     */
    public double getComboMediumPriceRange(MenuItem comboMenuItem) {
        double comboPrice = comboMenuItem.getPrice();

        if(comboMenuItem.getComboConfig() != null && comboMenuItem.getComboConfig().getComboSizes() != null) {
            Optional<ComboSize> comboSize = comboMenuItem.getComboConfig().getComboSizes().stream().filter(x -> x != null && x.isOfSize("MEDIUM")).findFirst();

            double priceIncrement = comboSize.isPresent() ? Objects.requireNonNullElse(comboSize.get().getPriceIncrement(), 0.0) : 0.0;

            comboPrice += priceIncrement;
        }
        return comboPrice;
    }

    /**
     * Adds the first combo size's increment, the combo item's price, and the extra charge from the
     * combo bag's items. Any exception, or any missing config, empty sizes or null first size,
     * yields 0.0. Example: price 5.49, first increment 1.0 and modifier charges of 0.5 give 6.99.
     */
    public double getComboPriceForDifferentSizesWithModifiers(ComboCoordinatorUtil comboCoordinatorUtil){
        try {
            MenuItem comboMenuItem = comboCoordinatorUtil.getComboMenuItem();
            float modifierPrice = 0;
            if (comboCoordinatorUtil.getComboBagItem() != null) {
                // Pairs the n-th bag item with the n-th sales group of the combo menu item, so
                // both lists must be in the same order.
                int modifierIterator = 0;
                for (BagItem bagItem : comboCoordinatorUtil.getComboBagItem().getBagItems()) {

                    // Collecting modifier prices
                    if(bagItem != null)
                    for (ModifierInstance modifierInstance : bagItem.getModifiers()) {
                        // Modifiers whose applied action id is 2 add nothing, and the rest add
                        // their getTotalPrice.
                        if (modifierInstance.getActionId() != 2) {
                            modifierPrice = modifierPrice + modifierInstance.getTotalPrice();
                        }
                    }
                    // Among the paired group's sub-groups, the first whose default sales item
                    // matches the bag item's sales item id and has a non-zero increment adds that
                    // increment, and the search then stops.
                    if (modifierIterator < comboCoordinatorUtil.getComboMenuItem().getSalesGroups().size())
                    for (SalesGroup kidSubSalesItem : comboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(modifierIterator).getSalesGroups()) {
                        if (kidSubSalesItem.getSalesItemDetails() != null && bagItem != null && kidSubSalesItem.getDefaultSalesItem() != null && bagItem.getSalesItemId() == kidSubSalesItem.getDefaultSalesItem().getSalesItemId()) {
                            if (kidSubSalesItem.getSalesItemDetails().getPriceIncrement().compareTo(0.0) != 0) {
                                modifierPrice = (float) (modifierPrice + kidSubSalesItem.getSalesItemDetails().getPriceIncrement());
                                break;
                            }
                        }
                    }
                    modifierIterator++;
                }
            }
            if (comboMenuItem.getComboConfig() != null && comboMenuItem.getComboConfig().getComboSizes() != null) {
                if (!comboMenuItem.getComboConfig().getComboSizes().isEmpty()) {
                    // Only the first size the collection's iterator yields is used.
                    ComboSize comboSize = comboMenuItem.getComboConfig().getComboSizes().iterator().next();
                    if (comboSize != null) {
                        // A null increment returns 0.0 outright, dropping the base price and
                        // modifier charges as well.
                        if (comboSize.getPriceIncrement() == null) {
                            return 0.0;
                        }
                        return comboSize.getPriceIncrement() + comboMenuItem.getPrice() + modifierPrice;
                    }
                }
            }
        } catch (Exception ignored) {}
        return 0.0;
    }

    /**
     * Without a current user, the stored string is left unchanged.
     */
    public void setComboMediumPriceRange(MenuItem comboMenuItem) {
        double comboMediumPrice = getComboMediumPriceRange(comboMenuItem);
        User currentUser = CoreConfig.customerCoreInstance().retrieveCurrentUser();

        if (currentUser != null) {
            this.mComboMediumPriceRange = PresentationUtil.toLocaleCurrency(currentUser).format(comboMediumPrice);
        }
    }

    /**
     * Returns 1 as soon as any size name equals "MEDIUM" ignoring case, otherwise -1; it does not
     * report the position of that size in the collection.
     */
    public int getComboSizeIndex(MenuItem comboMenuItem) {

        if (comboMenuItem.getComboConfig() != null && comboMenuItem.getComboConfig().getComboSizes() != null) {
            for (ComboSize comboSize : comboMenuItem.getComboConfig().getComboSizes()) {
                if (comboSize.getSizeName().equalsIgnoreCase("MEDIUM")) {
                    return 1;
                }
            }
        }

        return -1;
    }


    /**
     * Builds JSON-like text in which string fields are unquoted and sales-item entries are
     * appended back to back inside braces, for example
     * {{"salesItemId":1,"menuId":2}{"salesItemId":3,"menuId":2}}.
     */
    @Override
    public String toString(){
        String defaultSalesItemString = "null";
        StringBuilder salesItemsString = new StringBuilder();

        if(this.getDefaultSalesItem() != null) {
            defaultSalesItemString = String.valueOf(this.getDefaultSalesItem().getSalesItemId());
        }

        salesItemsString.append("{");
        for (SalesItem i: this.getSalesItems()) {
            salesItemsString.append("{");
            salesItemsString.append("\"salesItemId\":").append(i.getSalesItemId());
            salesItemsString.append(",\"menuId\":").append(i.getMenuItemId());
            salesItemsString.append("}");
        }
        salesItemsString.append("}");

        return "{" +
                "\"menuItemId\":" + this.getMenuItemId() +
                ",\"name\":" + this.getName() +
                ",\"defaultItemId\":" + this.getDefaultItemId() +
                ",\"comboNumber\":" + this.getComboNumber() +
                ",\"calorieRange\":" + this.getCalorieRange() +
                ",\"price\":" + this.getPrice() +
                ",\"priceRange\":" + this.getPriceRange() +
                ",\"productGroupId\":" + this.getProductGroupId() +
                ",\"defaultSalesItemId\":" + defaultSalesItemString +
                ",\"salesItems\":" + salesItemsString.toString() +
                "}";
    }
}
