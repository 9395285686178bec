/*
 * Holds one line item of an ad unit's configuration, meaning its network, ad format, prices,
 * limits and timeouts, parsed from a JSON object by fromJson. It keeps the server extras twice: as
 * raw JSON text and as a flat string map. Ranking uses compareWith, which sorts by ascending
 * priority and then by descending effective eCPM. For that eCPM, getEcpm prefers a price set
 * through updateEcpm over the configured price or the floor. setPrice, updateEcpm and resetEcpm
 * each rebuild the cached description, so it follows price changes. getNetworkAdUnitId,
 * isNetworkReady and getAdapterClassName each switch on the network to pick a value from the
 * extras or a derived name.
 */
package com.welsalin.ads.core.internal.adconfig.model;

import static com.welsalin.ads.StringDecoder.decode;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.internal.adconfig.model.limit.IntervalLimit;
import com.welsalin.ads.core.internal.adconfig.model.limit.ThresholdConfig;
import com.welsalin.ads.core.internal.adconfig.model.limit.TimedLimit;
import com.welsalin.ads.core.internal.adconfig.model.limit.ToggleLimit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the raw Comparable so lists of line items can be sorted directly; compareTo casts its
 * argument, so only AdLineItem instances may be compared with each other.
 */
public class AdLineItem implements ILineItem, Comparable {
    /**
     * JSON field names of the line item object; KEY_ID is read twice, at the top level as the
     * group id and inside the nested network object as the network id.
     */
    private static final String KEY_PLACEMENT_ID = decode("");
    private static final String KEY_ID = decode("");
    private static final String KEY_NAME = decode("");
    private static final String KEY_AD_TYPE = decode("");
    private static final String KEY_BANNER_SIZE = decode("");
    private static final String KEY_NETWORK = decode("");
    private static final String KEY_EXTRA_L = decode("");
    private static final String KEY_NETWORK_NAME = decode("");
    private static final String KEY_SERVER_EXTRAS = decode("");
    private static final String KEY_PRIORITY = decode("");
    private static final String KEY_PRICE = decode("");
    private static final String KEY_WEIGHT = decode("");
    private static final String KEY_LINE_ITEM_ID = decode("");
    private static final String KEY_FLOOR_PRICE = decode("");
    private static final String KEY_TIMED_LIMIT = decode("");
    private static final String KEY_INTERVAL_LIMIT = decode("");
    private static final String KEY_TOGGLE_LIMIT = decode("");
    /**
     * Looked up in the parsed server extras map, not in the top-level JSON object.
     */
    private static final String KEY_HEADER_BIDDING = decode("");
    /**
     * These three fields arrive in seconds, and fromJson multiplies each by 1000 before storing
     * it.
     */
    private static final String KEY_TIMEOUT_SEC = decode("");
    private static final String KEY_CACHE_TIME_SEC = decode("");
    private static final String KEY_WATERFALL_TIMEOUT_SEC = decode("");
    private static final String KEY_TAG = decode("");
    private static final String KEY_UP = decode("");
    private static final String KEY_THRESHOLDS = decode("");

    /**
     * Taken from the top-level id key, while the line item's own id comes from KEY_LINE_ITEM_ID.
     */
    private String groupId;
    private String name;
    private AdType adType;
    private BannerAdSize bannerAdSize;
    private Network network;
    private String networkName;
    /**
     * The map is built from serverExtrasJson by parseServerExtras, so the two hold the same data
     * in different forms.
     */
    private Map<String, String> serverExtras;
    private String serverExtrasJson;
    /**
     * Raw price texts as received; equals compares these strings, not the float values, for items
     * that are not header bidding.
     */
    private String priceString;
    private String floorPriceString;
    private int priority;
    /**
     * Three price layers. ecpm is the configured price; floorPrice is used when ecpm is not above
     * 0; updatedEcpm overrides both when it is above 0 (see getEcpm).
     */
    private float ecpm;
    private float floorPrice;
    private float updatedEcpm;
    private int weight;
    private String id;
    private TimedLimit timedLimit;
    private IntervalLimit intervalLimit;
    private ToggleLimit toggleLimit;
    private boolean headerBidding;
    /**
     * fromJson never assigns these package-private fields, so they keep 0 unless written through
     * package access.
     */
    int requestTimeOut;
    int loadTimeOut;
    int headerBiddingTimeOut;
    /**
     * Stored in milliseconds after conversion from the seconds value in the JSON.
     */
    private int timeoutMs;
    int cacheTimeMs;
    int waterfallTimeoutMs;
    private String tag;
    private String up;
    /**
     * Initialised at declaration, so getThresholds has a list to copy even when the JSON carried
     * no thresholds array.
     */
    private List<ThresholdConfig> thresholds = new ArrayList<>();
    /**
     * Cached summary text written by updateDescription; createDefault sets it to an empty string.
     */
    private String description;
    private SecondaryLineItem secondaryLineItem;
    /**
     * Starts enabled; only enableEventTrack changes it.
     */
    private boolean eventTrackEnabled = true;
    /**
     * Written only through setRank; getWaterfallIndex and getRankInfo both expose this value.
     */
    private int rank;
    /**
     * The owning ad unit, not set by fromJson. getNetworkAdUnitId reads it in the marketplace
     * case, and getRewardSettings and toDebugString check it for null.
     */
    AdUnitConfig adUnit;

    private String tId;
    private String networkSdkVersion;
    private String mediationVersion;
    private String extraData;
    int bannerRefreshInterval;
    private String rwvvid;
    private int errorWaitTime;
    private int freezeWaitTime;
    private int noFillWaitTime;
    private int loadedFeedCount;
    private boolean consumed;

    @Override
    public int compareTo(@NonNull Object o) {
        // Delegates to compareWith; an argument of another type throws ClassCastException.
        return compareWith((AdLineItem) o);
    }

    @Override
    public AdUnitConfig getAdUnit() {
        return getAdUnitConfig();
    }

    /**
     * Private, so instances come only from create, createDefault and fromJson.
     */
    private AdLineItem() {
    }

    /**
     * Unlike createDefault, leaves strings, enums and the extras map at their Java defaults. Only
     * the thresholds list and eventTrackEnabled have initial values.
     */
    public static AdLineItem create() {
        return new AdLineItem();
    }

    /**
     * An empty line item (unknown network and format, no extras) for callers that need one.
     */
    public static AdLineItem createDefault() {
        AdLineItem item = new AdLineItem();
        item.groupId = "";
        item.name = "";
        item.id = "";
        item.adType = AdType.Unknown;
        item.bannerAdSize = BannerAdSize.UNKNOWN;
        item.network = Network.UNKNOWN;
        item.networkName = "";
        item.serverExtrasJson = "";
        // A non-null empty map, so getServerExtras callers can look up keys without a null check.
        item.serverExtras = new HashMap<>();
        item.priceString = "";
        item.floorPriceString = "";
        item.tag = "";
        item.up = "";
        item.description = "";
        return item;
    }

    public void setNetworkSdkVersion(String networkSdkVersion) {
        this.networkSdkVersion = networkSdkVersion;
    }

    @Override
    public String getNetworkSdkVersion() {
        return networkSdkVersion;
    }

    public void setMediationVersion(String mediationVersion) {
        this.mediationVersion = mediationVersion;
    }

    @Override
    public String getMediationVersion() {
        return mediationVersion;
    }


    /**
     * A null json yields the same bare item as create(). Otherwise order matters: serverExtrasJson
     * must be set before parseServerExtras runs, the map must exist before the header-bidding
     * check, and every price field must be in place before updateDescription runs at the end.
     */
    public static AdLineItem fromJson(JSONObject json) {
        AdLineItem result = new AdLineItem();
        if (json != null) {
            result.groupId = json.optString(KEY_ID);
            result.name = json.optString(KEY_NAME);
            result.adType = AdType.from(json.optInt(KEY_AD_TYPE));
            // A missing size key passes -1 to BannerAdSize.getSize instead of 0.
            result.bannerAdSize = BannerAdSize.getSize(json.optInt(KEY_BANNER_SIZE, -1));

            JSONObject networkJson = json.optJSONObject(KEY_NETWORK);

            // Without a network object, serverExtrasJson stays null, and parseServerExtras then
            // returns an empty map.
            if (networkJson != null) {
                result.network = Network.fromId(networkJson.optInt(KEY_ID));
                result.networkName = networkJson.optString(KEY_NETWORK_NAME);

                // The extras value may be a nested object or a string; toString keeps it as text
                // either way, and parseServerExtras parses that text afterwards.
                Object serverExtrasObject = networkJson.opt(KEY_SERVER_EXTRAS);
                if (serverExtrasObject != null) {
                    result.serverExtrasJson = serverExtrasObject.toString();
                }
            }

            result.serverExtras = result.parseServerExtras();

            // A value such as " 1 " is trimmed and parsed, giving true; "0" or "2" gives false.
            // Non-numeric text throws NumberFormatException, which is caught here and leaves
            // headerBidding false.
            try {
                Map<String, String> extras = result.getServerExtras();
                if (extras.containsKey(KEY_HEADER_BIDDING)) {
                    String headBiddingStr = extras.get(KEY_HEADER_BIDDING);
                    if (!TextUtils.isEmpty(headBiddingStr)) {
                        result.headerBidding = Integer.valueOf(headBiddingStr.trim()) == 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            // A missing priority defaults to 1, not 0.
            result.priority = json.optInt(KEY_PRIORITY, 1);
            result.priceString = json.optString(KEY_PRICE);
            // An empty price gives 0, which makes getBasePrice fall back to floorPrice. For
            // example, price "" with floor "0.5" gives getEcpm 0.5.
            result.ecpm = TextUtils.isEmpty(result.priceString) ? 0f : Float.valueOf(result.priceString);
            result.weight = json.optInt(KEY_WEIGHT);
            result.id = json.optString(KEY_LINE_ITEM_ID);

            result.floorPriceString = json.optString(KEY_FLOOR_PRICE);
            result.floorPrice = TextUtils.isEmpty(result.floorPriceString) ? 0f : Float.valueOf(result.floorPriceString);

            result.timedLimit = TimedLimit.fromJson(json.optJSONObject(KEY_TIMED_LIMIT));
            result.intervalLimit = IntervalLimit.fromJson(json.optJSONObject(KEY_INTERVAL_LIMIT));
            result.toggleLimit = ToggleLimit.fromJson(json.optJSONObject(KEY_TOGGLE_LIMIT));
            // Seconds to milliseconds: 3 becomes 3000, and a missing key gives 0.
            result.timeoutMs = json.optInt(KEY_TIMEOUT_SEC) * 1000;
            result.cacheTimeMs = json.optInt(KEY_CACHE_TIME_SEC) * 1000;
            result.waterfallTimeoutMs = json.optInt(KEY_WATERFALL_TIMEOUT_SEC) * 1000;
            result.tag = json.optString(KEY_TAG);
            result.up = json.optString(KEY_UP);
            // Each index goes through optJSONObject, which yields null for an element that is not
            // an object; the ThresholdConfig.fromJson result for every index is added in array
            // order.
            JSONArray thAry = json.optJSONArray(KEY_THRESHOLDS);
            if (thAry != null) {
                for (int a = 0; a < thAry.length(); a++) {
                    ThresholdConfig th = ThresholdConfig.fromJson(thAry.optJSONObject(a));
                    result.thresholds.add(th);
                }
            }

            // Runs last because it reads name, network, priority, the prices, weight and the
            // extras text.
            result.updateDescription();
        }

        return result;
    }

    /**
     * Joins name, network name, priority, effective eCPM and weight, and appends the raw extras
     * only when hasServerExtras is true. Because it reads getEcpm, every price change must call it
     * again.
     */
    private void updateDescription() {
        if (hasServerExtras()) {
            description = name +
                    decode("") + network.getNetworkName() +
                    decode("") + priority +
                    decode("") + getEcpm() +
                    decode("") + weight +
                    decode("") + serverExtrasJson;
        } else {
            description = name +
                    decode("") + network.getNetworkName() +
                    decode("") + priority +
                    decode("") + getEcpm() +
                    decode("") + weight;
        }
    }

    /**
     * Updates the float and its text form together, so equals, which compares priceString, sees
     * the change; setPrice(1.5f) gives priceString "1.5". An updatedEcpm above 0 still takes
     * precedence in getEcpm.
     */
    public void setPrice(float price) {
        this.ecpm = price;
        priceString = String.valueOf(ecpm);
        updateDescription();
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    @Override
    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public void setRWVVID(String rwvvid) {
        this.rwvvid = rwvvid;
    }

    @Override
    public String getRWVVID() {
        return this.rwvvid;
    }


    @Override
    public String getExtraData() {
        return extraData;
    }


    @Override
    public void setExtraData(String customMap) {
        this.extraData = customMap;
    }


    @Override
    public Network getNetwork() {
        return network;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * The marketplace and creative networks count as having no extras. For them,
     * getServerExtrasJson returns "" and the description leaves the extras out, yet the map is
     * still parsed and the marketplace case of getNetworkAdUnitId reads it.
     */
    private boolean hasServerExtras() {
        return network != Network.MARKETPLACE && network != Network.CREATIVE;
    }

    public String getServerExtrasJson() {
        return hasServerExtras() ? serverExtrasJson : "";
    }

    @Override
    public Map<String, String> getServerExtras() {
        // Returns the item's own map, not a copy, so changes made by callers affect this line
        // item.
        return serverExtras;
    }

    /**
     * Every top-level key becomes one entry, and optString turns nested objects, numbers and
     * booleans into text; for example {"a":1,"b":true} gives a to "1" and b to "true". Text that
     * is not a JSON object is caught and gives an empty map.
     */
    private Map<String, String> parseServerExtras() {
        if (TextUtils.isEmpty(serverExtrasJson)) {
            return new HashMap<>();
        }
        Map<String, String> results = new HashMap<>();
        try {
            JSONObject json = new JSONObject(serverExtrasJson);
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                results.put(key, json.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Each network keeps its placement id under its own extras key, so the switch picks the key by
     * network and returns null when that key is absent. Some networks return the line item id
     * directly, as do networks without a case.
     */
    @Override
    public String getNetworkAdUnitId() {
        Map<String, String> extras = getServerExtras();
        switch (getNetwork()) {
            case ADMOB:
                return extras.get(decode(""));
            case DFP:
                return extras.get(decode(""));
            case FACEBOOK:
                return extras.get(decode(""));
            case MOBRAIN:
                return extras.get(decode(""));
            case IFLY:
                return extras.get(decode(""));
            case YOUDAO:
                return extras.get(decode(""));
            case SIGMOB:
                return extras.get(decode(""));
            case VUNGLE:
                return extras.get(decode(""));
            case TAPJOY:
                return extras.get(decode(""));
            case OPPO:
                return extras.get(decode(""));
            case _360:
                return extras.get(decode(""));
            case BAIDU:
                return extras.get(decode(""));
            case MOPUB:
                return extras.get(decode(""));
            case MARKETPLACE:
                // The marketplace prefers its extras value and falls back to the owning ad unit's
                // id when that value is empty, so adUnit must be set for this path.
                String adUnitId = extras.get(decode(""));
                if (!TextUtils.isEmpty(adUnitId)) {
                    return adUnitId;
                }
                return getAdUnitConfig().getId();
            case INMOBI:
                return extras.get(decode(""));
            case VIVO:
                return extras.get(decode(""));
            case APPLOVIN:
                return extras.get(decode(""));
            case APPNEXUS:
                return extras.get(decode(""));
            case APPLOVIN_MAX:
                return extras.get(decode(""));
            case OUPENG:
                return extras.get(decode(""));
            case TUIA:
                return extras.get(decode(""));
            case PREBID:
                return extras.get(decode(""));
            case FYBER:
                return extras.get(decode(""));
            case GDT:
                return extras.get(decode(""));
            case UNITY:
                return extras.get(decode(""));
            case ALIGAMES:
                return extras.get(decode(""));
            case MINTEGRAL:
                return extras.get(decode(""));
            case TOUTIAO:
                return extras.get(decode(""));
            case CHARTBOOST:
                return extras.get(decode(""));
            case ADGENERATION:
                return extras.get(decode(""));
            case ADCOLONY:
                return extras.get(decode(""));
            case IRON_SOURCE:
                return extras.get(decode(""));
            case AMAZON:
                return getLineItemId();
            case DISPLAYIO:
                return extras.get(decode(""));
            case FIVE:
                return extras.get(decode(""));
            case FLURRY:
                return extras.get(decode(""));
            case IMOBILE:
                return extras.get(decode(""));
            case KUAISHOU:
                return extras.get(decode(""));
            case LINKAI:
                return extras.get(decode(""));
            case DAP:
                return extras.get(decode(""));
            case ZHONGHUI_ADS:
                return extras.get(decode(""));
            case XIAOMI:
                return extras.get(decode(""));
            case MAIO:
                return extras.get(decode(""));
            case NEND:
                return extras.get(decode(""));
            case PANGLE:
                return extras.get(decode(""));
            case CREATIVE:
                return getLineItemId();
            case JAD:
                return extras.get(decode(""));
            case QTT:
                return extras.get(decode(""));
            case ALIBC:
                return extras.get(decode(""));
            case YKY:
                return extras.get(decode(""));
            case MEISHU:
                return extras.get(decode(""));
            case _4399:
                return extras.get(decode(""));
            case TMS:
                return getLineItemId();
            case TOPON:
                return extras.get(decode(""));
            case TRADPLUS:
                return extras.get(decode(""));
            case CRITEO:
                return extras.get(decode(""));
            case SAN:
                return extras.get(decode(""));
            case MINT:
                return extras.get(decode(""));
            case SNEBULAM:
                return extras.get(decode(""));
        }
        return getLineItemId();
    }

    /**
     * 网络是否就绪
     *
     * @return true就绪, false未就绪
     */
    public boolean isNetworkReady() {
        Map<String, String> extras = getServerExtras();
        switch (getNetwork()) {
            case GDT:
                // This network needs two separate flags, both equal to 1.
                return parseIntExtra(extras, decode("")) == 1
                        && parseIntExtra(extras, decode("")) == 1;
            case TOUTIAO:
                // Declared in this case but assigned again in later cases, since all cases share
                // the switch block's scope.
                int initStatus = parseIntExtra(extras, decode(""));
                return initStatus == 1 || initStatus == 3;
            case MINTEGRAL:
                return parseIntExtra(extras, decode("")) == 1;
            case XIAOMI:
                // Unlike most cases, readiness here is signalled by 0.
                return parseIntExtra(extras, decode("")) == 0;
            case KUAISHOU:
                return parseIntExtra(extras, decode("")) == 0;
            case PANGLE:
                initStatus = parseIntExtra(extras, decode(""));
                return initStatus == 1 || initStatus == 3;
            case MOBRAIN:
                initStatus = parseIntExtra(extras, decode(""));
                return initStatus == 1 || initStatus == 2;
            case OPPO:
            case NEND:
            case IFLY:
            case PREBID:
            case BAIDU:
                return parseIntExtra(extras, decode("")) == 1;
            default:
                return false;
        }
    }

    /**
     * Missing or whitespace-only values give -1, so callers compare against codes such as 0 and 1
     * without a null check. Other values are trimmed and parsed, so " 3 " gives 3, and non-numeric
     * text throws NumberFormatException to the caller.
     */
    public static int parseIntExtra(Map<String, String> extras, String key) {
        String value = extras.get(key);
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return -1;
        } else {
            return Integer.parseInt(value.trim());
        }
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public String getEcpmString() {
        // Uses the effective price, so an updated eCPM shows here too.
        return String.valueOf(getEcpm());
    }

    /**
     * 若更新了ecpm,则返回ecpm;若未更新,则返回base price
     */
    @Override
    public float getEcpm() {
        // With ecpm 0, floor 0.8 and no update, the result is 0.8; after updateEcpm(2.0f) it is
        // 2.0. A stored update of 0 or below is ignored.
        return updatedEcpm > 0 ? updatedEcpm : getBasePrice();
    }

    /**
     * adLineItem里设置的rtb价格,若为0则返回floorPrice
     */
    public float getBasePrice() {
        return ecpm > 0 ? ecpm : floorPrice;
    }

    /**
     * 更新adLineItem的ecpm
     */
    @Override
    public void updateEcpm(float ecpm) {
        // Storing 0 or a negative value acts like resetEcpm for getEcpm, because only values above
        // 0 take precedence.
        updatedEcpm = ecpm;
        updateDescription();
    }

    public void resetEcpm() {
        // Returns getEcpm to the base price, and the description follows.
        updatedEcpm = 0;
        updateDescription();
    }

    public boolean hasUpdatedEcpm() {
        return updatedEcpm > 0;
    }

    public float getUpdatedEcpm() {
        return updatedEcpm;
    }

    public int getWeight() {
        return weight;
    }

    public String getLineItemId() {
        return id;
    }

    public TimedLimit getTimedLimit() {
        return timedLimit;
    }

    public IntervalLimit getIntervalLimit() {
        return intervalLimit;
    }

    public ToggleLimit getToggleLimit() {
        return toggleLimit;
    }


    @Override
    public boolean isHeaderBidding() {
        return headerBidding;
    }

    @Override
    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    public int getLoadTimeOut() {
        return loadTimeOut;
    }

    @Override
    public int getHeaderBiddingTimeOut() {
        return headerBiddingTimeOut;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getCacheTimeMs() {
        return cacheTimeMs;
    }

    public int getWaterfallTimeoutMs() {
        return waterfallTimeoutMs;
    }


    public String getTag() {
        return tag;
    }

    public String getUp() {
        return up;
    }

    @NonNull
    public List<ThresholdConfig> getThresholds() {
        // Returns a new list, so callers cannot add to or remove from the parsed thresholds,
        // though the elements are shared.
        return new ArrayList<>(thresholds);
    }

    public String getDescription() {
        return description;
    }

    public AdUnitConfig getAdUnitConfig() {
        return adUnit;
    }

    @Override
    public void enableEventTrack(boolean enable) {
        this.eventTrackEnabled = enable;
    }

    public boolean isEventTrackEnabled() {
        return eventTrackEnabled;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public int compareWith(@NonNull AdLineItem other) {
        //按优先级升序,优先级相同时价格高者排在前面
        if (this.priority > other.priority) {
            return 1;
        }
        if (this.priority < other.priority) {
            return -1;
        }

        if (this.getEcpm() > other.getEcpm()) {
            return -1;
        }
        if (this.getEcpm() < other.getEcpm()) {
            return 1;
        }
        return 0;
    }

    public String toDebugString() {
        // Banner size and refresh interval appear only for banners, and the updated price only
        // when above 0. The ad unit's rule and target names appear only when adUnit is set.
        StringBuilder sb = new StringBuilder()
                .append(decode(""))
                .append(name)
                .append(decode(""))
                .append(network.toString())
                .append(decode(""))
                .append(networkSdkVersion)
                .append(decode(""))
                .append(mediationVersion)
                .append(decode(""))
                .append(adType.getName())
                .append(decode(""))
                .append(getServerExtrasJson())
                .append(adType == AdType.Banner ? decode("") + bannerAdSize.getDesc() : "")
                .append(adType == AdType.Banner ? decode("") + bannerRefreshInterval : "")
                .append(decode(""))
                .append(priority)
                .append(decode(""))
                .append(ecpm)
                .append(decode(""))
                .append(floorPrice)
                .append(updatedEcpm > 0 ? decode("") + updatedEcpm : "")
                .append(decode(""))
                .append(getEcpm())
                .append(decode(""))
                .append(weight)
                .append(decode(""))
                .append(headerBidding)
                .append(decode(""))
                .append(timedLimit)
                .append(decode(""))
                .append(intervalLimit)
                .append(decode(""))
                .append(toggleLimit)
                .append(decode(""))
                .append(adUnit != null ? adUnit.getRule() + decode("") + adUnit.getTargetNames() : "")
                .append(decode(""));

        return sb.toString();
    }


    @Override
    public boolean equals(Object obj) {
        // Requires the exact class, so a subclass instance is never equal. Name, ids, tag,
        // thresholds, limits and the updated price are not compared.
        if (obj != null && obj.getClass() == AdLineItem.class) {
            AdLineItem target = (AdLineItem) obj;
            boolean same = adType.equals(target.adType) &&
                    bannerAdSize == target.bannerAdSize &&
                    bannerRefreshInterval == target.bannerRefreshInterval &&
                    network == target.network &&
                    networkName.equals(target.networkName) &&
                    TextUtils.equals(serverExtrasJson, target.serverExtrasJson) &&
                    priority == target.priority &&
                    weight == target.weight &&
                    headerBidding == target.headerBidding &&
                    requestTimeOut == target.requestTimeOut &&
                    loadTimeOut == target.loadTimeOut &&
                    headerBiddingTimeOut == target.headerBiddingTimeOut &&
                    timeoutMs == target.timeoutMs &&
                    cacheTimeMs == target.cacheTimeMs &&
                    waterfallTimeoutMs == target.waterfallTimeoutMs &&
                    up.equals(target.up);

            // Price texts count only when this item is not header bidding, so two bidding items
            // with different prices compare equal.
            if (!isHeaderBidding()) {
                same = same && priceString.equals(target.priceString) &&
                        floorPriceString.equals(target.floorPriceString);
            }
            return same;
        }

        return false;
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return secondaryLineItem;
    }

    @Override
    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.secondaryLineItem = secondaryLineItem;
    }

    /**
     * 自动加载模式下此LineItem自己的等待时间(毫秒), 0时使用AutoLoadConfig的值
     */
    public int getErrorWaitTime() {
        return errorWaitTime;
    }

    public int getFreezeWaitTime() {
        return freezeWaitTime;
    }

    public int getNoFillWaitTime() {
        return noFillWaitTime;
    }

    public void setLoadedFeedCount(int loadedFeedCount) {
        this.loadedFeedCount = loadedFeedCount;
    }

    public void markConsumed() {
        consumed = true;
    }

    /**
     * AdFactory创建的适配器类名: mediation.<格式包>.<网络前缀><格式>, 无对应适配器时为空串
     */
    public String getAdapterClassName() {
        // The marketplace with Native format gives com.welsalin.ads.mediation.nativead.DspNative.
        // Any network outside the nine cases, or any format outside the six, gives an empty
        // string.
        String prefix;
        switch (network) {
            case GDT: prefix = "GDT"; break;
            case TOUTIAO: prefix = "Toutiao"; break;
            case KUAISHOU: prefix = "KuaiShou"; break;
            case MINTEGRAL: prefix = "Mobvista"; break;
            case BAIDU: prefix = "Baidu"; break;
            case SIGMOB: prefix = "Sigmob"; break;
            case MOBRAIN: prefix = "Mobrain"; break;
            case CREATIVE: prefix = "Creative"; break;
            case MARKETPLACE: prefix = "Dsp"; break;
            default: return "";
        }
        switch (adType) {
            case Banner: return "com.welsalin.ads.mediation.banner." + prefix + "Banner";
            case Interstitial: return "com.welsalin.ads.mediation.interstitial." + prefix + "Interstitial";
            case Native: return "com.welsalin.ads.mediation.nativead." + prefix + "Native";
            case RewardedVideo: return "com.welsalin.ads.mediation.rewardedvideo." + prefix + "RewardedVideo";
            case FeedList: return "com.welsalin.ads.mediation.feedlist." + prefix + "FeedList";
            case Splash: return "com.welsalin.ads.mediation.splash." + prefix + "Splash";
            default: return "";
        }
    }

    /**
     * Loads of this line item: the feeds its last load returned.
     */
    public int getAttemptCount() {
        return loadedFeedCount;
    }

    public boolean isTrackable() {
        return eventTrackEnabled;
    }

    public boolean isEnabled() {
        return eventTrackEnabled;
    }

    /**
     * Whether this line item's ads are kept in the ad cache once loaded.
     */
    public boolean isCached() {
        // True when the parsed cache time is above 0 seconds.
        return cacheTimeMs > 0;
    }

    public int getWaterfallIndex() {
        return rank;
    }

    public String getRankInfo() {
        return String.valueOf(rank);
    }

    public String getShuffleInfo() {
        return String.valueOf(weight);
    }

    public String getExtraInfo() {
        return getServerExtrasJson();
    }

    public String getTypeName() {
        return adType.getName();
    }

    public String getParams() {
        // Unlike getExtraInfo, returns the raw extras text even for networks that hasServerExtras
        // excludes.
        return serverExtrasJson;
    }

    public String toShortString() {
        return name + " " + network.getNetworkName() + " " + getEcpm();
    }

    public CacheTimeSetting getCacheTimeSetting() {
        // Integer division truncates to whole minutes: 90 seconds, stored as 90000 ms, gives 1
        // minute, and anything under 60 seconds gives 0, which CacheTimeSetting reports as
        // disabled.
        return new CacheTimeSetting(cacheTimeMs / (60 * 1000));
    }

    public RewardSettings getRewardSettings() {
        // Reports false when no ad unit is attached.
        return new RewardSettings(adUnit != null && adUnit.isRewardFlag());
    }

    public SlotConfig getSlotConfig() {
        // Builds a fresh CoverConfig from the current extras map on every call.
        return new SlotConfig(CoverConfig.fromExtras(getServerExtras()));
    }

    /**
     * The line item's own cache time, in minutes.
     */
    public static class CacheTimeSetting {
        private final int minutes;

        CacheTimeSetting(int minutes) {
            this.minutes = minutes;
        }

        /**
         * Enabled only for at least one whole minute.
         */
        public boolean isEnabled() {
            return minutes > 0;
        }

        public int getMinutes() {
            return minutes;
        }
    }

    /**
     * Copies the ad unit's reward flag when getRewardSettings is called; later changes to the ad
     * unit do not reach an existing instance.
     */
    public static class RewardSettings {
        private final boolean rewardEnabled;

        RewardSettings(boolean rewardEnabled) {
            this.rewardEnabled = rewardEnabled;
        }

        public boolean isRewardEnabled() {
            return rewardEnabled;
        }
    }

    public static class SlotConfig {
        private final CoverConfig coverConfig;

        SlotConfig(CoverConfig coverConfig) {
            this.coverConfig = coverConfig;
        }

        public CoverConfig getCoverConfig() {
            return coverConfig;
        }
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    @Override
    public String getTId() {
        return tId;
    }
}
