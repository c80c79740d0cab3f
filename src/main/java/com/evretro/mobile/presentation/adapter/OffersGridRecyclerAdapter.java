/*
 * Shows offers as a grid of cards, each with an image, a title and a badge for unread offers. The
 * adapter keeps the list given to its constructor and passes each entry, the click listener and
 * the entry's position to the holder. The holder loads the image with a placeholder and sets the
 * badge from the read flag. It sends clicks to the listener with the offer and its position, and
 * tags the title and badge with a string built from that position.
 */
package com.evretro.mobile.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.widget.EvretroBannerView;

import java.util.List;

public class OffersGridRecyclerAdapter extends RecyclerView.Adapter<OffersGridRecyclerAdapter.ViewHolder> {

  /**
   * Must not be null, since getItemCount reads its size. The list is held by reference.
   */
  private List<Offer> mOffers;
  private OfferClickListener mListener;

  public OffersGridRecyclerAdapter(List<Offer> offers) {
    mOffers = offers;
  }

  public void setOfferClickListener(OfferClickListener listener) {
    mListener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.recycler_offer_item, parent, false);
    return new ViewHolder(v);
  }

  @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
    holder.bindContent(mOffers.get(position), mListener, position);
  }

  @Override public int getItemCount() {
    return mOffers.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView mOfferImage;
    private TextView mOfferNameText;
    private EvretroBannerView mNewBadge;
    /**
     * Holds the offer from the latest bind. The click handler reads this field at click time.
     */
    private Offer mRecycledOffer;

    private ViewHolder(View itemView) {
      super(itemView);

      // These two IDs come from com.evretro.nutritiontool.R, while the badge ID comes from the
      // app's own R class.
      mOfferImage = (ImageView) itemView.findViewById(com.evretro.nutritiontool.R.id.offer_item_image_view);
      mOfferNameText = (TextView) itemView.findViewById(com.evretro.nutritiontool.R.id.offer_item_text_view);
      mNewBadge = (EvretroBannerView) itemView.findViewById(R.id.offer_item_new_badge);

    }

    public void bindContent(Offer recycledOffer, final OfferClickListener listener,
                            final int locationInAdpater) {
      mRecycledOffer = recycledOffer;

      // For a null offer the row keeps everything from its previous bind: image, title, badge,
      // click handler and tags.
      if (recycledOffer != null) {

        final String url = Endpoints.buildUrlForOfferImage(itemView.getContext(),
                mRecycledOffer.getMsgCtrImage(), recycledOffer.getImageUrl());

        // fallback covers a null URL and error covers a failed load, and both show the same
        // placeholder. A loaded image cross-fades in over 300 ms.
        GlideApp.with(mOfferImage.getContext())
                .load(url)
                .fallback(R.drawable.img_offers_placeholder)
                .error(R.drawable.img_offers_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(300))

                .into(mOfferImage);
        DiskCacheFetcher.load(url)
                .into(mOfferImage)
                .submit();

        mOfferNameText.setText(mRecycledOffer.getOfferTitle());
        // The badge shows for unread offers only. It is set in both branches so a recycled card
        // never keeps a stale badge.
        if (!mRecycledOffer.getIsRead()) {
          mNewBadge.setVisibility(View.VISIBLE);
        } else {
          mNewBadge.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onOfferClick(mRecycledOffer, locationInAdpater);
            }
          }
        });

        // Appends the position to the offer_tag string, so position 4 adds "4". Title and badge
        // get the same tag, so both views of one card can be found by it.
        final String offerTag =
                itemView.getResources().getString(R.string.offer_tag) +
                        String.valueOf(locationInAdpater);
        mOfferNameText.setTag(offerTag);
        mNewBadge.setTag(offerTag);
      }

    }

  }

  /**
   * Receives the offer and the adapter position it was bound at.
   */
  public interface OfferClickListener {
    void onOfferClick(Offer clickedOffer, int offerPosition);
  }
}
