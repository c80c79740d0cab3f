/*
 * Lists the available pickup methods (order modes) as selectable rows. The adapter passes each
 * mode, its position and the list size to the holder. The holder fills in the name, the status
 * text and its colour, the hint and the icon from the mode's OrderModeStatus. It then creates an
 * event handler that targets the holder through the contract interface, and sends clicks to a
 * survey engagement and the fragment's selection listener. setPickUpTextView is the contract
 * callback that rewrites the status label and colour from a network OrderModeStatus. updateAdapter
 * only replaces the list reference and sends no change notification.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.presentation.contracts.PickUpMethodAdapterContract;
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment;
import com.evretro.mobile.presentation.handlers.PickUpMethodAdapterEventHandler;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.model.ordermode.OrderModeStatus;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.List;

public class PickUpMethodAdapter extends RecyclerView.Adapter<PickUpMethodAdapter.ItemViewHolder> {
  private List<OrderMode> mOrderModes;
  /**
   * Given to each holder when it is created, not when it is bound, so every row uses this one
   * listener.
   */
  private PickUpMethodFragment.PickUpSelectionListener mListener;

  public PickUpMethodAdapter(List<OrderMode> mOrderModes, PickUpMethodFragment.PickUpSelectionListener listener) {
    this.mOrderModes = mOrderModes;
    this.mListener = listener;
  }

  public void updateAdapter(List<OrderMode> orderModes) {
    mOrderModes = orderModes;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.recycler_item_pickupmethod, parent, false);
    return new ItemViewHolder(v, mListener);
  }

  @Override public void onBindViewHolder(ItemViewHolder holder, int position) {
    // The size is passed so the accessibility text can say, for example, 2 of 3.
    holder.bindContent(mOrderModes.get(position), position, mOrderModes.size());
  }

  @Override public int getItemCount() {
    return mOrderModes.size();
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder
          implements PickUpMethodAdapterContract.ViewModelHandler {
    private TextView pickupText;
    private TextView pickupStatus;
    private TextView pickupHint;
    private ImageView pickupLogo;
    /**
     * Taken once from the row view and used for resource strings, colours and drawables.
     */
    private Context context;
    private PickUpMethodFragment.PickUpSelectionListener listener;
    /**
     * Recreated on every bind, so a recycled holder drops the handler it had for its previous
     * mode.
     */
    private PickUpMethodAdapterEventHandler pickUpMethodAdapterEventHandler;

    public ItemViewHolder(View itemView, PickUpMethodFragment.PickUpSelectionListener listener) {
      super(itemView);
      this.context = itemView.getContext();
      this.listener = listener;

      pickupText = itemView.findViewById(R.id.text_pickup);
      pickupStatus = itemView.findViewById(R.id.text_pickup_status);
      pickupHint = itemView.findViewById(R.id.text_pickup_status_hint);
      pickupLogo = itemView.findViewById(R.id.pick_up_logo);
    }

    public void bindContent(final OrderMode orderMode, int position, int size) {

      pickupText.setText(orderMode.getName());

      OrderModeStatus orderModeStatus = orderMode.getOrderModeStatus(this.context);
      String statusOrderMode = orderModeStatus.getStatus();

      // The handler receives this holder as its ViewModelHandler together with the mode's plain
      // name, so its results can come back through setPickUpTextView.
      pickUpMethodAdapterEventHandler = new PickUpMethodAdapterEventHandler(this);
      pickUpMethodAdapterEventHandler.getStatus(orderMode.getPlainName());

      // Picks the text colour by a case-insensitive match against the four localized status
      // labels. Status text that matches none of them leaves the colour set by the previous bind.
      if (statusOrderMode.equalsIgnoreCase(context.getString(R.string.open))) {
        pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.evretro_green_text));
      } else if (statusOrderMode.equalsIgnoreCase(context.getString(R.string.closed))) {
        pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.evretro_red));
      } else if (statusOrderMode.equalsIgnoreCase(context.getString(R.string.closing_soon))) {
        pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.closing_opening_soon_txt_color));
      } else if (statusOrderMode.equalsIgnoreCase(context.getString(R.string.opening_soon))) {
        pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.closing_opening_soon_txt_color));
      }

      pickupStatus.setText(statusOrderMode);

      // A null or empty hint clears the view's text.
      if (!TextUtils.isEmpty(orderModeStatus.getStatusHint())) {
        pickupHint.setText(orderModeStatus.getStatusHint());
      } else {
        pickupHint.setText(context.getString(R.string.EMPTY));
      }

      // Order mode ids: 0 drive-thru, 1 dine-in, 2 carry-out, 4 curbside
      if (orderMode.getId() == OrderMode.CARRY_OUT_ID) {
        pickupLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_start_carryout));
      } else if (orderMode.getId() == OrderMode.DINE_IN_ID) {
        pickupLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_start_dinein));
      } else if (orderMode.getId() == OrderMode.DRIVE_THRU_ID) {
        pickupLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_start_drivethru));
      } else if (orderMode.getId() == OrderMode.CURBSIDE_ID) {
        pickupLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_curbside_icon));
        // Curbside clears the hint unless its status is closing soon, so that state is the only
        // one where curbside keeps a hint.
        if (!orderModeStatus.getStatus().equalsIgnoreCase(context.getString(R.string.closing_soon))) {
          pickupHint.setText(context.getString(R.string.EMPTY));
        }
      }

      // Only carry-out, dine-in and drive-thru engage a survey. Curbside and any other ID go to
      // default, and every ID still notifies the listener.
      itemView.setOnClickListener(v -> {
        switch (orderMode.getId()) {
          case 2:
            SurveyManager.engage(context, SurveyManager.CARRY_OUT);
            break;
          case 1:
            SurveyManager.engage(context, SurveyManager.DINE_IN);
            break;
          case 0:
            SurveyManager.engage(context, SurveyManager.DRIVE_THRU);
            break;
          default:
            break;
        }
        listener.onPickupSelected(orderMode);
      });
      // The description joins the label, name, status, hint, 1-based position and size, and ends
      // with the selected string. Position 0 in a list of 3 is read as 1 of 3.
      if (PresentationUtil.isAccessibilityEnabled()) {
        itemView.setContentDescription(context.getString(R.string.pickup_method) + context.getString(R.string.comma_string) + pickupText.getText() +
                context.getString(R.string.comma_string) + pickupStatus.getText() + context.getString(R.string.comma_string)
                + pickupHint.getText() + context.getString(R.string.comma_string) + (position + 1) + context.getString(R.string.ada_of)
                + size + context.getString(R.string.comma_string) + context.getString(R.string.selected));
      }
    }

    /**
     * The label is rewritten only when the new text differs, so repeated identical callbacks do
     * not reset text or colour. Stopping soon is checked first, so a status that is both stopping
     * and starting soon shows closing soon.
     */
    @Override
    public void setPickUpTextView(com.evretro.mobile.network.model.OrderModeStatus orderModeStatus) {
      if (orderModeStatus.isStopingSoon()) {
        if (!pickupStatus.getText().equals(context.getText(R.string.closing_soon))) {
          pickupStatus.setText(context.getText(R.string.closing_soon));
          pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.closing_opening_soon_txt_color));
        }
      } else if (orderModeStatus.isStartingSoon()) {
        if (!pickupStatus.getText().equals(context.getText(R.string.opening_soon))) {
          pickupStatus.setText(context.getText(R.string.opening_soon));
          pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.closing_opening_soon_txt_color));
        }
      } else {
        // When neither soon flag is set, an active mode shows open in green and any other shows
        // closed in red.
        if (orderModeStatus.isActive()) {
          if (!pickupStatus.getText().equals(context.getText(R.string.open))) {
            pickupStatus.setText(context.getText(R.string.open));
            pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.evretro_green_text));
          }
        } else {
          if (!pickupStatus.getText().equals(context.getText(R.string.closed))) {
            pickupStatus.setText(context.getText(R.string.closed));
            pickupStatus.setTextColor(ContextCompat.getColor(this.context, R.color.evretro_red));
          }
        }
      }
    }
  }
}
