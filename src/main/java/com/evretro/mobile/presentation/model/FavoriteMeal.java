package com.evretro.mobile.presentation.model;

import com.evretro.mobile.presentation.model.bag.BagItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named meal the customer saved: the bag items it holds, and whether the customer has just
 * removed it from the favourites (the screens keep the row and show it unchecked).
 */
public class FavoriteMeal implements Serializable {
    static final long serialVersionUID = 1L;

    private String name;
    private List<BagItem> items = new ArrayList<>();
    private boolean isDeleted;
    private boolean showAddToBagButton;

    public FavoriteMeal() {
    }

    public FavoriteMeal(String name, List<BagItem> items) {
        this.name = name;
        setItems(items);
    }

    /**
     * A copy of the given meal with its own item list.
     */
    public FavoriteMeal(FavoriteMeal other) {
        this.name = other.name;
        setItems(other.items);
        this.isDeleted = other.isDeleted;
        this.showAddToBagButton = other.showAddToBagButton;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BagItem> getItems() {
        return items;
    }

    public void setItems(List<BagItem> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Whether every item of the meal can be ordered at the current location; the screens set it
     * from the location's menu before they show the meal.
     */
    public boolean getShowAddToBagButton() {
        return showAddToBagButton;
    }

    public void setShowAddToBagButton(boolean show) {
        showAddToBagButton = show;
    }

    /**
     * The sum of the items' quantities.
     */
    public int getTotalItemQuantity() {
        int total = 0;
        for (BagItem item : items) {
            if (item != null) {
                total += item.getQuantity();
            }
        }
        return total;
    }
}
