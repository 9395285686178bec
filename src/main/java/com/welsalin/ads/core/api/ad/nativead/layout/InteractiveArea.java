/*
 * Records which parts of a native ad layout are marked interactive, as a set of InteractiveView
 * values fixed at build time. A Builder gathers values through chained add calls, and build copies
 * them into a new instance. The has methods answer membership queries, and toString joins one
 * fragment for each value present.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import com.welsalin.ads.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public class InteractiveArea {
    /**
     * Copied from the builder's set, so add calls made later on the same Builder do not change an
     * area that is already built. Adding a value twice has no extra effect because this is a set.
     */
    private Set<InteractiveView> interactiveViews;

    private InteractiveArea(Builder builder) {
        interactiveViews = new HashSet<>(builder.views);
    }

    /**
     * Shortcut for AllBuilder().build().
     */
    public static InteractiveArea All() {
        return AllBuilder().build();
    }

    /**
     * Adds every value queried here except RootLayout and CustomView. Returning the Builder rather
     * than an area lets callers add those two before calling build.
     */
    public static Builder AllBuilder() {
        return Builder().addTitle().addSubTitle().addBody().addAdvertiser().addCallToAction()
                .addIconLayout().addMediaViewLayout().addAdChoicesLayout()
                .addRatingBar().addRatingTextView().addPrice().addStore();
    }

    /**
     * Starts from an empty set; named like the type so call sites read
     * InteractiveArea.Builder().addTitle().build().
     */
    public static Builder Builder() {
        return new Builder();
    }

    public boolean hasTitle() {
        return interactiveViews.contains(InteractiveView.Title);
    }

    public boolean hasSubTitle() {
        return interactiveViews.contains(InteractiveView.SubTitle);
    }

    public boolean hasBody() {
        return interactiveViews.contains(InteractiveView.Body);
    }

    public boolean hasAdvertiser() {
        return interactiveViews.contains(InteractiveView.Advertiser);
    }

    public boolean hasCallToAction() {
        return interactiveViews.contains(InteractiveView.CallToAction);
    }

    public boolean hasIconLayout() {
        return interactiveViews.contains(InteractiveView.IconLayout);
    }

    public boolean hasMediaViewLayout() {
        return interactiveViews.contains(InteractiveView.MediaViewLayout);
    }

    public boolean hasAdChoicesLayout() {
        return interactiveViews.contains(InteractiveView.AdChoicesLayout);
    }

    public boolean hasRatingBar() {
        return interactiveViews.contains(InteractiveView.RatingBar);
    }

    public boolean hasRatingTextView() {
        return interactiveViews.contains(InteractiveView.RatingTextView);
    }

    /**
     * True when either rating widget is included. For example, an area built with only
     * addRatingTextView gives true here but false from hasRatingBar.
     */
    public boolean hasRatingView() {
        return hasRatingBar() || hasRatingTextView();
    }

    public boolean hasPrice() {
        return interactiveViews.contains(InteractiveView.Price);
    }

    public boolean hasStore() {
        return interactiveViews.contains(InteractiveView.Store);
    }

    public boolean hasRootLayout() {
        return interactiveViews.contains(InteractiveView.RootLayout);
    }

    public boolean hasCustomView() {
        return interactiveViews.contains(InteractiveView.CustomView);
    }

    @Override
    public String toString() {
        // Appends one decoded fragment for each included value, in a fixed order from title to
        // custom view, whatever order the values were added in. An empty area yields an empty
        // string.
        String description = "";
        if (hasTitle()) description += StringDecoder.decode("");
        if (hasSubTitle()) description += StringDecoder.decode("");
        if (hasBody()) description += StringDecoder.decode("");
        if (hasAdvertiser()) description += StringDecoder.decode("");
        if (hasCallToAction()) description += StringDecoder.decode("");
        if (hasIconLayout()) description += StringDecoder.decode("");
        if (hasMediaViewLayout()) description += StringDecoder.decode("");
        if (hasAdChoicesLayout()) description += StringDecoder.decode("");
        if (hasRatingBar()) description += StringDecoder.decode("");
        if (hasRatingTextView()) description += StringDecoder.decode("");
        if (hasPrice()) description += StringDecoder.decode("");
        if (hasStore()) description += StringDecoder.decode("");
        if (hasRootLayout()) description += StringDecoder.decode("");
        if (hasCustomView()) description += StringDecoder.decode("");

        return description;
    }

    /**
     * Mutable accumulator; every add method returns this for chaining, and the same Builder can
     * build several areas.
     */
    public static class Builder {
        private Set<InteractiveView> views;

        private Builder() {
            views = new HashSet<>();
        }

        public InteractiveArea build() {
            return new InteractiveArea(this);
        }

        public Builder addTitle() {
            views.add(InteractiveView.Title);
            return this;
        }

        public Builder addSubTitle() {
            views.add(InteractiveView.SubTitle);
            return this;
        }

        public Builder addBody() {
            views.add(InteractiveView.Body);
            return this;
        }

        public Builder addAdvertiser() {
            views.add(InteractiveView.Advertiser);
            return this;
        }

        public Builder addCallToAction() {
            views.add(InteractiveView.CallToAction);
            return this;
        }

        public Builder addIconLayout() {
            views.add(InteractiveView.IconLayout);
            return this;
        }

        public Builder addMediaViewLayout() {
            views.add(InteractiveView.MediaViewLayout);
            return this;
        }

        public Builder addAdChoicesLayout() {
            views.add(InteractiveView.AdChoicesLayout);
            return this;
        }

        public Builder addRatingBar() {
            views.add(InteractiveView.RatingBar);
            return this;
        }

        public Builder addRatingTextView() {
            views.add(InteractiveView.RatingTextView);
            return this;
        }

        public Builder addPrice() {
            views.add(InteractiveView.Price);
            return this;
        }

        public Builder addStore() {
            views.add(InteractiveView.Store);
            return this;
        }

        public Builder addRootLayout() {
            views.add(InteractiveView.RootLayout);
            return this;
        }

        public Builder addCustomView() {
            views.add(InteractiveView.CustomView);
            return this;
        }
    }
}
