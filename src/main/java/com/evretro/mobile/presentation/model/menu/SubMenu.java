package com.evretro.mobile.presentation.model.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.evretro.mobile.network.model.menu.ServiceSubMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the menu (for example the burgers): its names, image, product group, its menu
 * items, its disclaimers and whether the menu lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubMenu implements Serializable {
    static final long serialVersionUID = 1L;

    private int mSubMenuId;
    private String mName;
    private String mDisplayName;
    private String mBaseImageName;
    private String mProductGroupId;
    private boolean mIsVisible;
    private List<MenuItem> mMenuItems = new ArrayList<>();
    private Disclaimer mDisclaimer;
    private Disclaimer mSubMenuDisclaimer;

    public SubMenu() {
    }

    /**
     * Takes the category's own data; its menu items and disclaimers are set separately.
     */
    public SubMenu(ServiceSubMenu serviceSubMenu, boolean isVisible) {
        mSubMenuId = serviceSubMenu.getSubMenuId();
        mName = serviceSubMenu.getName();
        mDisplayName = serviceSubMenu.getDisplayName();
        mBaseImageName = serviceSubMenu.getBaseImageName();
        mProductGroupId = serviceSubMenu.getProductGroupId();
        mIsVisible = isVisible;
    }

    public int getSubMenuId() {
        return mSubMenuId;
    }

    public String getName() {
        return mName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getBaseImageName() {
        return mBaseImageName;
    }

    public String getProductGroupId() {
        return mProductGroupId;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public List<MenuItem> getMenuItems() {
        return mMenuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        mMenuItems = menuItems != null ? menuItems : new ArrayList<MenuItem>();
    }

    /**
     * The disclaimer every category shows.
     */
    public Disclaimer getDisclaimer() {
        return mDisclaimer;
    }

    public void setDisclaimer(Disclaimer disclaimer) {
        mDisclaimer = disclaimer;
    }

    /**
     * The disclaimer named by the category's own disclaimer code, when it has one.
     */
    public Disclaimer getSubMenuDisclaimer() {
        return mSubMenuDisclaimer;
    }

    public void setSubMenuDisclaimer(Disclaimer subMenuDisclaimer) {
        mSubMenuDisclaimer = subMenuDisclaimer;
    }
}
