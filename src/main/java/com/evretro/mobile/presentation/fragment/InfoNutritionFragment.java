/*
 * Shows an item's nutrition facts, allergens and disclaimer inside an info screen. newInstance
 * packs four values into the fragment arguments: the item's modifiers, an optional selection's
 * modifiers, a combo flag and an entree label. onCreate unpacks them, then onCreateView inflates
 * the layout and calls initView. initView fills a RecyclerView from buildNutritionData, hands the
 * allergen container to InfoAllergensFragment and sets the disclaimer text. Each nutrient row
 * holds the item value in the entree column and, when selection modifiers exist, the matching
 * value from getSelectionNutritionData in the second column; the disclaimer comes from the
 * ComboCoordinatorUtil or ItemDetailCoordinator singleton, picked by the combo flag.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.InfoNutritionRecyclerAdapter;
import com.evretro.mobile.presentation.model.NutritionDetails;
import com.evretro.mobile.presentation.model.NutritionDetails.ViewItemType;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Item Information fragment containing the diet and nutrition, along with the allergen fields.
 */
public class InfoNutritionFragment extends EvretroFragment {


    private RecyclerView mRecyclerView;
    private LinearLayout allergen_layout;
    /**
     * Source of the entree column; when it or its nutrition data is null, initView never gives the
     * list an adapter, so no nutrition rows appear.
     */
    private NutritionModifiers mItemNutritionModifiers;
    /**
     * Source of the second column; null means a single-column table, because no header row is
     * added and getSelectionNutritionData then returns an empty string for every field.
     */
    private NutritionModifiers mSelectionNutritionModifiers;
    /**
     * Chooses which coordinator singleton supplies the disclaimer; read from the from_combo_screen
     * argument.
     */
    private Boolean fromComboSummary = false;
    /**
     * Label for the selection header row; the empty default survives only when there are no
     * arguments, and a null read from the arguments makes the header use the selection modifiers'
     * own label instead.
     */
    private String typeOfEntree = "";
    private TextView mItemDisclaimerTextView;

    /**
     * The keys written here must match the ones read in onCreate. A null modifiers object is
     * stored and read back as null, while fromComboList is unboxed for putBoolean, so a null
     * Boolean throws.
     */
    public static InfoNutritionFragment newInstance(final NutritionModifiers itemNutritionModifiers, final NutritionModifiers selectionNutritionModifiers,
                                                    Boolean fromComboList, final String typeOfEntree) {
        InfoNutritionFragment fragment = new InfoNutritionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_nutrition_modifiers", itemNutritionModifiers);
        bundle.putSerializable("selection_nutrition_modifiers", selectionNutritionModifiers);
        bundle.putBoolean("from_combo_screen", fromComboList);
        bundle.putString("type_of_entree", typeOfEntree);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only if the fragment was created without newInstance; the fields then
        // keep their defaults and initView builds no nutrition list.
        Bundle bundle = getArguments();

        if (bundle != null) {
            mItemNutritionModifiers = (NutritionModifiers) bundle.getSerializable(
                    "item_nutrition_modifiers");
            mSelectionNutritionModifiers = (NutritionModifiers) bundle.getSerializable(
                    "selection_nutrition_modifiers");
            // getBoolean yields false when the key is absent.
            fromComboSummary = bundle.getBoolean("from_combo_screen");
            typeOfEntree = bundle.getString("type_of_entree");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before initView runs, because initView and the disclaimer
        // setters write to them directly.
        View view = inflater.inflate(R.layout.fragment_info_dialog_nutrition, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.nutrition_details_recycler_view);
        allergen_layout = (LinearLayout) view.findViewById(R.id.allergen_layout);
        mItemDisclaimerTextView = (TextView) view.findViewById(R.id.item_detail_disclaimer_text_view);

        initView();
        return view;
    }


    private void initView() {
        // The list is built only when item nutrition data exists, because buildNutritionData
        // dereferences it for every row.
        if (mItemNutritionModifiers != null && mItemNutritionModifiers.getItemNutritionData() != null) {
            List<NutritionDetails> mNutritionFieldList = buildNutritionData();
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            InfoNutritionRecyclerAdapter adapter = new InfoNutritionRecyclerAdapter(mNutritionFieldList);
            mRecyclerView.setAdapter(adapter);
        }
        // The allergen section is filled even when the nutrition list is skipped; it gets a fresh
        // bundle carrying the same two modifiers under the same keys newInstance uses.
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_nutrition_modifiers", mItemNutritionModifiers);
        bundle.putSerializable("selection_nutrition_modifiers", mSelectionNutritionModifiers);
        // InfoAllergensFragment is created only to call CreateView with the activity and the
        // allergen container; nothing here adds it through a fragment transaction.
        InfoAllergensFragment InfoAllergensFragment = new InfoAllergensFragment();
        InfoAllergensFragment.CreateView(getActivity(), allergen_layout, bundle);
        setDisclaimer();
    }

    /**
     * Runs setSppDisclaimer first and setComboDisclaimer second, so when both find text, the combo
     * text is what stays on screen. Any exception is caught and ignored, such as a null disclaimer
     * in the combo branch. The text view then keeps its inflated text, and any step after the
     * throwing one is skipped.
     */
    private void setDisclaimer() {
        try {
            setSppDisclaimer();
            setComboDisclaimer();
        } catch (Exception e) {

        }

    }

    /**
     * In the combo case the text comes from the combo coordinator's selected sales item. Otherwise
     * the method needs a selected sales item but reads the disclaimer from the menu item's default
     * sales item, and only non-empty text replaces what the view shows.
     */
    private void setSppDisclaimer() throws Exception{
        if (fromComboSummary) {
            ComboCoordinatorUtil comboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
            if (comboCoordinatorUtil.getSelectedSalesItem()!=null) {
                mItemDisclaimerTextView.setText(comboCoordinatorUtil.getSelectedSalesItem().getDisclaimer().getDisclaimerText());
            }
        } else {
            ItemDetailCoordinator itemDetailCoordinator = ItemDetailCoordinator.getInstance();
            if (itemDetailCoordinator.getSelectedSalesItem() != null &&
                   itemDetailCoordinator.getMenuItem().getDefaultSalesItem().getDisclaimer()!=null &&
                    !TextUtils.isEmpty(itemDetailCoordinator.getMenuItem().getDefaultSalesItem().getDisclaimer().getDisclaimerText())) {
                mItemDisclaimerTextView.setText(itemDetailCoordinator.getMenuItem().getDefaultSalesItem().getDisclaimer().getDisclaimerText());
            }
        }
    }

    /**
     * In the combo case this repeats the lookup in setSppDisclaimer. Outside it, the combo
     * coordinator's selected item still overrides the item-detail disclaimer whenever its
     * disclaimer text is non-empty.
     */
    private void setComboDisclaimer() {
        if (fromComboSummary) {
            ComboCoordinatorUtil comboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
            if (comboCoordinatorUtil.getSelectedSalesItem()!=null) {
                mItemDisclaimerTextView.setText(comboCoordinatorUtil.getSelectedSalesItem().getDisclaimer().getDisclaimerText());
            }
        } else {
            ComboCoordinatorUtil comboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
            if (comboCoordinatorUtil.getSelectedSalesItem()!=null && comboCoordinatorUtil.getSelectedSalesItem().getDisclaimer()
                    !=null && !TextUtils.isEmpty(comboCoordinatorUtil.getSelectedSalesItem().getDisclaimer().getDisclaimerText())) {
                mItemDisclaimerTextView.setText(comboCoordinatorUtil.getSelectedSalesItem().getDisclaimer().getDisclaimerText());
            }
        }
    }

    /**
     * Builds rows in a fixed display order: the optional header, calories, the three fats,
     * cholesterol, sodium, potassium, carbohydrates with fiber and sugar, protein, calcium, iron
     * and, when non-zero, vitamin D. Each row's fieldname is also the lookup key for
     * getSelectionNutritionData, so the label passed here must come from the same string resource
     * compared there.
     */
    private List<NutritionDetails> buildNutritionData() {
        String fieldname = "";
        List<NutritionDetails> mNutritionFieldList = new ArrayList<>();
        NutritionData nutritionData = mItemNutritionModifiers.getItemNutritionData();
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 12.5 prints as
        // 12.5, 3.0 as 3 and 0.456 as 0.46.
        DecimalFormat df = new DecimalFormat("#.##");
        

        // The header row exists only with a selection. It puts the entree label, with colons
        // turned into spaces, in the first column and the selection label in the second, and is
        // styled BOLD_SUB_TYPE.
        if(mSelectionNutritionModifiers != null){
        	NutritionDetails rowItem = new NutritionDetails();
        	String entreeSelectionValue = getString(R.string.entree).replace(":", " ");
        	rowItem.setEntreeValue(entreeSelectionValue);
        	String customerPktSelection = null;
        	// Only a null typeOfEntree falls back to the selection's own label; an empty string is
        	// not null, so it is formatted into the selection_pkt pattern as is.
        	if (typeOfEntree == null) {
    			customerPktSelection = String.format(getString(R.string.selection_pkt), mSelectionNutritionModifiers.getSelectionLabel());
    		} else {
    			customerPktSelection = String.format(getString(R.string.selection_pkt), typeOfEntree);
    		}
        	
        	rowItem.setDressingValue(customerPktSelection);
            rowItem.setViewItemType(ViewItemType.BOLD_SUB_TYPE);
            mNutritionFieldList.add(rowItem);
        }

        // Calories has no unit and no emptiness check, so without a selection its second column is
        // set to the empty string.
        fieldname = getString(R.string.header_calories);
        NutritionDetails rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getCalories()));
        rowItem.setDressingValue(getSelectionNutritionData(df, fieldname));
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.total_fat);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getTotalFat()) + getString(R.string.grams));
        // The unit suffix is added only to a non-empty selection value, so without a selection the
        // second column stays unset rather than showing a bare unit. The lookup runs twice, once
        // for the check and once for the value.
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.saturated_fat);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getSaturated()) + getString(R.string.grams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        // Saturated and trans fat are marked SUB_TYPE under the NORMAL total fat row; fiber and
        // sugar are grouped the same way under carbohydrates.
        rowItem.setViewItemType(ViewItemType.SUB_TYPE);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.trans_fat);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getTransFattyAcids()) + getString(R.string.grams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        rowItem.setViewItemType(ViewItemType.SUB_TYPE);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.cholesterol);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getCholesterol()) + getString(R.string.milligrams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.milligrams));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.sodium);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getSodium()) + getString(R.string.milligrams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.milligrams));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.potassium);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        // Potassium, calcium, iron and vitamin D take the daily_value suffix instead of a mass
        // unit.
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getPotassium()) + getString(R.string.daily_value));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.daily_value));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.carbohydrates);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getCarbohydrates()) + getString(R.string.grams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.header_fiber);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getDietaryFiber()) + getString(R.string.grams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        rowItem.setViewItemType(ViewItemType.SUB_TYPE);
        mNutritionFieldList.add(rowItem);


        fieldname = getString(R.string.sugar);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getSugars()) + getString(R.string.grams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        rowItem.setViewItemType(ViewItemType.SUB_TYPE);
        mNutritionFieldList.add(rowItem);


        fieldname = getString(R.string.header_protein);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getProtein()) + getString(R.string.grams));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.grams));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.calcium);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getCalcium()) + getString(R.string.daily_value));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.daily_value));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);

        fieldname = getString(R.string.iron);
        rowItem = new NutritionDetails();
        rowItem.setFieldName(fieldname);
        rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getIron()) + getString(R.string.daily_value));
        if (!getSelectionNutritionData(df, fieldname).equals("")) {
            rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.daily_value));
        }
        rowItem.setViewItemType(ViewItemType.NORMAL);
        mNutritionFieldList.add(rowItem);
        
        // The vitamin D row is left out whenever the item value is exactly zero. The selection's
        // vitamin D plays no part in this choice, so a selection value is hidden whenever the item
        // has none.
        if (nutritionData.getVitaminD() != 0){
        	fieldname = getString(R.string.vitamin_d);
            rowItem = new NutritionDetails();
            rowItem.setFieldName(fieldname);
            rowItem.setEntreeValue(getItemNutritionData(df, nutritionData.getVitaminD()) + getString(R.string.daily_value));
            if (!getSelectionNutritionData(df, fieldname).equals("")) {
                rowItem.setDressingValue(getSelectionNutritionData(df, fieldname) + getString(R.string.daily_value));
            }
            rowItem.setViewItemType(ViewItemType.NORMAL);
            mNutritionFieldList.add(rowItem);
        }

        return mNutritionFieldList;
    }

    /**
     * Sends item values through the same DecimalFormat as selection values, so both columns share
     * one pattern; for example, 270.0 becomes 270.
     */
    private String getItemNutritionData(DecimalFormat df, double value) {
        return df.format(value);
    }

    /**
     * Maps a row label back to its NutritionData getter by comparing it, ignoring case, against
     * the same string resources, in display order. It returns an empty string when there is no
     * selection or no label matches, and callers rely on that empty string to skip the unit
     * suffix.
     */
    private String getSelectionNutritionData(DecimalFormat df, String fieldName) {
        if (mSelectionNutritionModifiers == null)
            return "";

        NutritionData nutritionData = mSelectionNutritionModifiers.getItemNutritionData();
        if (nutritionData == null)
            return "";

        if (fieldName.equalsIgnoreCase(getString(R.string.header_calories))) {
            return df.format(nutritionData.getCalories());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.total_fat))) {
            return df.format(nutritionData.getTotalFat());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.saturated_fat))) {
            return df.format(nutritionData.getSaturated());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.trans_fat))) {
            return df.format(nutritionData.getTransFattyAcids());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.cholesterol))) {
            return df.format(nutritionData.getCholesterol());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.sodium))) {
            return df.format(nutritionData.getSodium());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.potassium))) {
            return df.format(nutritionData.getPotassium());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.carbohydrates))) {
            return df.format(nutritionData.getCarbohydrates());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.header_fiber))) {
            return df.format(nutritionData.getDietaryFiber());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.sugar))) {
            return df.format(nutritionData.getSugars());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.header_protein))) {
            return df.format(nutritionData.getProtein());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.calcium))) {
            return df.format(nutritionData.getCalcium());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.iron))) {
            return df.format(nutritionData.getIron());
        } else if (fieldName.equalsIgnoreCase(getString(R.string.vitamin_d))) {
            return df.format(nutritionData.getVitaminD());  
        } else {
            return "";
        }
    }
}
