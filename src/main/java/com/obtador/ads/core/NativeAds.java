/*
 * Wraps one bid as NativeAdData, which hands its text and image assets to the host that lays out
 * the ad. Once the host calls registerViewForInteraction, clicks on the given views and the root
 * view's first attachment to a window are reported to the ad's trackers and to the host's
 * InteractionListener. The impression is reported at most once per NativeAdData.
 */
package com.obtador.ads.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.ads.data.bid.model.BidInfo;

import java.util.List;

/** Native ads: the assets of a bid, rendered by the host. */
public final class NativeAds {

    public static class NativeAdData {
        private final Context context;
        private final BidInfo bid;
        /**
         * Set by the first impression; later attachments or registrations report nothing.
         */
        private boolean impressed;

        public NativeAdData(Context context, BidInfo bid) {
            this.context = context;
            this.bid = bid;
        }

        public String getTitle() {
            return bid.title;
        }

        public String getDesc() {
            return bid.desc;
        }

        public String getCallToAction() {
            return bid.callToAction;
        }

        public String getAdvertiser() {
            return bid.advertiser;
        }

        public String getImageUrl() {
            return bid.imageUrl;
        }

        public String getIconUrl() {
            return bid.iconUrl;
        }

        /**
         * App assets are optional: without appInfo, store is null and price and rating are 0.
         */
        public String getStore() {
            return bid.appInfo == null ? null : bid.appInfo.store;
        }

        public double getPrice() {
            return bid.appInfo == null ? 0 : bid.appInfo.price;
        }

        public double getRating() {
            return bid.appInfo == null ? 0 : bid.appInfo.rating;
        }

        /** The SDK supplies no media view; the host shows getImageUrl. */
        public View getMeidaView() {
            return null;
        }

        /**
         * Reports the impression once root is on screen, and a click on any of clickViews.
         */
        public void registerViewForInteraction(ViewGroup root, List<View> clickViews, final InteractionListener listener) {
            // A null list registers no click handlers; each listed view's own click listener is
            // replaced.
            if (clickViews != null) {
                for (View view : clickViews) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BidLoader.reportClicked(context, bid);
                            listener.onClicked();
                        }
                    });
                }
            }
            // Already on screen: report now, since no attach event will come.
            if (root.isAttachedToWindow()) {
                impression(listener);
            } else {
                root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Removed on first attach so detach and re-attach cycles do not call
                        // impression again.
                        v.removeOnAttachStateChangeListener(this);
                        impression(listener);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }

        private void impression(InteractionListener listener) {
            if (impressed) {
                return;
            }
            impressed = true;
            // Trackers are sent before the host hears of the impression.
            BidLoader.reportShown(context, bid);
            listener.onImpression();
        }
    }
}
