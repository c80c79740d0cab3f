/*
 * Shows a customizable item's modifiers as one scrolling list, with a header row for each modifier
 * group followed by that group's modifier rows. The constructor flattens the coordinator's groups
 * into one shared list, taking the default groups for CHANGE_BASICS and the extra groups
 * otherwise; both view holders read that list by adapter position. A click on a modifier row
 * changes the modifier's action and quantity, applies the group's rules and sends the change to
 * the coordinator. It then changes the enable flags on sibling rows and calls notifyItemChanged so
 * those rows rebind. The per-row enable flags on ModifierGroupItem are the only view state kept
 * between binds; everything else is read back from the modifier models.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.fragment.CustomizeListFragment;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.ModifierInstanceGroup;
import com.evretro.mobile.presentation.util.CustomizeCategoryUtil;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import java9.util.Lists;

/**
 * RecyclerView adapter whose rows are ModifierGroupItem entries: header entries use the header
 * layout and modifier entries use the item layout.
 */
public class ModifiersRecyclerAdapter extends RecyclerView.Adapter<ModifiersRecyclerAdapter.BaseViewHolder>
{
	/**
	 * Returned by getItemViewType for entries whose isGroup() is true; all other entries get
	 * VIEW_TYPE_MODIFIER.
	 */
	private static final int VIEW_TYPE_GROUP_HEADER = 0;
	private static final int VIEW_TYPE_MODIFIER = 1;
	/**
	 * Supplies the groups and the store location, and receives every applied modifier change.
	 */
	private ItemCustomizationCoordinator mCoordinator;
	private CustomizeListFragment.CustomizeListType mListType;
	/**
	 * Flat list of header and modifier entries in display order; adapter positions index straight
	 * into it.
	 */
	private List<ModifierGroupItem> mModifiersGroupItems;

	/**
	 * Builds the list at once, so the coordinator must already hold its modifier groups when this
	 * runs.
	 */
	public ModifiersRecyclerAdapter(ItemCustomizationCoordinator coordinator, CustomizeListFragment.CustomizeListType listType)
	{
		mModifiersGroupItems = new LinkedList<>();
		mCoordinator = coordinator;
		mListType = listType;
		updateModifierGroupItems();
	}

	/**
	 * Single-row form that holds one modifier entry and no header; mListType stays null, so every
	 * list-type check takes its non-ADD_EXTRAS branch.
	 */
	ModifiersRecyclerAdapter(ItemCustomizationCoordinator coordinator, ModifierInstanceGroup modifierGroup, ModifierInstance modifier) {
		mCoordinator = coordinator;
		mModifiersGroupItems = new ArrayList<>(Lists.of(new ModifierGroupItem(modifierGroup, modifier)));
	}

	/**
	 * Appends each group's header entry and then its modifiers in order; groups A (two modifiers)
	 * and B (one) give [A, a1, a2, B, b1], size 5.
	 */
	private void updateModifierGroupItems() {
		List<ModifierInstanceGroup> modifierInstanceGroups;
		if (mListType == CustomizeListFragment.CustomizeListType.CHANGE_BASICS) {
			modifierInstanceGroups = mCoordinator.getDefaultModifierGroups();
		} else {
			modifierInstanceGroups = mCoordinator.getExtraModifierGroups();
		}

		// create a modifier group items to later check the combine modifiers group rules
		for (ModifierInstanceGroup modifierInstanceGroup : modifierInstanceGroups) {
			// create a group item and add it into the adapter
			ModifierGroupItem groupItem = new ModifierGroupItem(modifierInstanceGroup, null);
			mModifiersGroupItems.add(groupItem);

			for (ModifierInstance modifier : modifierInstanceGroup.getModifiers()) {
				ModifierGroupItem modifierItem = new ModifierGroupItem(modifierInstanceGroup, modifier);
				// Every row of a group whose getMaxItemsAvailable() is zero or less starts
				// disabled, so its clicks are ignored until the group rules enable it.
				modifierItem.setEnable(modifierInstanceGroup.getMaxItemsAvailable() > 0);
				mModifiersGroupItems.add(modifierItem);
			}
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context mContext = parent.getContext();
		BaseViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		if (viewType == VIEW_TYPE_GROUP_HEADER) {
			View viewModifierHeader = inflater.inflate(R.layout.recycler_modifiers_header, parent, false);
			viewHolder = new HeaderViewHolder(viewModifierHeader);
		} else {
			View viewModifierItem = inflater.inflate(R.layout.recycler_modifiers_item, parent, false);
			// The item holder keeps the location at creation time and uses it later to format
			// prices in the local currency.
			viewHolder = new ItemViewHolder(viewModifierItem, mCoordinator.getLocation());
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
		// Every holder reads its own entry from mModifiersGroupItems, so binding needs only the
		// position.
		viewHolder.bindContent(position);
	}

	@Override
	public int getItemCount() {
		return mModifiersGroupItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (mModifiersGroupItems.get(position).isGroup()) {
			return VIEW_TYPE_GROUP_HEADER;
		} else {
			return VIEW_TYPE_MODIFIER;
		}
	}

	/**
	 * Common base that lets onBindViewHolder bind headers and modifier rows through one call.
	 */
	abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
		BaseViewHolder(View itemView) {
			super(itemView);
		}

		abstract void bindContent(int position);
	}

	private class HeaderViewHolder extends BaseViewHolder
	{
		ImageView mGroupImage;
		TextView mGroupName;
		View mTopSeparator;

		HeaderViewHolder(View itemView) {
			super(itemView);
			mGroupImage = itemView.findViewById(R.id.modifier_header_image_view);
			mGroupName = itemView.findViewById(R.id.modifier_header_text_view);
			mTopSeparator = itemView.findViewById(R.id.modifier_header_top_separator);
		}

		@Override
		public void bindContent(int position) {
			ModifierGroupItem groupItem = mModifiersGroupItems.get(position);
			ModifierInstanceGroup modifierInstanceGroup = groupItem.mGroup;

			// Both the icon and the label come from the group's display name.
			int imageId = CustomizeCategoryUtil.getModifierCategoryIconResource(modifierInstanceGroup.getDisplayName());
			mGroupImage.setImageResource(imageId);
			mGroupName.setText(modifierInstanceGroup.getDisplayName());

			// if first item, set separator to invisible
			if (position == 0) {
				mTopSeparator.setVisibility(View.GONE);
			} else {
				mTopSeparator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Modifier row; mItem is replaced on every bind because holders are recycled, and every click
	 * handler acts on the entry held there.
	 */
	private class ItemViewHolder extends BaseViewHolder implements View.OnClickListener
	{
		ImageView mModifierImage;
		TextView mModifierName;
		TextView mModifierPrice;
		ImageView mAddControl;
		ImageView mCheckControl;
		View mBottomSeparator;
		private ModifierGroupItem mItem;
		private EvretroLocation mLocation;

		ItemViewHolder(View itemView, EvretroLocation location) {
			super(itemView);
			itemView.setOnClickListener(this);
			mLocation = location;
			mModifierImage = itemView.findViewById(R.id.modifier_image_view);
			mModifierName = itemView.findViewById(R.id.modifier_text_view);
			mModifierPrice = itemView.findViewById(R.id.modifier_price_text_view);
			mAddControl = itemView.findViewById(R.id.modifier_add_control);
			mCheckControl = itemView.findViewById(R.id.modifier_check_control);
			mBottomSeparator = itemView.findViewById(R.id.modifier_separator);
		}

		@Override
		public void onClick(View v) {
			// The Callback enter and exit calls bracket the click, and exit sits in finally so it
			// runs even if the handling throws.
			Callback.onClick_enter(v);
			try {
				// Rows disabled by the group rules, or by setRequired, ignore clicks here even if
				// the view still receives them.
				if (mItem.mEnable) {
					ModifierInstance modifier = mItem.mModifier;

					switch (modifier.getStyleCode()) {
						case ADD_REM:
							handleAddRemClick(mItem);
							break;
						case QUANTITY:
						case AMOUNT:
							handleAmountOrQuantityClick(mItem);
							break;
						case REQUIRED:
							// NO-OP as required style is not allowed to be clickable in the UI
							break;
					}
				}
			} finally {
				Callback.onClick_exit();
			}
		}

		/**
		 * In ADD_EXTRAS a click toggles between added (action 1, quantity 1) and not applied (no
		 * action, quantity 0). In other lists it cycles action ids: a default modifier goes 0 to 2
		 * and any other id to 0, while a non-default one goes 1 to 2 and any other id to 1. For
		 * example, a default at 2 returns to 0 with quantity 1.
		 */
		private void handleAddRemClick(ModifierGroupItem groupItem) {
			ModifierInstance modifier = groupItem.mModifier;

			if (mListType == CustomizeListFragment.CustomizeListType.ADD_EXTRAS)
			{
				// toggle between added and not applied
				if (!modifier.isApplied()) {
					modifier.setAction(ModifierAction.getModifierActionByActionId(1));
					modifier.setQuantity(1);
				} else {
					modifier.setAction(null);
					modifier.setQuantity(0);
				}

				validateGroupsAndUpdateModifiers(groupItem, modifier);
			}
			else {
				// Default modifierGroups store the add/rem state.
				int actionId = modifier.getActionId();
				int newActionId;
				if (modifier.isDefault()) {
					newActionId = actionId == 0 ? 2 : 0;
				} else {
					newActionId = actionId == 1 ? 2 : 1;
				}

				ModifierAction action = ModifierAction
						.getModifierActionByActionId(newActionId);
				// If no action matches the id, the modifier stays unchanged, but the control below
				// is still refreshed.
				if (action != null) {
					// If action is REMOVE, clear the quantity.
					modifier.setQuantity(action.getId() == 2 ? 0 : 1);
					modifier.setAction(action);

					validateGroupsAndUpdateModifiers(groupItem, modifier);
				}
			}

			// Redraws this row's control and price directly, without notifyItemChanged.
			showModifierControl(groupItem);
		}

		/**
		 * Acts only in ADD_EXTRAS and only on a modifier that is not yet applied. It applies the
		 * default action and the default quantity, falling back to 1 when the default is 0 or less
		 * (default 0 gives 1, default 3 gives 3). Once the modifier is applied, further clicks
		 * change nothing.
		 */
		private void handleAmountOrQuantityClick(ModifierGroupItem groupItem) {
			ModifierInstance modifier = groupItem.mModifier;

			if (mListType == CustomizeListFragment.CustomizeListType.ADD_EXTRAS) {
				// User should not be able to modify default quantities of values already applied
				// to the item in the customization screen.
				if (!modifier.isApplied()) {
					modifier.setAction(modifier.getDefaultAction());
					modifier.setQuantity(modifier.getDefaultQuantity() > 0 ? modifier.getDefaultQuantity() : 1);
					validateGroupsAndUpdateModifiers(groupItem, modifier);
					showModifierControl(groupItem);
				}
			}
		}

		@Override
		public void bindContent(int position) {
			mItem = mModifiersGroupItems.get(position);
			ModifierInstance modifierInstance = mItem.mModifier;

			mModifierName.setText(modifierInstance.getDisplayName());

			// The image URL comes from the component id and is handed to both Glide and
			// DiskCacheFetcher for the same view.
			String imageToLoad = Endpoints.buildUrlForComponentImage(
							modifierInstance.getComponentId());
			GlideApp.with(mModifierImage.getContext())
							.load(imageToLoad)
							.into(mModifierImage);
			DiskCacheFetcher
							.load(imageToLoad)
							.into(mModifierImage)
							.submit();

			// Note:
			// This fix was needed because some modifier group items
			// weren't displaying bottom separators.
			// To fix, we check the next item in the list for two things
			// (a) that we're not at the bottom of the modifier list and
			// (b) that the next item isn't a modifier group
			int nextItem = position + 1;
			// With [A, a1, a2, B, b1]: a1 shows its separator because a2 follows, a2 hides it
			// because header B follows, and b1 (next index 5 equals the size) hides it. The size
			// test runs first, so get(nextItem) never reads past the end.
			if (mModifiersGroupItems.size() != nextItem &&
							!mModifiersGroupItems.get(nextItem).isGroup()) {
				mBottomSeparator.setVisibility(View.VISIBLE);
			} else {
				mBottomSeparator.setVisibility(View.GONE);
			}

			// The view's enabled state mirrors the entry flag; setRequired, reached through
			// showModifierControl, can still turn it off.
			itemView.setEnabled(mItem.mEnable);
			itemView.setAlpha(1f);
			showModifierControl(mItem);
		}

		/**
		 * Uses the total price when the quantity is above 1 and the unit price otherwise, and
		 * hides a price of zero or less. A default modifier shows a price only when it is quantity
		 * style and above its default quantity. A non-default modifier always shows one: quantity
		 * style is shown as applied when the quantity is above 0, and other styles are shown as
		 * unapplied when the action id is -1 or 2. For example, a non-default quantity modifier at
		 * quantity 2 shows its total in the applied form.
		 */
		private void updatePrice(Context context, ModifierInstance modifier) {
			float price = modifier.getQuantity() > 1 ? modifier.getTotalPrice() : modifier.getPrice();
			if (price > 0) {
				// handle the real price based on the quantity and the styles
				if (modifier.isDefault()) {
					if (modifier.isQuantityStyle()) {
						//if the quantity is greater than the default, then get the price
						if (modifier.getQuantity() > modifier.getDefaultQuantity()) {
							mModifierPrice.setVisibility(View.VISIBLE);
							showAppliedPrice(context, price);
						} else {
							mModifierPrice.setVisibility(View.GONE);
						}
					} else { // if the style isn't quantity style, then get gone the view
						mModifierPrice.setVisibility(View.GONE);
					}
				} else {
					mModifierPrice.setVisibility(View.VISIBLE);
					if (modifier.isQuantityStyle()) {
						// if the quantity is above zero then show the applied price
						if (modifier.getQuantity() > 0) {
							showAppliedPrice(context, price);
						} else {  // otherwise show the price in hint color
							showUnappliedPrice(context, price);
						}
					} else {
						if (modifier.getActionId() == -1 || modifier.getActionId() == 2) {
							showUnappliedPrice(context, price);
						} else {
							showAppliedPrice(context, price);
						}
					}
				}
			} else {
				mModifierPrice.setVisibility(View.GONE);
			}
		}

		// applied price = +1.50
		private void showAppliedPrice(Context context, float price) {
			// The applied form uses the medium text color and wraps the formatted amount in the
			// price_plus string; the unapplied form below shows only the amount in the hint color.
			mModifierPrice.setTextColor(ContextCompat.getColor(context, R.color.evretro_medium_text));

			mModifierPrice.setText(context.getString(R.string.price_plus, PresentationUtil.toLocaleCurrency(mLocation).format(price)));
		}

		// unapplied price = 1.50
		private void showUnappliedPrice(Context context, float price) {
			mModifierPrice.setTextColor(ContextCompat.getColor(context, R.color.evretro_hint_text));
			mModifierPrice.setText(PresentationUtil.toLocaleCurrency(mLocation).format(price));
		}

		/**
		 * Sets the style-specific control first and then always recomputes the price, so every
		 * click and every bind ends with a current price.
		 */
		private void showModifierControl(ModifierGroupItem groupItem) {
			ModifierInstance modifier = groupItem.mModifier;

			switch (modifier.getStyleCode()) {
				case ADD_REM:
					setAddRemValues(groupItem);
					break;
				case REQUIRED:
					setRequired(groupItem);
					break;
				case QUANTITY:
					setQuantityStepperValues(groupItem);
					break;
				case AMOUNT:
					setAmountStepperValues(groupItem);
					break;
			}

			updatePrice(itemView.getContext(), modifier);
		}

		/**
		 * In ADD_EXTRAS, action 1 shows the check and hides the add control, and other states show
		 * the add control only while the row is enabled. Elsewhere the add control is always
		 * hidden and the check marks action 0 or 1 (kept or added), not 2 or unset.
		 */
		private void setAddRemValues(ModifierGroupItem groupItem) {
			ModifierInstance modifier = groupItem.mModifier;

			if (mListType == CustomizeListFragment.CustomizeListType.ADD_EXTRAS) {
				if (modifier.getActionId() == 1) {
					// hide the add control once the modifier is applied so it can't
					// be deleted
					mAddControl.setVisibility(View.GONE);
					mCheckControl.setVisibility(View.VISIBLE);
				} else {
					mAddControl.setVisibility(groupItem.mEnable ? View.VISIBLE : View.GONE); // visible add control
					mCheckControl.setVisibility(View.GONE);
				}
			} else {
				mAddControl.setVisibility(View.GONE);
				if (modifier.getActionId() == 0 || modifier.getActionId() == 1) {
					mCheckControl.setVisibility(View.VISIBLE);
				} else {
					mCheckControl.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Also clears the entry's mEnable, so onClick ignores the row even after it is rebound.
		 */
		private void setRequired(ModifierGroupItem groupItem) {
			mAddControl.setVisibility(View.GONE);
			mCheckControl.setVisibility(View.VISIBLE);

			// disable mModifier item click as "Required" style should not be
			// interactable in the UI
			groupItem.setEnable(false);
			itemView.setEnabled(false);
			itemView.setAlpha(0.35f);
		}

		/**
		 * Changes only visibility: with no action (id -1) the add control shows while the row is
		 * enabled, and any set action hides both controls.
		 */
		private void setQuantityStepperValues(final ModifierGroupItem groupItem) {
			ModifierInstanceGroup modifierGroup = groupItem.mGroup;
			ModifierInstance modifier = groupItem.mModifier;
			boolean increEnable = groupItem.mIncEnable;

			modifierGroup.getPerOptionMinimum();
			modifier.getQuantity();

			if (modifier.getActionId() == -1) {
				mCheckControl.setVisibility(View.GONE);
				mAddControl.setVisibility(groupItem.mEnable ? View.VISIBLE : View.GONE);
			} else {
				mCheckControl.setVisibility(View.GONE);
				mAddControl.setVisibility(View.GONE);
			}
		}

		/**
		 * Sets the new quantity, picks action 2 for zero and action 0 for any other value, then
		 * applies the group rules.
		 */
		private void handleQuantityChanges(ModifierGroupItem groupItem, int newValue) {
			ModifierInstance modifier = groupItem.mModifier;
			modifier.setQuantity(newValue);

			if (newValue == 0) {
				modifier.setAction(ModifierAction.getModifierActionByActionId(2));
			} else {
				modifier.setAction(ModifierAction.getModifierActionByActionId(0));
			}

			validateGroupsAndUpdateModifiers(groupItem, modifier);
		}

		/**
		 * Collects the short names of the available actions and the index of the one matching the
		 * current action, or the default action when the current id is -1; the index stays 0 if
		 * none match. Visibility then follows the same rule as the quantity stepper.
		 */
		private void setAmountStepperValues(final ModifierGroupItem groupItem) {
			ModifierInstance modifier = groupItem.mModifier;
			final List<ModifierAction> actions = modifier.getAvailableActions();
			final List<String> actionNames = new ArrayList<>();
			int selectedValue = 0;
			int displayNameMaxCount = 0;

			for (int i = 0; i < actions.size(); i++) {
				String amountValue = actions.get(i).getShortName();
				actionNames.add(amountValue);

				if (amountValue.length() > displayNameMaxCount) {
					displayNameMaxCount = amountValue.length();
				}

				int modifierActionId =
						(modifier.getActionId() == -1 ? modifier.getDefaultActionId() : modifier.getActionId());
				if (actions.get(i).getId() == modifierActionId) {
					selectedValue = i;
				}
			}

			// check whether the selected amount is the remove action; the result is unused
			ModifierAction modifierAction = ModifierAction
					.getModifierActionByActionId(2);
			if (modifierAction != null && !actionNames.isEmpty()) {
				actionNames.get(selectedValue).equalsIgnoreCase(modifierAction.getShortName());
			}

			if (modifier.getActionId() == -1) {
				mCheckControl.setVisibility(View.GONE);
				mAddControl.setVisibility(groupItem.mEnable ? View.VISIBLE : View.GONE);
			} else {
				mCheckControl.setVisibility(View.GONE);
				mAddControl.setVisibility(View.GONE);
			}
		}

		/**
		 * Maps the chosen short name back to an action; a name with no matching action changes
		 * nothing.
		 */
		private void handleAmountChanges(ModifierGroupItem groupItem, String selectedValue) {
			ModifierInstance modifier = groupItem.mModifier;
			ModifierAction action = ModifierAction.getModifierActionByShortName(selectedValue);
			if (action != null) {
				modifier.setAction(action);
				validateGroupsAndUpdateModifiers(groupItem, modifier);
			}
		}

		/**
		 * Groups made only of add/remove modifiers with a maximum of 1 are single-choice and go to
		 * validateBunCase; all others are checked against the group maximum. The selected modifier
		 * is sent to the coordinator only after its siblings have been adjusted.
		 */
		private void validateGroupsAndUpdateModifiers(ModifierGroupItem groupItem, ModifierInstance selectedModifier) {
			ModifierInstanceGroup modifierGroup = groupItem.mGroup;

			// add option rules
			if (modifierGroup.areAllModifiersAddRem() && modifierGroup.getMaximumItems() == 1) {
				validateBunCase(modifierGroup, selectedModifier);
			} else {
				validateGroupMax(modifierGroup, selectedModifier);
			}

			// all options already validated. Going to save the applied modifiers
			mCoordinator.updateAppliedModifiers(selectedModifier);
		}

		/**
		 * When the selection is kept or added (action 0 or 1), every other modifier in the group
		 * with action 0 or 1 is set to remove (2) and sent to the coordinator. For example,
		 * choosing Y while X is at 0 moves X to 2. Choosing remove leaves the siblings unchanged.
		 * Modifiers are matched by getId().
		 */
		private void validateBunCase(ModifierInstanceGroup modifierGroup, ModifierInstance selectedModifier) {
			// remove incompatible modifiers
			List<Integer> listOfIncompatibleModifiersInThisGroup = new ArrayList<>();

			// do nothing if selected value is REMOVE.
			if (selectedModifier.getActionId() == 0 || selectedModifier.getActionId() == 1) {
				// we need to undo all other bun selections because there can ony be one BUN selection
				for (ModifierInstance modifier : modifierGroup.getModifiers()) {

					// ignore selected modifier
					if (modifier.getId() == selectedModifier.getId()) {
						continue;
					}

					if (modifier.getActionId() == 0 || modifier.getActionId() == 1) {
						// The reason why default modifiers will we removed, is because we
						// assume in this particular case that the only modifier that
						// we want is the one the user select.
						listOfIncompatibleModifiersInThisGroup.add(modifier.getId());
						modifier.setAction(ModifierAction.getModifierActionByActionId(2));
						mCoordinator.updateAppliedModifiers(modifier);
					}
				}
			}

			if (!listOfIncompatibleModifiersInThisGroup.isEmpty()) {
				// keep the removed modifiers enabled and refresh their views
				updateInGroupUnused(listOfIncompatibleModifiersInThisGroup, true);
			}
		}

		/**
		 * @param modifierGroup mModifier group category item object.
		 * @param modifier      selected mModifier item ledger.
		 */
		private void validateGroupMax(ModifierInstanceGroup modifierGroup, ModifierInstance modifier) {
			List<Integer> hideModifiersIdList = new ArrayList<>();
			List<Integer> showModifiersIdList = new ArrayList<>();
			int currentTotalAppliedInGroup = getTotalAppliedInGroup(modifierGroup);

			if (currentTotalAppliedInGroup + 1 == modifierGroup.getMaxItemsAvailable()) {

				// Runs when a slot has just opened up (quantity style, or the selection was left
				// unset or removed). Unapplied siblings are re-enabled, and applied ones,
				// including the selection, may increase again.
				if (modifier.isQuantityStyle()
						|| modifier.getActionId() == -1
						|| modifier.getActionId() == 2) {
					// Get all modifiers in this group to update their view
					for (ModifierInstance applied : modifierGroup.getModifiers()) {
						// ignore selected modifier when disabling view options
						if (applied.getId() != modifier.getId()) {
							if (applied.getActionId() == -1 || applied.getActionId() == 2) {
								hideModifiersIdList.add(applied.getId());
							} else {
								showModifiersIdList.add(applied.getId());
							}
						} else {
							showModifiersIdList.add(applied.getId());
						}
					}
				}

				if (!hideModifiersIdList.isEmpty()) {
					updateInGroupUnused(hideModifiersIdList, true);
				}

				if (!showModifiersIdList.isEmpty()) {
					updateInGroupUsed(showModifiersIdList, true);
				}
			}

			if (currentTotalAppliedInGroup >= modifierGroup.getMaxItemsAvailable()) {
				// Runs when the group is full and the selection was not a removal. Unapplied
				// siblings are disabled, and the applied ones, including the selection, can no
				// longer increase.
				if (modifier.getActionId() != 2) {
					// Get all modifiers in this group to update their view
					for (ModifierInstance applied : modifierGroup.getModifiers()) {
						// ignore selected modifier when disabling view options
						if (applied.getId() != modifier.getId()) {
							if (applied.getActionId() == -1 || applied.getActionId() == 2) {
								hideModifiersIdList.add(applied.getId());
							} else {
								showModifiersIdList.add(applied.getId());
							}
						} else {
							showModifiersIdList.add(applied.getId());
						}
					}
				}

				if (!hideModifiersIdList.isEmpty()) {
					updateInGroupUnused(hideModifiersIdList, false);
				}

				if (!showModifiersIdList.isEmpty()) {
					updateInGroupUsed(showModifiersIdList, false);
				}
			}
		}

		/**
		 * Scans the whole flat list and matches rows by group id. Each applied row (action id not
		 * -1 or 2) adds its quantity if quantity style and 1 otherwise; one quantity modifier at 2
		 * plus one added topping gives 3.
		 */
		private int getTotalAppliedInGroup(ModifierInstanceGroup modifierGroup) {
			int totalAppliedInGroup = 0;

			for (ModifierGroupItem groupItem : mModifiersGroupItems) {
				if (!groupItem.isGroup()) {
					ModifierInstance modifier = groupItem.mModifier;
					if (modifier.getGroupId() == modifierGroup.getModifierGroupId()) {
						if (modifier.getActionId() != -1 && modifier.getActionId() != 2) {
							if (modifier.isQuantityStyle()) {
								totalAppliedInGroup += modifier.getQuantity();
							} else {
								totalAppliedInGroup++;
							}
						}
					}
				}
			}

			return totalAppliedInGroup;
		}

		/**
		 * Sets mEnable on every modifier row whose id is listed and calls notifyItemChanged so
		 * bindContent reapplies the enabled state and controls. Ids are matched across the whole
		 * list, not just one group.
		 */
		private void updateInGroupUnused(List<Integer> itemsId, boolean enable) {
			for (int index = 0; index < mModifiersGroupItems.size(); index++) {
				ModifierGroupItem groupItem = mModifiersGroupItems.get(index);
				ModifierInstance applied = groupItem.mModifier;

				if (!groupItem.isGroup() && itemsId.contains(applied.getId())) {
					groupItem.setEnable(enable);
					notifyItemChanged(index);
				}
			}
		}

		/**
		 * Same id-matched scan as updateInGroupUnused, but it sets the increase flag instead of
		 * mEnable.
		 */
		private void updateInGroupUsed(List<Integer> itemsId, boolean enable) {
			for (int index = 0; index < mModifiersGroupItems.size(); index++) {
				ModifierGroupItem groupItem = mModifiersGroupItems.get(index);
				ModifierInstance applied = groupItem.mModifier;

				if (!groupItem.isGroup() && itemsId.contains(applied.getId())) {
					groupItem.setIncreaseEnable(enable);
					notifyItemChanged(index);
				}
			}
		}
	}

	/**
	 * One list entry: a group header when only the group is set, otherwise a modifier row that
	 * also carries its group for the rule checks.
	 */
	public static class ModifierGroupItem
	{
		/**
		 * Both flags start true; only the group rules, setRequired and the initial
		 * getMaxItemsAvailable() check change them.
		 */
		boolean mEnable = true;
		boolean mIncEnable = true;
		ModifierInstance mModifier;
		ModifierInstanceGroup mGroup;

		ModifierGroupItem(ModifierInstanceGroup modifierGroup, ModifierInstance modifier) {
			mGroup = modifierGroup;
			mModifier = modifier;
		}

		public boolean isGroup() {
			// A header has a group and no modifier; any entry with a modifier is treated as a
			// modifier row.
			return mGroup != null && mModifier == null;
		}

		void setEnable(boolean enable) {
			this.mEnable = enable;
		}

		void setIncreaseEnable(boolean isIncreaseEnable) {
			this.mIncEnable = isIncreaseEnable;
		}
	}

	/**
	 * Creates a modifier row holder that reads this adapter's list and list type and uses the
	 * coordinator's current location for prices.
	 */
	BaseViewHolder getNewItemViewHolder(View view) {
		return new ModifiersRecyclerAdapter.ItemViewHolder(view, mCoordinator.getLocation());
	}
}
