package com.evretro.mobile.presentation.model.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A combo configuration of the menu: its id and the sizes a combo of it comes in.
 */
public class ComboConfig implements Serializable {
    static final long serialVersionUID = 1L;

    private int mComboConfigID;
    private List<ComboSize> mComboSizes = new ArrayList<>();

    public ComboConfig() {
    }

    public int getComboConfigID() {
        return mComboConfigID;
    }

    public void setComboConfigID(int comboConfigID) {
        mComboConfigID = comboConfigID;
    }

    public List<ComboSize> getComboSizes() {
        return mComboSizes;
    }

    /**
     * The size of this configuration with the given name (case ignored), or null.
     */
    public ComboSize getComboSizeForSizeName(String sizeName) {
        for (ComboSize comboSize : mComboSizes) {
            if (comboSize != null && comboSize.isOfSize(sizeName)) {
                return comboSize;
            }
        }
        return null;
    }

    public void setComboSizes(List<ComboSize> comboSizes) {
        mComboSizes = comboSizes != null ? comboSizes : new ArrayList<ComboSize>();
    }
}
