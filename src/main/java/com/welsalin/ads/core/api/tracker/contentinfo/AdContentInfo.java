/*
 * Carries the content of one ad as plain mutable fields with getters and setters, plus four enums
 * describing its form. Every enum field starts at UNKNOWN, the strings and the line item start at
 * null, and the two ints start at 0 until an adapter sets them. InteractionType maps ids to
 * constants, and setInteractionType takes a raw id instead of the enum.
 */
package com.welsalin.ads.core.api.tracker.contentinfo;

import com.welsalin.ads.core.api.model.ILineItem;

/**
 * What an ad showed (title, body, images, app or not, how it was rendered), as its adapter read it
 * from the network's ad; handed to tracker listeners and the event reports.
 */
public class AdContentInfo {

    /**
     * The constants match FeedType by name, with UNKNOWN first here, so FeedData's name-based
     * conversion works only while every FeedType name also exists in this enum.
     */
    public enum ContentType {
        UNKNOWN, LARGE_IMAGE, SMALL_IMAGE, SMALL_IMAGE_VERTICAL, GROUP_IMAGE, VIDEO
    }

    /**
     * Has three values so that an unknown answer stays separate from an explicit NO.
     */
    public enum IsApp {
        UNKNOWN, YES, NO
    }

    public enum RenderType {
        UNKNOWN, CUSTOM, EXPRESS
    }

    /**
     * What a click on the ad does, with the id the config and the reward server use.
     */
    public enum InteractionType {
        /**
         * ERROR has id -1, which keeps it apart from UNKNOWN at 0.
         */
        ERROR(-1), UNKNOWN(0), BROWSER(1), DOWNLOAD(2), DEEPLINK(3), DIAL(4);

        private final int id;

        InteractionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static InteractionType fromId(int id) {
            for (InteractionType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            // An id with no constant, such as 7, becomes UNKNOWN, so setInteractionType never
            // stores null.
            return UNKNOWN;
        }
    }

    private ILineItem lineItem;
    /**
     * The network SDK's ad object, held as Object, so callers must cast it to the network's type.
     */
    private Object networkAd;
    private String title;
    private String body;
    private String advertiser;
    private String callToAction;
    private String iconUrl;
    private String imageUrl;
    private String videoUrl;
    private String store;
    private String pkgName;
    /**
     * Rating and price are stored as strings, so any number parsing is left to the reader.
     */
    private String rating;
    private String price;
    private int videoDuration;
    private int adMode;
    private IsApp isApp = IsApp.UNKNOWN;
    private ContentType contentType = ContentType.UNKNOWN;
    private RenderType renderType = RenderType.UNKNOWN;
    private InteractionType interactionType = InteractionType.UNKNOWN;

    /**
     * The line item that served this ad; it stays null until set.
     */
    public ILineItem getLineItem() {
        return lineItem;
    }

    public void setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
    }

    public Object getNetworkAd() {
        return networkAd;
    }

    public void setNetworkAd(Object networkAd) {
        this.networkAd = networkAd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getAdMode() {
        return adMode;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public IsApp getIsApp() {
        return isApp;
    }

    public void setIsApp(IsApp isApp) {
        this.isApp = isApp;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * FeedData routes its FeedType through this setter.
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public InteractionType getInteractionType() {
        return interactionType;
    }

    /**
     * Takes the numeric id and not the enum: 2 stores DOWNLOAD, -1 stores ERROR and an unlisted id
     * stores UNKNOWN.
     */
    public void setInteractionType(int interactionTypeId) {
        this.interactionType = InteractionType.fromId(interactionTypeId);
    }

    @Override
    public String toString() {
        // Leaves out the line item, network ad, store, package, rating, price, video duration and
        // ad mode, so logs show only the content fields and the four enum values.
        return "AdContentInfo{title=" + title + ", body=" + body + ", advertiser=" + advertiser
                + ", callToAction=" + callToAction + ", iconUrl=" + iconUrl + ", imageUrl=" + imageUrl
                + ", videoUrl=" + videoUrl + ", isApp=" + isApp + ", contentType=" + contentType
                + ", renderType=" + renderType + ", interactionType=" + interactionType + "}";
    }
}
