/*
 * Builds one ad unit's settings from a JSON object and hands them to the loading code through
 * IAdUnit. fromJson reads the first entry of an ads array and converts the unit's second-based
 * timeouts and refresh interval to milliseconds. It then creates each line item, drops those whose
 * network the global config blocks, and copies the unit's timeouts, cache time and refresh
 * interval into the rest. Line items keep a back reference to this unit. Later calls such as
 * setBannerAdSize and getSegment change the stored items and segment in place.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.AutoLoadConfig;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.segment.Segment;
import com.welsalin.ads.core.api.stream.ClientPosition;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitConfig implements IAdUnit {

    private static final String logTag = StringDecoder.decode("");
    private static final String groupIdKey = StringDecoder.decode("");
    private static final String adsKey = StringDecoder.decode("");
    private static final String adKey = StringDecoder.decode("");
    private static final String nameKey = StringDecoder.decode("");
    private static final String idKey = StringDecoder.decode("");
    private static final String extraKey1 = StringDecoder.decode("");
    private static final String extraKey2 = StringDecoder.decode("");
    private static final String typeKey = StringDecoder.decode("");
    private static final String loadModeKey = StringDecoder.decode("");
    private static final String waterfallKey = StringDecoder.decode("");
    private static final String autoLoadKey = StringDecoder.decode("");
    private static final String timeoutKey = StringDecoder.decode("");
    private static final String cacheKey = StringDecoder.decode("");
    private static final String parallelKey = StringDecoder.decode("");
    private static final String segmentKey = StringDecoder.decode("");
    private static final String positionKey = StringDecoder.decode("");
    private static final String lineItemsKey = StringDecoder.decode("");
    private static final String bannerRefreshKey = StringDecoder.decode("");
    private static final String rewardNameKey = StringDecoder.decode("");
    private static final String rewardAmountKey = StringDecoder.decode("");
    private static final String rewardFlagKey = StringDecoder.decode("");
    private static final String bidderKey = StringDecoder.decode("");
    private static final String ruleKey = StringDecoder.decode("");
    private static final String frequencyKey = StringDecoder.decode("");
    private static final String rawTargetKey = StringDecoder.decode("");

    private String name = "";
    private String id = "";
    private boolean enabled = false;
    private String extraValue1 = "";
    private String extraValue2 = "";
    private AdType adType = AdType.Unknown;
    private LoadMode loadMode = new LoadMode();
    /**
     * Unit-wide request timeout in milliseconds, copied into each line item's requestTimeOut;
     * stays 0 when the JSON has no settings object.
     */
    private int loadTimeoutMs;
    /**
     * Default cache time in milliseconds, used by line items whose own cache time setting is
     * disabled.
     */
    private int cacheTimeMs;
    /**
     * Read from the JSON already in milliseconds, with no conversion, unlike the two fields above.
     */
    private int waterfallTimeoutMs;
    private Segment segment;
    private AdExtraInfo bidderConfig;
    /**
     * Line items in JSON order, minus blocked ones; getLineItemList and filterLineItems hand out
     * new lists, never this one.
     */
    private List<AdLineItem> lineItems = new ArrayList<>();
    /**
     * Milliseconds; 0 means no refresh, which is what hasBannerRefresh checks.
     */
    private int bannerRefreshInterval;
    private RewardedVideoAd.RewardItem rewardItem;
    private boolean rewardFlag;
    private String rawTarget;
    private String rule;
    private LoadConfig frequencyCap;
    private int displayType;
    private String requestId;
    private int groupId;
    private IAdUnit parentUnit;
    private ClientPosition clientPosition;
    private boolean flagged = false;

    private AdUnitConfig() {
    }

    /**
     * Shortcut for create with an unknown type; fromJson starts from this and overwrites the
     * defaults with JSON fields.
     */
    public static AdUnitConfig of(String id) {
        return create(id, AdType.Unknown);
    }

    /**
     * Gives loadMode, segment, bidderConfig and frequencyCap fresh defaults, so a unit built
     * without JSON returns non-null values for them; clientPosition, rewardItem and rule stay
     * null.
     */
    public static AdUnitConfig create(String id, AdType adType) {
        AdUnitConfig config = new AdUnitConfig();
        config.id = id;
        config.adType = adType;
        config.loadMode = new LoadMode();
        config.segment = Segment.Builder().build();
        config.bidderConfig = new AdExtraInfo();
        config.frequencyCap = new LoadConfig();
        return config;
    }

    /**
     * The id argument survives only when the first ads entry lacks a settings object; otherwise
     * the settings id replaces it, and a missing key makes it an empty string. A null object or an
     * empty ads array leaves the defaults from of. Only element 0 of the ads array is read.
     */
    public static AdUnitConfig fromJson(String logTag, String id, JSONObject object) {
        AdUnitConfig adUnitConfig = AdUnitConfig.of(id);
        if (object != null) {
            adUnitConfig.groupId = object.optInt(groupIdKey);
            JSONArray adArray = object.optJSONArray(adsKey);
            if (adArray != null && adArray.length() > 0) {
                LogUtil.d(logTag, StringDecoder.decode(""));
                JSONObject adObj = adArray.optJSONObject(0);
                JSONObject settings = adObj.optJSONObject(AdUnitConfig.adKey);
                if (settings != null) {
                    adUnitConfig.name = settings.optString(nameKey);
                    adUnitConfig.id = settings.optString(idKey);
                    adUnitConfig.extraValue1 = settings.optString(extraKey1);
                    adUnitConfig.extraValue2 = settings.optString(extraKey2);
                    int type = settings.optInt(typeKey);
                    adUnitConfig.adType = AdType.from(type);
                    // loadMode
                    Object loadModeValue = settings.opt(loadModeKey);
                    JSONObject lmJsonObj = null;
                    if (loadModeValue instanceof String) {
                        try {
                            lmJsonObj = new JSONObject((String) loadModeValue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (loadModeValue instanceof JSONObject) {
                        lmJsonObj = (JSONObject) loadModeValue;
                    }
                    adUnitConfig.loadMode = LoadMode.fromJson(lmJsonObj);
                    // A missing key defaults to 1, so cache-first waterfall stays on unless the
                    // value is present and differs from 1.
                    boolean useWaterfallCacheFirst = settings.optInt(AdUnitConfig.waterfallKey, 1) == 1;
                    adUnitConfig.loadMode.setUseWaterfallCacheAdFirst(useWaterfallCacheFirst);
                    // Must run after loadMode is assigned above, because the auto-load config
                    // copies its parallel count from it.
                    AutoLoadConfig autoLoadConfig = AutoLoadConfig.fromJson(settings.optJSONObject(autoLoadKey));
                    if (autoLoadConfig != null) {
                        autoLoadConfig.setParallelCount(adUnitConfig.loadMode.getParallelCount());
                    }
                    adUnitConfig.loadMode.setAutoLoadConfig(autoLoadConfig);
                    // Timeout arrives in seconds with a default of 15, giving 15000 ms; cache time
                    // arrives in seconds with a default of 1800, giving 1800000 ms.
                    int loadTimeoutSeconds = settings.optInt(timeoutKey, 15);
                    adUnitConfig.loadTimeoutMs = loadTimeoutSeconds * 1000;
                    adUnitConfig.cacheTimeMs = settings.optInt(cacheKey, 30 * 60) * 1000;
                    adUnitConfig.waterfallTimeoutMs = settings.optInt(AdUnitConfig.parallelKey, 1000);
                    adUnitConfig.segment = Segment.fromJson(settings.optJSONObject(segmentKey));
                    adUnitConfig.bidderConfig = AdExtraInfo.fromJson(settings.optJSONObject(bidderKey));
                    adUnitConfig.frequencyCap = LoadConfig.fromJson(settings.optJSONObject(frequencyKey));

                    // client data
                    adUnitConfig.clientPosition = ClientPosition.fromJson(settings.optJSONObject(positionKey));

                    // banner refresh
                    adUnitConfig.bannerRefreshInterval = settings.optInt(AdUnitConfig.bannerRefreshKey, 0) * 1000;
                    // reward
                    String rewardName = settings.optString(rewardNameKey, StringDecoder.decode(""));
                    // The amount defaults to 1 when absent; the flag is true only for the exact
                    // value 1, so 0, 2 or a missing key all give false.
                    int rewardAmount = settings.optInt(rewardAmountKey, 1);
                    adUnitConfig.rewardItem = new RewardedVideoAd.RewardItem(rewardName, rewardAmount);
                    adUnitConfig.rewardFlag = settings.optInt(rewardFlagKey, 0) == 1;
                    adUnitConfig.rule = settings.optString(ruleKey);
                    adUnitConfig.rawTarget = settings.optString(rawTargetKey);
                }

                // Fetched once per call; when it is null, no line item is blocked.
                Global global = WelsaLinAds.getDefault().getGlobal();

                JSONArray lineItemArray = adObj.optJSONArray(lineItemsKey);
                if (lineItemArray != null) {
                    // Each line item inherits the unit's timing values read above; with no
                    // settings object those values are all still 0.
                    for (int j = 0; j < lineItemArray.length(); j++) {
                        JSONObject jsonObject = lineItemArray.optJSONObject(j);
                        AdLineItem lineItem = AdLineItem.fromJson(jsonObject);
                        // check impression block
                        if (global != null && global.isImpBlockNetwork(lineItem.getNetwork())) {
                            LogUtil.d(logTag, StringDecoder.decode("") + lineItem.getDescription());
                            // Blocked items are skipped before any field is set, so they never get
                            // a back reference or enter lineItems.
                            continue;
                        }
                        // set load timeout
                        lineItem.requestTimeOut = adUnitConfig.loadTimeoutMs;
                        // a line item's own cache time is given in minutes
                        if (lineItem.getCacheTimeSetting().isEnabled()) {
                            // For example, a setting of 5 minutes gives 5 * 60 * 1000 = 300000 ms
                            // in place of the unit default.
                            lineItem.cacheTimeMs = lineItem.getCacheTimeSetting().getMinutes() * 60 * 1000;
                        } else {
                            lineItem.cacheTimeMs = adUnitConfig.cacheTimeMs;
                        }
                        lineItem.waterfallTimeoutMs = adUnitConfig.waterfallTimeoutMs;
                        lineItem.bannerRefreshInterval = adUnitConfig.bannerRefreshInterval;
                        // Points the item back at this unit before it is added to the list.
                        lineItem.adUnit = adUnitConfig;
                        adUnitConfig.lineItems.add(lineItem);
                    }
                }
            } else {
                LogUtil.d(logTag, StringDecoder.decode(""));
            }
        }

        return adUnitConfig;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Stores a unit supplied by the caller; within this class only getParentUnit reads it.
     */
    public void setParentUnit(IAdUnit parent) {
        this.parentUnit = parent;
    }

    public IAdUnit getParentUnit() {
        return parentUnit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtraValue1() {
        return extraValue1;
    }

    public String getExtraValue2() {
        return extraValue2;
    }

    public String getShortId() {
        return truncateId(id);
    }

    /**
     * Keeps at most the first 18 characters: a 25-character id yields its first 18, a 10-character
     * id is returned whole, and null or empty yields an empty string.
     */
    public static String truncateId(String id) {
        if (!TextUtils.isEmpty(id)) {
            return id.substring(0, Math.min(id.length(), 18));
        }
        return "";
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    public String getAdTypeName() {
        return adType.getName();
    }

    @Override
    public LoadMode getLoadMode() {
        return loadMode;
    }

    public int getWaterfallTimeout() {
        return waterfallTimeoutMs;
    }

    /**
     * Each call merges the SDK-wide user segment into the stored segment object itself, not a
     * copy; it can be null only through Segment.fromJson.
     */
    @Nullable
    @Override
    public Segment getSegment() {
        if (segment != null) {
            segment.mergeUserSegment(WelsaLinAds.getDefault().getSegment());
        }
        return segment;
    }

    public AdExtraInfo getBidderConfig() {
        return bidderConfig;
    }

    public LoadConfig getFrequencyCap() {
        return frequencyCap;
    }

    public ClientPosition getClientPosition() {
        return clientPosition;
    }

    /**
     * A new list on each call, so callers may change it without touching this unit's list, though
     * the items themselves are shared.
     */
    @Override
    public List<ILineItem> getLineItemList() {
        return new ArrayList<>(lineItems);
    }

    /**
     * A null filter keeps every item; otherwise items for which accept returns true are kept in
     * their stored order. The result is always a new list.
     */
    public List<AdLineItem> filterLineItems(LineItemFilter filter) {
        List<AdLineItem> lineItems;
        if (filter == null) {
            lineItems = new ArrayList<>(this.lineItems);
        } else {
            lineItems = new ArrayList<>();
            for (AdLineItem item : this.lineItems) {
                if (filter.accept(item)) {
                    lineItems.add(item);
                }
            }
        }
        return lineItems;
    }

    /**
     * Linear search that compares the argument with each line item's id and returns the first
     * match, or null when none matches.
     */
    public AdLineItem findLineItem(String adUnitId) {
        for (AdLineItem item : lineItems) {
            if (item.getId().equals(adUnitId)) {
                return item;
            }
        }
        return null;
    }

    public int getLineItemCount() {
        return lineItems.size();
    }

    /**
     * True only when name and id are both null or empty and the type is still unknown, the state
     * of, for example, of("") with no JSON read.
     */
    public boolean isEmpty2() {
        return TextUtils.isEmpty(name)
                && TextUtils.isEmpty(id)
                && adType == AdType.Unknown;
    }

    /**
     * Builds the filtered list only to test it for emptiness; a null filter means any line item
     * counts.
     */
    public boolean hasLineItem(LineItemFilter filter) {
        return !filterLineItems(filter).isEmpty();
    }

    public boolean hasBannerRefresh() {
        return bannerRefreshInterval > 0;
    }

    @Override
    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    /**
     * Sets the same size on every line item in place; getBannerAdSize then reads it back from the
     * first item.
     */
    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        if (lineItems != null) {
            for (AdLineItem item : lineItems) {
                item.setBannerAdSize(bannerAdSize);
            }
        }
    }

    /**
     * Reports the first item's size, or UNKNOWN when there are no line items.
     */
    @Override
    public BannerAdSize getBannerAdSize() {
        if (lineItems != null && !lineItems.isEmpty()) {
            return lineItems.get(0).getBannerAdSize();
        }
        return BannerAdSize.UNKNOWN;
    }

    @Override
    public RewardedVideoAd.RewardItem getRewardItem() {
        return rewardItem;
    }

    public boolean isRewardFlag() {
        return rewardFlag;
    }

    public String getRule() {
        return rule;
    }

    public String getRawTarget() {
        return rawTarget;
    }

    /**
     * Returns the same raw string as getRawTarget; getTargetNames turns it into readable names.
     */
    @Override
    public String getSkipInteractionTypes() {
        return rawTarget;
    }

    /**
     * Splits rawTarget on a separator, parses each part as an integer id and maps it through
     * InteractionType.fromId to an enum name; a part that is not a number is logged and mapped
     * with the ERROR id instead. Names are joined with a separator string, and when the result
     * ends with it, the last two characters are removed. A null or empty rawTarget gives an empty
     * string.
     */
    public String getTargetNames() {
        String targetName = "";
        if (!TextUtils.isEmpty(rawTarget)) {
            StringBuilder sb = new StringBuilder();
            String[] split = rawTarget.split(StringDecoder.decode(""));
            for (String id : split) {
                int value;
                try {
                    value = Integer.parseInt(id);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    value = AdContentInfo.InteractionType.ERROR.getId();
                }
                sb.append(AdContentInfo.InteractionType.fromId(value).name()).append(StringDecoder.decode(""));
            }
            targetName = sb.toString();
            // drop the trailing separator
            if (targetName.endsWith(StringDecoder.decode(""))) {
                targetName = targetName.substring(0, targetName.length() - 2);
            }
        }
        return targetName;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getDisplayType() {
        return displayType;
    }

    /**
     * Replaces any earlier request id with a new random lowercase UUID and logs it; setRequestId
     * lets a caller impose one instead.
     */
    public void generateRequestId() {
        requestId = UUID.randomUUID().toString().toLowerCase();
        LogUtil.d(logTag, StringDecoder.decode("") + requestId);
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        String lineBuilder = "";
        for (AdLineItem lineItem : lineItems) {
            lineBuilder += StringDecoder.decode("") + lineItem.toShortString();
        }
        return StringDecoder.decode("") + name + StringDecoder.decode("") + id + StringDecoder.decode("") + getAdTypeName()
                + StringDecoder.decode("") + loadMode + StringDecoder.decode("") + bidderConfig
                + StringDecoder.decode("") + frequencyCap
                + StringDecoder.decode("") + loadTimeoutMs
                + StringDecoder.decode("") + cacheTimeMs
                + StringDecoder.decode("") + waterfallTimeoutMs
                + StringDecoder.decode("") + lineBuilder + StringDecoder.decode("");
    }

    /**
     * Equal when id, ad type, load mode, the three timing values and every line item match, the
     * items compared pairwise in list order; name, segment, reward and banner settings are not
     * compared. The runtime class must be exactly AdUnitConfig.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (obj != null && obj.getClass() == AdUnitConfig.class) {
                AdUnitConfig config = (AdUnitConfig) obj;
                boolean valueEquals = id.equals(config.id) && adType == config.adType && loadMode.equals(config.loadMode) && loadTimeoutMs == config.loadTimeoutMs
                        && cacheTimeMs == config.cacheTimeMs && waterfallTimeoutMs == config.waterfallTimeoutMs;
                if (!valueEquals) return false;
                // Lists of different sizes fall through to the final return false.
                if (lineItems.size() == config.lineItems.size()) {
                    for (int i = 0; i < this.lineItems.size(); i++) {
                        if (!lineItems.get(i).equals(config.lineItems.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }
}
