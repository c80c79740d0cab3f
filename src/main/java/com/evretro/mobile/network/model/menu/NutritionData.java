/*
 * Nutrition facts of one sales item: the amounts of each nutrient, the calorie range shown on the
 * menu and the allergen flags. Used both by the Jackson-mapped menu and by the Gson-mapped
 * nutrition call, so the fields carry the JSON names themselves.
 */
package com.evretro.mobile.network.model.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Holds one item's facts as plain fields, each with a getter and a setter. Jackson reads through
 * the setters and writes through the get-prefixed getters or the annotated fields. Gson ignores
 * the methods and works on the fields by name. Amounts are primitive doubles and flags are
 * primitive booleans, so an absent key reads as 0.0 or false and cannot be told apart from a real
 * zero or false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NutritionData implements Serializable {

    /**
     * A fixed serial version keeps java.io serialized copies readable for as long as the fields
     * stay compatible.
     */
    static final long serialVersionUID = 1L;

    /**
     * The only field that ties these facts to a sales item. An absent key leaves it 0.
     */
    private int salesItemId;

    /**
     * Kept as text, so it reads as null when the reply omits it, whereas calories falls back to
     * 0.0.
     */
    private String calorieRange;

    /**
     * Both mappers read a JSON integer such as 250 into this field as 250.0, so showing it as 250
     * takes explicit formatting.
     */
    private double calories;

    private double caloriesFromFat;

    private double totalFat;

    private double saturated;

    private double transFattyAcids;

    private double polyunsaturated;

    private double monounsaturated;

    private double cholesterol;

    private double sodium;

    private double potassium;

    private double carbohydrates;

    private double dietaryFiber;

    private double sugars;

    private double protein;

    private double vitaminA;

    private double vitaminC;

    private double vitaminD;

    private double calcium;

    private double iron;

    /**
     * Jackson does not detect private fields by itself, so this annotation makes the field a
     * property. getHasCrustacean and setHasCrustacean resolve to the same name, hasCrustacean, so
     * reading and writing agree.
     */
    @JsonProperty("hasCrustacean")
    private boolean hasCrustacean;

    @JsonProperty("hasEgg")
    private boolean hasEgg;

    @JsonProperty("hasFish")
    private boolean hasFish;

    @JsonProperty("hasMilk")
    private boolean hasMilk;

    /**
     * The getter for this flag is hasMustard(), which Jackson does not treat as a getter because
     * it has neither a get nor an is prefix. The annotated field is what lets Jackson write this
     * flag; setHasMustard on its own would cover only reading.
     */
    @JsonProperty("hasMustard")
    private boolean hasMustard;

    @JsonProperty("hasPeanut")
    private boolean hasPeanut;

    /**
     * Same case as hasMustard: the annotation on the field, not the hasSesame() method, makes
     * Jackson include this flag when writing.
     */
    @JsonProperty("hasSesame")
    private boolean hasSesame;

    @JsonProperty("hasShellfish")
    private boolean hasShellfish;

    @JsonProperty("hasSoy")
    private boolean hasSoy;

    @JsonProperty("hasSulphites")
    private boolean hasSulphites;

    @JsonProperty("hasTreenut")
    private boolean hasTreenut;

    @JsonProperty("hasWheat")
    private boolean hasWheat;


    /**
     * Jackson names a property after each get/set pair, so renaming one of these methods changes
     * its JSON key for Jackson while Gson keeps using the field name.
     */
    public int getSalesItemId() {
        return salesItemId;
    }

    /**
     * Jackson fills the field through this setter when reading, but Gson writes the field
     * directly. Any check added here would therefore run only for Jackson.
     */
    public void setSalesItemId(int salesItemId) {
        this.salesItemId = salesItemId;
    }

    public String getCalorieRange() {
        return calorieRange;
    }

    public void setCalorieRange(String calorieRange) {
        this.calorieRange = calorieRange;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getCaloriesFromFat() {
        return caloriesFromFat;
    }

    public void setCaloriesFromFat(double caloriesFromFat) {
        this.caloriesFromFat = caloriesFromFat;
    }

    public double getTotalFat() {
        return totalFat;
    }

    public void setTotalFat(double totalFat) {
        this.totalFat = totalFat;
    }

    public double getSaturated() {
        return saturated;
    }

    public void setSaturated(double saturated) {
        this.saturated = saturated;
    }

    public double getTransFattyAcids() {
        return transFattyAcids;
    }

    public void setTransFattyAcids(double transFattyAcids) {
        this.transFattyAcids = transFattyAcids;
    }

    public double getPolyunsaturated() {
        return polyunsaturated;
    }

    public void setPolyunsaturated(double polyunsaturated) {
        this.polyunsaturated = polyunsaturated;
    }

    public double getMonounsaturated() {
        return monounsaturated;
    }

    public void setMonounsaturated(double monounsaturated) {
        this.monounsaturated = monounsaturated;
    }

    public double getCholesterol() {
        return cholesterol;
    }

    public void setCholesterol(double cholesterol) {
        this.cholesterol = cholesterol;
    }

    public double getSodium() {
        return sodium;
    }

    public void setSodium(double sodium) {
        this.sodium = sodium;
    }

    public double getPotassium() {
        return potassium;
    }

    public void setPotassium(double potassium) {
        this.potassium = potassium;
    }

    public double getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(double carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public double getDietaryFiber() {
        return dietaryFiber;
    }

    public void setDietaryFiber(double dietaryFiber) {
        this.dietaryFiber = dietaryFiber;
    }

    public double getSugars() {
        return sugars;
    }

    public void setSugars(double sugars) {
        this.sugars = sugars;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getVitaminA() {
        return vitaminA;
    }

    public void setVitaminA(double vitaminA) {
        this.vitaminA = vitaminA;
    }

    public double getVitaminC() {
        return vitaminC;
    }

    public void setVitaminC(double vitaminC) {
        this.vitaminC = vitaminC;
    }

    public double getVitaminD() {
        return vitaminD;
    }

    public void setVitaminD(double vitaminD) {
        this.vitaminD = vitaminD;
    }

    public double getCalcium() {
        return calcium;
    }

    public void setCalcium(double calcium) {
        this.calcium = calcium;
    }

    public double getIron() {
        return iron;
    }

    public void setIron(double iron) {
        this.iron = iron;
    }

    /**
     * Kotlin reads this get-prefixed getter as the property hasCrustacean, and the same holds for
     * the other getHas methods below.
     */
    public boolean getHasCrustacean() {
        return hasCrustacean;
    }

    public void setHasCrustacean(boolean hasCrustacean) {
        this.hasCrustacean = hasCrustacean;
    }

    public boolean getHasEgg() {
        return hasEgg;
    }

    public void setHasEgg(boolean hasEgg) {
        this.hasEgg = hasEgg;
    }

    public boolean getHasFish() {
        return hasFish;
    }

    public void setHasFish(boolean hasFish) {
        this.hasFish = hasFish;
    }

    public boolean getHasMilk() {
        return hasMilk;
    }

    public void setHasMilk(boolean hasMilk) {
        this.hasMilk = hasMilk;
    }

    /**
     * Not get-prefixed, so Kotlin callers call hasMustard() as a method instead of reading a
     * property, unlike getHasMilk above.
     */
    public boolean hasMustard() {
        return hasMustard;
    }

    public void setHasMustard(boolean hasMustard) {
        this.hasMustard = hasMustard;
    }

    public boolean getHasPeanut() {
        return hasPeanut;
    }

    public void setHasPeanut(boolean hasPeanut) {
        this.hasPeanut = hasPeanut;
    }

    /**
     * Same form as hasMustard(): a plain method call from Kotlin, and not a getter to Jackson.
     */
    public boolean hasSesame() {
        return hasSesame;
    }

    public void setHasSesame(boolean hasSesame) {
        this.hasSesame = hasSesame;
    }

    public boolean getHasShellfish() {
        return hasShellfish;
    }

    public void setHasShellfish(boolean hasShellfish) {
        this.hasShellfish = hasShellfish;
    }

    public boolean getHasSoy() {
        return hasSoy;
    }

    public void setHasSoy(boolean hasSoy) {
        this.hasSoy = hasSoy;
    }

    public boolean getHasSulphites() {
        return hasSulphites;
    }

    public void setHasSulphites(boolean hasSulphites) {
        this.hasSulphites = hasSulphites;
    }

    public boolean getHasTreenut() {
        return hasTreenut;
    }

    public void setHasTreenut(boolean hasTreenut) {
        this.hasTreenut = hasTreenut;
    }

    /**
     * The last flag. A new flag is mapped alike by Jackson, Gson and Kotlin only when it has a
     * field with JsonProperty and a matching getHas and setHas pair.
     */
    public boolean getHasWheat() {
        return hasWheat;
    }

    public void setHasWheat(boolean hasWheat) {
        this.hasWheat = hasWheat;
    }

}
