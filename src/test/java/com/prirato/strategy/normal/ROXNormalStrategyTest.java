/*
 * Robolectric tests of ROXNormalStrategy's calls against a local StrategyServer. Each test issues
 * calls with a Result callback and waits in drain() for the shared worker thread. It then checks
 * the callback's value or failure code, the AssetSync caches and the recorded request bodies.
 * setUp inits PriraTo, starts the server with a cash asset, points AssetSync at it and clears its
 * broadcast action. The error tests queue canned answers with answerNext to get codes 5900, 5910,
 * 5911 and codes sent by the server.
 */
package com.prirato.strategy.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.strategy.base.utils.SPUtil;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalMissionsProgress;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.StudentTaskInfo;
import com.prirato.strategy.normal.bean.TeacherFissionReward;
import com.prirato.strategy.normal.request.AssetSync;
import com.prirato.stub.StrategyServer;
import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ROXNormalStrategyTest {
    /**
     * The config version is stored in SPUtil under this id as a string, "7".
     */
    private static final int ID = 7;

    private Application app;
    private StrategyServer server;
    private ROXNormalStrategy strategy;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PriraTo.init(app, "app-1", "user-1");
        server = StrategyServer.start();
        server.setAsset("cash", 1.5, 1);
        AssetSync.getInstance().setServerUrl(server.url());
        // Cleared so no broadcast goes out; assetInfo sets it on the same getInstance() object,
        // which outlives a single test.
        AssetSync.getInstance().broadcastAction = null;
        strategy = ROXNormalStrategy.getInstance(ID);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Config: version kept for later requests, exchange rates refreshed, the A/B group tracked once. */
    @Test
    public void strategyConfig() throws Exception {
        server.setConfig("v3", 12, "B");
        server.setAsset("coin", 100, 0.01);
        // An EventIoHolder is created and fired so tracked events are collected and can be read
        // back through getHolder().
        EventIoHolder.createHolder(EventIoConfigFactory.toBuilder(app).build()).fire();
        Result<NormalStrategyConfig> first = new Result<>();
        // Two config fetches and one mission: the A/B group must be tracked only once in all, and
        // the mission, third in the request log, must carry the stored version v3.
        strategy.getStrategyConfig(first);
        strategy.getStrategyConfig(new Result<NormalStrategyConfig>());
        strategy.doMission("sign", new Result<NormalMissionResult>());
        drain();

        assertEquals("v3", first.success().getVersion());
        assertEquals("v3", SPUtil.getDefault().getString(app, "" + ID, ""));
        // The coin rate is kept in memory and also written to the EXCHANGE_RATE_SP_NAME
        // preferences as the string "0.01".
        assertEquals(0.01, AssetSync.getInstance().exchangeRates.get("coin"), 1e-9);
        assertEquals("0.01", app.getSharedPreferences(AssetSync.EXCHANGE_RATE_SP_NAME, 0).getString("coin", null));
        List<EventIoHolder.Event> events = EventIoHolder.getHolder().getEvents();
        assertEquals(1, events.size());
        assertEquals("B", events.get(0).properties.get(""));
        List<String> requests = server.requests();
        assertTrue(requests.get(2).contains("\"\":\"v3\""));
    }

    @Test
    public void missionsUpdateTheCachedAssets() throws Exception {
        server.setAsset("coin", 130, 0.01);
        List<Result<NormalMissionResult>> results = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            results.add(new Result<NormalMissionResult>());
        }
        // Five calls over the doMission and doCustomRulesMission overloads; each must come back
        // with the two assets cash and coin, and the cache with coin at 130.
        strategy.doMission("sign", results.get(0));
        strategy.doMission("sign", 0.3, results.get(1));
        strategy.doCustomRulesMission("video", results.get(2));
        strategy.doCustomRulesMission("video", "{\"coin\":5}", results.get(3));
        strategy.doCustomRulesMission("video", "{\"coin\":5}", "x", results.get(4));
        drain();

        for (Result<NormalMissionResult> result : results) {
            assertEquals(2, result.success().getAssetList().size());
        }
        assertEquals(130, cached("coin"), 1e-9);
    }

    @Test
    public void missionProgress() throws Exception {
        Result<NormalMissionsProgress> all = new Result<>();
        Result<NormalMissionsProgress> some = new Result<>();
        strategy.queryAllProgress(all);
        strategy.queryProgress(Arrays.asList("ab", "cd"), some);
        drain();

        assertNotNull(all.success());
        assertNotNull(some.success());
    }

    /** Asset info: cache replaced, withdraw total summed over successful records, broadcast sent. */
    @Test
    public void assetInfo() throws Exception {
        server.setAsset("coin", 140, 0.01);
        // Only the two records with 100 as first value are summed: 1.25 + 2.5 = 3.75, while the 9
        // with 0 is left out.
        server.addWithdrawRecord(100, 1.25, "2020-01-01");
        server.addWithdrawRecord(100, 2.5, "2020-01-02");
        server.addWithdrawRecord(0, 9, "2020-01-03");
        AssetSync.getInstance().broadcastAction = "com.prirato.test.ASSETS";
        Result<NormalAssetsInfo> result = new Result<>();
        strategy.queryAssetInfo(result);
        drain();

        assertNotNull(result.success());
        assertEquals(140, cached("coin"), 1e-9);
        assertEquals(3.75, AssetSync.getInstance().withdrawTotal, 1e-9);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.prirato.test.ASSETS", last.getAction());
        // The last broadcast carries the configured action and an extra with the app's package
        // name.
        assertEquals(app.getPackageName(), last.getStringExtra(""));
    }

    @Test
    public void transform() throws Exception {
        server.setAsset("coin", 150, 0.01);
        Result<NormalTransformResult> amount = new Result<>();
        Result<NormalTransformResult> all = new Result<>();
        // Both transform overloads, with an amount and without, must succeed and refresh the coin
        // cache.
        strategy.transform("home", 5.0, amount);
        strategy.transform("home", all);
        drain();

        assertNotNull(amount.success());
        assertNotNull(all.success());
        assertEquals(150, cached("coin"), 1e-9);
    }

    @Test
    public void withdraws() throws Exception {
        server.setAsset("coin", 160, 0.01);
        Result<Boolean> withdraw = new Result<>();
        Result<Boolean> extreme = new Result<>();
        List<Result<List<NormalAssetStock>>> lists = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lists.add(new Result<List<NormalAssetStock>>());
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put(ROXNormalStrategy.USER_PHONE_NUMBER, "13800000000");
        GlobalWithdrawInfo info = new GlobalWithdrawInfo();
        info.put(ROXNormalStrategy.USER_REAL_NAME, "Li Lei");
        // Six withdraw calls; requests run in call order on one worker thread, so index 2 is
        // generalWithdraw with the phone from the user map and index 5 is globalWithdraw with the
        // name from GlobalWithdrawInfo.
        strategy.withdraw("cash", "v1", "acc", "name", withdraw);
        strategy.extremeWithdraw("home", extreme);
        strategy.generalWithdraw("cash", user, lists.get(0));
        strategy.withdrawNew("cash", "alipay", "text", "home", lists.get(1));
        strategy.extremeWithdrawNew("cash", lists.get(2));
        strategy.globalWithdraw("cash", info, lists.get(3));
        drain();

        // The two Boolean calls must report true and the four list calls two stocks each.
        assertEquals(Boolean.TRUE, withdraw.success());
        assertEquals(Boolean.TRUE, extreme.success());
        for (Result<List<NormalAssetStock>> list : lists) {
            assertEquals(2, list.success().size());
        }
        assertEquals(160, cached("coin"), 1e-9);
        List<String> requests = server.requests();
        assertTrue(requests.get(2).contains("13800000000"));
        assertTrue(requests.get(5).contains("Li Lei"));
    }

    @Test
    public void fission() throws Exception {
        Result<TeacherFissionReward> list = new Result<>();
        Result<TeacherFissionReward> receive = new Result<>();
        Result<TeacherFissionReward> receiveIds = new Result<>();
        Result<StudentTaskInfo> tasks = new Result<>();
        Result<StudentTaskInfo> typedTasks = new Result<>();
        // Five fission calls in request order; the third, index 2, is the receive call with an id
        // list.
        strategy.queryTeacherFissionRewardList("k", 10, 1, 20, list);
        strategy.receiveTeacherFissionReward("info", "u1,u2", receive);
        strategy.receiveTeacherFissionReward("info", "u1", Arrays.asList("f1", "f2"), receiveIds);
        strategy.queryStudentTasks(0L, 1, 2, tasks);
        strategy.queryStudentTasks("a,b", 1000L, 1, 2, typedTasks);
        drain();

        assertEquals(1, list.success().getRewardList().length());
        assertNotNull(receive.success());
        assertNotNull(receiveIds.success());
        assertNotNull(tasks.success());
        assertNotNull(typedTasks.success());
        // the fission ids go out as a JSON array
        assertTrue(server.requests().get(2).contains("[\"f1\",\"f2\"]"));
    }

    @Test
    public void giftCardExchange() throws Exception {
        server.setAsset("coin", 170, 0.01);
        Result<List<NormalAssetStock>> result = new Result<>();
        strategy.giftCardExchange("title", "1", "card", "order", result);
        drain();

        assertEquals(2, result.success().size());
        assertEquals(170, cached("coin"), 1e-9);
    }

    /** A server error code reaches onFailed with that code, both for direct tasks and the core calls. */
    @Test
    public void serverErrorCode() throws Exception {
        // Canned answers go to the next requests in order: an HTTP 200 with a code in the body
        // must still reach onFailed, 1001 for the mission and 1002 for the asset query.
        server.answerNext(200, "{\"\":1001}");
        server.answerNext(200, "{\"\":1002}");
        Result<NormalMissionResult> mission = new Result<>();
        Result<NormalAssetsInfo> assets = new Result<>();
        strategy.doMission("sign", mission);
        strategy.queryAssetInfo(assets);
        drain();

        assertEquals(Integer.valueOf(1001), mission.code);
        assertEquals(Integer.valueOf(1002), assets.code);
    }

    @Test
    public void httpFailureGives5900() throws Exception {
        // An HTTP error status gives code 5900 with the status as the message, here "500" and
        // "503".
        server.answerNext(500, "");
        server.answerNext(503, "");
        Result<NormalStrategyConfig> config = new Result<>();
        Result<List<NormalAssetStock>> gift = new Result<>();
        strategy.getStrategyConfig(config);
        strategy.giftCardExchange("title", "1", "card", "order", gift);
        drain();

        assertEquals(Integer.valueOf(5900), config.code);
        assertEquals("500", config.message);
        assertEquals(Integer.valueOf(5900), gift.code);
        assertEquals("503", gift.message);
    }

    @Test
    public void bodyThatIsNotJsonGives5911() throws Exception {
        // A body that isn't JSON gives 5911 for both calls.
        server.answerNext(200, "<html>");
        server.answerNext(200, "<html>");
        Result<NormalStrategyConfig> config = new Result<>();
        Result<NormalMissionsProgress> progress = new Result<>();
        strategy.getStrategyConfig(config);
        strategy.queryAllProgress(progress);
        drain();

        assertEquals(Integer.valueOf(5911), config.code);
        assertEquals(Integer.valueOf(5911), progress.code);
    }

    @Test
    public void emptyBodyGives5910() throws Exception {
        // An empty 200 body gives 5910.
        server.answerNext(200, "");
        Result<List<NormalAssetStock>> withdraw = new Result<>();
        strategy.withdrawNew("cash", "alipay", "text", "home", withdraw);
        drain();

        assertEquals(Integer.valueOf(5910), withdraw.code);
    }

    /**
     * Returns NaN when the asset is missing, so assertEquals with a delta fails instead of
     * matching a zero amount.
     */
    private static double cached(String assetName) {
        for (NormalAssetStock stock : AssetSync.getInstance().getAssetStocks()) {
            if (assetName.equals(stock.getAssetName())) {
                return stock.getAmount();
            }
        }
        return Double.NaN;
    }

    /** Waits until every task queued so far has run: they share one worker thread. */
    private static void drain() throws InterruptedException {
        // The latch task is queued behind every task already added, so its count-down means all
        // earlier tasks have run; the wait gives up after 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        ThreadManager.getInstance().addTask(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * Records the outcome of one call; the fields are volatile because the worker thread writes
     * them and the test thread reads them.
     */
    private static final class Result<T> implements CommonCallback<T> {
        volatile T value;
        volatile Integer code;
        volatile String message;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailed(int code, String message) {
            this.code = code;
            this.message = message;
        }

        T success() {
            // Fails with the server's message when a failure code was recorded, then requires a
            // non-null value.
            assertNull(message, code);
            assertNotNull(value);
            return value;
        }
    }
}
