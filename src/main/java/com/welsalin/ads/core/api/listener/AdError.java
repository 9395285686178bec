/*
 * Describes why an ad failed to load or show. Each error starts from a static factory that fixes
 * its code and short message, and chained setters that return this add details. An error is
 * reported at one of two levels: an ad-unit-level error holds a list of per-line-item AdErrors,
 * while a line-item error holds one AdLineItem with its own code, message and spent time.
 * getMessage builds the report from whichever level is set, and for the unit level it calls
 * describeLineItem on each child. setLineItem must be called before getMessage for line-item
 * details to appear.
 */
package com.welsalin.ads.core.api.listener;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

import java.util.List;

/**
 * Contains error details for a network failing to serve ads.
 */
public class AdError {

    // Error code definitions.

    // An internal SDK error occurred.
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;

    // Invalid request error.
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    // A network error occurred.
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    // The ad request was successful, but no ad was returned.
    public static final int ERROR_CODE_NO_FILL = 3;

    // The request from the ad line item timed out
    public static final int ERROR_CODE_TIMEOUT = 4;

    // The impression count has reached its cap
    public static final int ERROR_CODE_OVER_IMP_CAP = 5;

    // The impression came too soon after the previous one
    public static final int ERROR_CODE_IN_IMP_PACE = 6;

    // The load or show action was blocked
    public static final int ERROR_CODE_BLOCKED = 7;

    /**
     * Each factory returns a new instance, so chained setters on one error never change another.
     */
    public static AdError INTERNAL_ERROR() {


        return new AdError(ERROR_CODE_INTERNAL_ERROR);
    }

    public static AdError INVALID_REQUEST() {


        return new AdError(ERROR_CODE_INVALID_REQUEST);
    }

    public static AdError NETWORK_ERROR() {


        return new AdError(ERROR_CODE_NETWORK_ERROR);
    }

    public static AdError NO_FILL() {


        return new AdError(ERROR_CODE_NO_FILL);
    }

    public static AdError TIMEOUT() {


        return new AdError(ERROR_CODE_TIMEOUT);
    }

    public static AdError OVER_IMP_CAP() {


        return new AdError(ERROR_CODE_OVER_IMP_CAP);
    }

    public static AdError IN_IMP_PACE() {


        return new AdError(ERROR_CODE_IN_IMP_PACE);
    }

    public static AdError BLOCKED() {


        return new AdError(ERROR_CODE_BLOCKED);
    }

    // The error code for this error.
    private int errorCode;

    /**
     * Optional extra text, null by default; getMessage appends it after the short message only
     * when it is non-empty.
     */
    private String innerMessage;

    /**
     * Derived from errorCode by resolveShortMessage and recomputed whenever setLineItemErrorList
     * replaces the code.
     */
    private String shortMessage;

    /**
     * Chooses which of the two branches getMessage uses.
     */
    private boolean isAdUnitLevelError;

    /**
     * Read only by the ad-unit-level branch of getMessage.
     */
    private AdUnitConfig adUnitInfo;

    /**
     * getMessage prints this divided by 1000f, so 2500 prints as 2.5.
     */
    private long adUnitFailedSpentTime;

    /**
     * Stored for callers and defaults to 0; nothing in this class reads it except the getter.
     */
    private int blockedCode;

    /**
     * Used by describeLineItem, by the banner-size check in describeAdUnit, and as the source of
     * the ad unit in the line-item branch of getMessage.
     */
    private AdLineItem lineItem;

    /**
     * Per-line-item failures of an ad-unit-level error; the last entry decides this error's code.
     */
    private List<AdError> lineItemErrorList;

    /**
     * Defaults to -1 from the constructor when no line-item code has been appended.
     */
    private int lineItemCode;

    private String lineItemMessage;

    private long lineItemFailedSpentTime;

    /**
     * Resolves the short message at once, so getShortMessage works without further setup, and
     * starts the line-item code and message at -1 and an empty string.
     */
    private AdError(int errorCode) {
        this.errorCode = errorCode;
        shortMessage = resolveShortMessage();
        lineItemCode = -1;
        lineItemMessage = "";
    }

    public int getCode() {


        return errorCode;
    }

    public String getShortMessage() {


        return shortMessage;
    }

    /**
     * Codes 0 to 6 each have a case; any other code, including ERROR_CODE_BLOCKED (7), takes the
     * default branch.
     */
    private String resolveShortMessage() {

        switch (errorCode) {
            case ERROR_CODE_INTERNAL_ERROR:
                return StringDecoder.decode("");
            case ERROR_CODE_INVALID_REQUEST:
                return StringDecoder.decode("");
            case ERROR_CODE_NETWORK_ERROR:
                return StringDecoder.decode("");
            case ERROR_CODE_NO_FILL:
                return StringDecoder.decode("");
            case ERROR_CODE_TIMEOUT:
                return StringDecoder.decode("");
            case ERROR_CODE_OVER_IMP_CAP:
                return StringDecoder.decode("");
            case ERROR_CODE_IN_IMP_PACE:
                return StringDecoder.decode("");
            default:
                return StringDecoder.decode("");
        }
    }

    /**
     * @param errorString
     * @return AdError
     * @description: allow customized error message
     */
    public AdError innerMessage(String errorString) {


        // Replaces any earlier inner message, so only the last one is kept.
        this.innerMessage = errorString;
        return this;
    }

    public String getInnerMessage() {


        return innerMessage;
    }

    /**
     * @return AdError
     * @description: marks whether the error occurred on ad unit level
     */
    public AdError setIsAdUnitLevelError(boolean isAdUnitLevelError, AdUnitConfig adUnit) {


        // The ad unit is stored even when the flag is false, but only the unit-level branch of
        // getMessage reads it.
        this.isAdUnitLevelError = isAdUnitLevelError;
        this.adUnitInfo = adUnit;
        return this;
    }

    public AdError setAdUnitFailedSpentTime(long spentTime) {


        adUnitFailedSpentTime = spentTime;
        return this;
    }

    public long getAdUnitFailedSpentTime() {


        return adUnitFailedSpentTime;
    }

    public AdError setBlockedCode(int blockedCode) {


        this.blockedCode = blockedCode;
        return this;
    }

    public int getBlockedCode() {


        return blockedCode;
    }

    /**
     * Each appendError overload replaces the stored line-item code or message rather than adding
     * to it, so the last call wins.
     */
    public AdError appendError(int errCode) {


        lineItemCode = errCode;
        return this;
    }

    public AdError appendError(String errMessage) {


        lineItemMessage = errMessage;
        return this;
    }

    public AdError appendError(int errCode, String errMessage) {


        lineItemCode = errCode;
        lineItemMessage = errMessage;
        return this;
    }

    public int getLineItemCode() {


        return lineItemCode;
    }

    public String getLineItemMessage() {


        return lineItemMessage;
    }

    public AdError setLineItemFailedSpentTime(long spentTime) {


        lineItemFailedSpentTime = spentTime;
        return this;
    }

    public long getLineItemFailedSpentTime() {


        return lineItemFailedSpentTime;
    }

    public AdError setLineItem(AdLineItem lineItem) {


        this.lineItem = lineItem;
        return this;
    }

    /**
     * A non-empty list also overwrites errorCode and shortMessage with those of its last entry;
     * for example, [TIMEOUT, NO_FILL] gives code 3. A null or empty list leaves the code
     * unchanged. The list is kept by reference.
     */
    public AdError setLineItemErrorList(List<AdError> lineItemErrorList) {


        this.lineItemErrorList = lineItemErrorList;
        if (this.lineItemErrorList != null && !this.lineItemErrorList.isEmpty()) {
            errorCode = lineItemErrorList.get(this.lineItemErrorList.size() - 1).errorCode;
            shortMessage = resolveShortMessage();
        }
        return this;
    }

    public String getMessage() {
        // With a null or empty inner message only the short message is used; otherwise the two are
        // joined by a decoded separator.
        String shortMsg = TextUtils.isEmpty(innerMessage) ? shortMessage : shortMessage + StringDecoder.decode("") + innerMessage;
        if (isAdUnitLevelError) {

            // changeLine is true only with two or more child errors, so a multi-line list starts
            // on its own line.
            boolean changeLine = lineItemErrorList != null && lineItemErrorList.size() > 1;
            return StringDecoder.decode("") +
                    shortMsg +
                    StringDecoder.decode("") +
                    describeAdUnit(adUnitInfo) +
                    StringDecoder.decode("") +
                    (changeLine ? "\n" : "") +
                    StringDecoder.decode("") +
                    describeErrorList() +
                    StringDecoder.decode("") +
                    adUnitFailedSpentTime / 1000f +
                    StringDecoder.decode("");
        } else {
            // Takes the ad unit from the line item's config when a line item is set, then adds
            // this error's own line-item description without the short message.
            return StringDecoder.decode("") + shortMsg +
                    StringDecoder.decode("") +
                    (null != lineItem ? describeAdUnit(lineItem.getAdUnitConfig()) : StringDecoder.decode("")) +
                    StringDecoder.decode("") +
                    describeLineItem(false) +
                    StringDecoder.decode("") +
                    lineItemFailedSpentTime / 1000f +
                    StringDecoder.decode("");
        }
    }

    private String describeAdUnit(AdUnitConfig adUnit) {


        // A null ad unit, or one whose isEmpty2 is true, gets a fixed placeholder instead of
        // details.
        if (null == adUnit || adUnit.isEmpty2()) {
            return StringDecoder.decode("");
        }
        // The banner size comes from this error's line item, not from the adUnit argument. It is
        // added only when that line item exists and the ad type can include banners.
        String bannerSize = (null != lineItem && adUnit.getAdType().canIncludeBanner())
                ? (StringDecoder.decode("") + lineItem.getBannerAdSize().getDesc())
                : "";
        return StringDecoder.decode("") +
                adUnit.getName() +
                StringDecoder.decode("") +
                adUnit.getShortId() + bannerSize +
                StringDecoder.decode("") +
                adUnit.getLoadMode() +
                StringDecoder.decode("");
    }

    /**
     * Joins each child's description with a newline between entries and none after the last.
     * indexOf is used to find the position of each entry.
     */
    private String describeErrorList() {


        String s = "";
        if (null != lineItemErrorList) {
            for (AdError error : lineItemErrorList) {
                s = s.concat(error.describeLineItem(true));
                if (lineItemErrorList.indexOf(error) < lineItemErrorList.size() - 1) {
                    s = s.concat("\n");
                }
            }
        }
        return s;
    }

    private String describeLineItem(boolean showShortMessage) {


        // Without a line item, a fixed placeholder is returned.
        if (null == lineItem) {
            return StringDecoder.decode("");
        }
        // Shuffle details are added only when the line item's ad unit loads in SHUFFLE mode.
        String shuffleInfo = lineItem.getAdUnitConfig().getLoadMode().getMode() == LoadMode.Mode.SHUFFLE
                ? (StringDecoder.decode("") + lineItem.getShuffleInfo())
                : "";
        // In list entries (true), each child shows its spent time and short message; in the
        // line-item branch (false), only lineItemMessage is shown.
        String lineItemFailedSpentTimeStr = showShortMessage
                ? (StringDecoder.decode("") + lineItemFailedSpentTime / 1000f + StringDecoder.decode(""))
                : "";
        return StringDecoder.decode("") + lineItem.getNetwork().getNetworkName() +
                StringDecoder.decode("") +
                lineItem.getMediationVersion() + " " + lineItem.getName() +
                StringDecoder.decode("") + lineItem.getPriority() +
                StringDecoder.decode("") + lineItem.getRankInfo() +
                shuffleInfo + StringDecoder.decode("") +
                lineItemFailedSpentTimeStr +
                StringDecoder.decode("") + lineItemCode +
                StringDecoder.decode("") +
                (showShortMessage ? (shortMessage + StringDecoder.decode("") + lineItemMessage + StringDecoder.decode("")) : lineItemMessage) +
                StringDecoder.decode("") +
                lineItem.getExtraInfo() + StringDecoder.decode("");
    }

    @Override
    public String toString() {


        // Prints the numeric code followed by the full message from getMessage.
        return StringDecoder.decode("") + getCode() + StringDecoder.decode("") + getMessage();
    }
}
