/*
 * Gson-mapped root of a VAST response, holding a version string and a list of ads. isValid checks
 * only one path through the tree: the first Ad, its InLine, the first Creative, the first Linear
 * and the first MediaFile. Later ads or creatives are never examined.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VAST {
    @SerializedName("@version")
    private String version;
    @SerializedName("Ad")
    private List<Ad> Ad;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Ad> getAd() {
        return Ad;
    }

    public void setAd(List<Ad> Ad) {
        this.Ad = Ad;
    }

    /**
     * Any null or empty link along the first-element path returns false. The response counts as
     * valid only when that first MediaFile has a non-empty value. MediaFiles.getBestMediaFile may
     * still choose a different entry later.
     */
    public boolean isValid() {
        if (Ad == null || Ad.isEmpty()) {
            return false;
        }
        Ad firstAd = Ad.get(0);
        if (firstAd == null) {
            return false;
        }
        InLine inLine = firstAd.getInLine();
        if (inLine == null) {
            return false;
        }
        Creatives creatives = inLine.getCreatives();
        if (creatives == null) {
            return false;
        }
        List<Creative> creative = creatives.getCreative();
        if (creative == null || creative.isEmpty()) {
            return false;
        }
        Creative firstCreative = creative.get(0);
        if (firstCreative == null) {
            return false;
        }
        List<Linear> linear = firstCreative.getLinear();
        if (linear == null || linear.isEmpty()) {
            return false;
        }
        Linear firstLinear = linear.get(0);
        if (firstLinear == null) {
            return false;
        }
        MediaFiles mediaFiles = firstLinear.getMediaFiles();
        if (mediaFiles == null) {
            return false;
        }
        List<MediaFile> mediaFile = mediaFiles.getMediaFile();
        if (mediaFile == null || mediaFile.isEmpty()) {
            return false;
        }
        MediaFile firstMediaFile = mediaFile.get(0);
        if (firstMediaFile == null) {
            return false;
        }
        return !TextUtils.isEmpty(firstMediaFile.getValue());
    }
}
