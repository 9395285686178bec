/*
 * Checks that ProbeManager reads an ad shown through the waterfall loader. A MOBRAIN
 * rewarded-video line item is added to its own ad unit, loaded and shown, and the ProbeManager log
 * tag must then hold a "shown ad: " line that describes the creative. The expected text names the
 * TOUTIAO network id rather than MOBRAIN, with the title and description built from the code id
 * "gm-reward".
 */
package com.zalmelia.probe;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.adconfig.model.limit.IntervalLimit;
import com.welsalin.ads.core.internal.adconfig.model.limit.TimedLimit;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.loader.CachedAdProvider;
import com.welsalin.ads.core.internal.loader.WaterfallAdLoader;
import com.welsalin.ads.mediation.AdapterTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProbeManagerTest {

    @Test
    public void aMobrainRewardedVideoShownThroughTheWaterfallIsReadForItsCreative() throws Exception {
        Activity activity = AdapterTestSupport.activity();
        // Logging is switched on before init, since the check at the end reads what ProbeManager
        // logs.
        WelsaLinAds.getDefault().setLogEnable(true);
        ProbeManager.getInstance().init(activity);
        AdLineItem lineItem = AdapterTestSupport.lineItem(Network.MOBRAIN, AdType.RewardedVideo, false,
                "app_id", "app", "code_id", "gm-reward");
        // The line item's timedLimit and intervalLimit fields are set by reflection to limits
        // built from null JSON before the item goes into the waterfall.
        AdapterTestSupport.set(lineItem, "timedLimit", TimedLimit.fromJson(null));
        AdapterTestSupport.set(lineItem, "intervalLimit", IntervalLimit.fromJson(null));
        // The line item is appended to the ad unit's private lineItems list, read through get, so
        // the loader has an item to walk.
        AdUnitConfig adUnit = lineItem.getAdUnit();
        ((List<AdLineItem>) get(adUnit, "lineItems")).add(lineItem);
        // The factory lambda wraps each adapter from AdapterTestSupport.create in a ResultHolder,
        // the form in which WaterfallAdLoader receives its ads.
        WaterfallAdLoader<RewardedVideoAdBase> loader = new WaterfallAdLoader<>(adUnit, null, item -> {
            CachedAdProvider.ResultHolder<RewardedVideoAdBase> holder = new CachedAdProvider.ResultHolder<>();
            holder.value = AdapterTestSupport.create(activity, item);
            return holder;
        });

        loader.load();
        // Each idle call lets the work queued by load, and later by innerShow, run before the next
        // step reads its result.
        AdapterTestSupport.idle(0);
        loader.getCurrentAd().innerShow(activity);
        AdapterTestSupport.idle(0);

        // The first "shown ad: " message is used; when there is none, the fallback text fails the
        // check and also serves as its failure message.
        String shown = ShadowLog.getLogsForTag("ProbeManager").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("shown ad: ")).findFirst().orElse("no shown ad probed");
        assertTrue(shown, shown.contains("networkId=" + Network.TOUTIAO.getNetworkId() + ", adType="
                + AdType.RewardedVideo.getType() + ", adUnitId=unit-1, title=Ad gm-reward, desc=Rewarded video ad,"));
    }

    /**
     * Reads a field declared on the object's own class, private or not; getDeclaredField does not
     * search superclasses.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
