package com.evretro.mobile.presentation.model;

/**
 * One row of the nutrition facts list: the field's label, the entree's value, the selection's
 * (sauce or dressing) value, and how the row is drawn.
 */
public class NutritionDetails {

    /**
     * NORMAL: a main nutrient; SUB_TYPE: a nutrient indented under the one above; BOLD_SUB_TYPE: the
     * bold header naming the two value columns.
     */
    public enum ViewItemType {
        NORMAL,
        SUB_TYPE,
        BOLD_SUB_TYPE
    }

    private String fieldName;
    private String entreeValue;
    private String dressingValue;
    private ViewItemType viewItemType = ViewItemType.NORMAL;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getEntreeValue() {
        return entreeValue;
    }

    public void setEntreeValue(String entreeValue) {
        this.entreeValue = entreeValue;
    }

    public String getDressingValue() {
        return dressingValue;
    }

    public void setDressingValue(String dressingValue) {
        this.dressingValue = dressingValue;
    }

    public ViewItemType getViewItemType() {
        return viewItemType;
    }

    public void setViewItemType(ViewItemType viewItemType) {
        this.viewItemType = viewItemType;
    }
}
