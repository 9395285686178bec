/*
 * Wraps each strategy operation as a task for ThreadManager and hands it off; results come back
 * only through the supplied CommonCallback. Every task gets the shared AssetSync instance plus
 * this object's strategyId, so the id is the only state an instance adds. getInstance keeps one
 * instance per strategy id in AssetSync.strategies, so repeated calls with the same id return the
 * same object. Overloads differ only in which task class they build and which arguments they fill
 * with fixed values.
 */
package com.prirato.strategy.normal;

import com.prirato.base.CommonCallback;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalMissionsProgress;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.StudentTaskInfo;
import com.prirato.strategy.normal.bean.TeacherFissionReward;
import com.prirato.strategy.normal.request.AssetInfoTask;
import com.prirato.strategy.normal.request.AssetSync;
import com.prirato.strategy.normal.request.MissionPostTask;
import com.prirato.strategy.normal.request.MissionSubmitRequest;
import com.prirato.strategy.normal.request.AssetStockTask2;
import com.prirato.strategy.normal.request.ExtremeWithdrawTask;
import com.prirato.strategy.normal.request.AssetStockPostTask;
import com.prirato.strategy.normal.request.GiftCardExchangeTask;
import com.prirato.strategy.normal.request.GlobalWithdrawTask;
import com.prirato.strategy.normal.request.MissionReportRequest;
import com.prirato.strategy.normal.request.MissionQueryRequest;
import com.prirato.strategy.normal.request.MissionsProgressTask;
import com.prirato.strategy.normal.request.FissionBatchRequest;
import com.prirato.strategy.normal.request.StrategyConfigTask;
import com.prirato.strategy.normal.request.StudentTaskInfoTask;
import com.prirato.strategy.normal.request.FissionRewardRequest;
import com.prirato.strategy.normal.request.TransformTask;
import com.prirato.strategy.normal.request.AssetStockTask;
import com.prirato.strategy.normal.request.WithdrawTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry point for one strategy; instances carry nothing but the id they were built with.
 */
public class ROXNormalStrategy {
    /**
     * Copied into every task this class creates, so changing it redirects all later calls to
     * another strategy; it is public and not final.
     */
    public int strategyId;
    public static final String USER_PHONE_NUMBER = "phone";
    public static final String USER_REAL_NAME = "real_name";
    public static final String USER_ID_CARD = "id_card";
    public static final String PAY_METHOD_ID = "withdraw_way";
    public static final String WITHDRAW_AMOUNT = "withdraw_amount";

    /**
     * 获取版本号
     * @return 版本号
     */
    public static String getVersionName() {
        return "1.3.0";
    }

    /**
     * Being public, this also lets callers make instances that never enter AssetSync.strategies;
     * only getInstance shares one instance per id.
     */
    public ROXNormalStrategy(int strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * 根据策略id，获取Normal策略实例
     * @param strategyId 策略id
     * @return Normal策略
     */
    public static ROXNormalStrategy getInstance(int strategyId) {
        // The first check reads the map without a lock. On a miss it locks AssetSync.class and
        // checks again, so two threads that both missed for the same id still store a single
        // instance. Example: getInstance(7) called twice returns the same object both times.
        AssetSync manager = AssetSync.getInstance();
        ROXNormalStrategy strategy;
        if (manager.strategies.containsKey(strategyId)) {
            strategy = manager.strategies.get(strategyId);
        } else {
            synchronized (AssetSync.class) {
                if (!manager.strategies.containsKey(strategyId)) {
                    manager.strategies.put(strategyId, new ROXNormalStrategy(strategyId));
                }
                strategy = manager.strategies.get(strategyId);
            }
        }
        return strategy;
    }


    /**
     * 获取策略配置
     * @param callback 回调，成功返回 {@link NormalStrategyConfig}
     */
    public void getStrategyConfig(CommonCallback<NormalStrategyConfig> callback) {
        // StrategyConfigTask parses the reply, stores the config version, may reload exchange
        // rates and may send the AB event before or after the callback, as that task shows.
        ThreadManager.getInstance().addTask(new StrategyConfigTask(AssetSync.getInstance(), strategyId, callback));
    }

    /**
     * 解锁任务
     * @param missionType 任务type
     * @param callback 回调，成功返回 {@link NormalMissionResult}
     **/
    public void doCustomRulesMission(String missionType, String customTaskRewards, CommonCallback<NormalMissionResult> callback) {
        // This overload adds customTaskRewards and is handled by MissionSubmitRequest.
        ThreadManager.getInstance().addTask(new MissionSubmitRequest(AssetSync.getInstance(), missionType, strategyId, customTaskRewards, callback));
    }

    /**
     * 解锁任务
     * @param missionType 任务type
     * @param callback 回调，成功返回 {@link NormalMissionResult}
     **/
    public void doCustomRulesMission(String missionType, String customTaskRewards, String extra, CommonCallback<NormalMissionResult> callback) {
        // Adding extra switches the work to MissionPostTask; the other arguments are passed in the
        // same order as the overload above.
        ThreadManager.getInstance().addTask(new MissionPostTask(AssetSync.getInstance(), missionType, strategyId, customTaskRewards, extra, callback));
    }

    /**
     * 解锁任务
     * @param missionType 任务type
     * @param callback 回调，成功返回 {@link NormalMissionResult}
     **/
    public void doCustomRulesMission(String missionType, CommonCallback<NormalMissionResult> callback) {
        // Builds the same MissionQueryRequest as doMission(String, callback), so the two calls
        // behave the same.
        ThreadManager.getInstance().addTask(new MissionQueryRequest(AssetSync.getInstance(), missionType, strategyId, callback));
    }

    /**
     * 解锁任务
     * @param missionType 任务type
     * @param callback 回调，成功返回 {@link NormalMissionResult}
     */
    public void doMission(String missionType, double drawMoneyAmount, CommonCallback<NormalMissionResult> callback) {
        // drawMoneyAmount is passed to MissionReportRequest unchanged; no range check happens
        // here.
        ThreadManager.getInstance().addTask(new MissionReportRequest(AssetSync.getInstance(), missionType, strategyId, drawMoneyAmount, callback));
    }


    /**
     * 解锁任务
     * @param missionType 任务类型
     * @param callback 回调，成功返回 {@link NormalMissionResult}
     */
    public void doMission(String missionType, CommonCallback<NormalMissionResult> callback) {
        ThreadManager.getInstance().addTask(new MissionQueryRequest(AssetSync.getInstance(), missionType, strategyId, callback));
    }

    /**
     * 查询所有任务解锁进度
     * @param callback 回调，成功返回 {@link NormalMissionsProgress}
     */
    public void queryAllProgress(CommonCallback<NormalMissionsProgress> callback) {
        // Passes null for the type list, where queryProgress passes the caller's list, so the task
        // itself decides how a null list is handled.
        ThreadManager.getInstance().addTask(new MissionsProgressTask(AssetSync.getInstance(), strategyId, null, callback));
    }


    /**
     * 查询任务的解锁进度
     * @param missionTypes 任务类型列表
     * @param callback 回调，成功返回 {@link NormalMissionsProgress}
     */
    public void queryProgress(List<String> missionTypes, CommonCallback<NormalMissionsProgress> callback) {
        ThreadManager.getInstance().addTask(new MissionsProgressTask(AssetSync.getInstance(), strategyId, missionTypes, callback));
    }

    /**
     * 通用提现接口
     *
     * @param assetTypeName 提现的资产名称
     * @param params        提现所需要的用户信息
     * @param callback      提现结果回调
     */
    public void generalWithdraw(String assetTypeName, HashMap<String, Object> params, CommonCallback<List<NormalAssetStock>> callback) {
        // The params map is handed to the task as the caller's own object, not a copy, so changing
        // it before the task runs changes what is sent.
        ThreadManager.getInstance().addTask(new AssetStockPostTask(AssetSync.getInstance(), strategyId, assetTypeName, params, callback));
    }

    /**
     * 提现接口
     *
     * @param assetTypeName   提现的资产名称
     * @param callback        提现结果回调
     */
    public void withdrawNew(String assetTypeName, String astExchangeType, String astExchangeText, String placement, CommonCallback<List<NormalAssetStock>> callback) {
        // The exchange type, text and placement strings pass straight through to AssetStockTask in
        // this order.
        ThreadManager.getInstance().addTask(new AssetStockTask(AssetSync.getInstance(), strategyId, assetTypeName, astExchangeType, astExchangeText, placement, callback));
    }

    /**
     * 极限提现接口
     *
     * @param callback        提现结果回调
     */
    public void extremeWithdrawNew(String assetTypeName, CommonCallback<List<NormalAssetStock>> callback) {
        // Takes only the asset name; AssetStockTask2 receives no placement or exchange fields.
        ThreadManager.getInstance().addTask(new AssetStockTask2(AssetSync.getInstance(), strategyId, assetTypeName, callback));
    }


    /**
     * 请求资产详情
     *
     * @param callback 成功返回 {@link NormalAssetsInfo}
     */
    public void queryAssetInfo(CommonCallback<NormalAssetsInfo> callback) {
        ThreadManager.getInstance().addTask(new AssetInfoTask(AssetSync.getInstance(), strategyId, callback));
    }


    /**
     * 主资产兑换接口
     *
     * @param drawMoneyAmount 发起兑换的主资产数额
     * @param callback        兑换结果回调
     */
    public void transform(String placement, double drawMoneyAmount,
                          CommonCallback<NormalTransformResult> callback) {
        // drawMoneyAmount goes through as given; the overload below supplies -1.0 instead.
        ThreadManager.getInstance().addTask(new TransformTask(AssetSync.getInstance(), strategyId, placement, drawMoneyAmount, callback));
    }

    /**
     * 主资产兑换接口，兑换数额传 -1
     *
     * @param callback  兑换结果回调
     */
    public void transform(String placement,
                          CommonCallback<NormalTransformResult> callback) {
        // Fills the amount with -1.0, per the note above that this overload sends an amount of -1.
        ThreadManager.getInstance().addTask(new TransformTask(AssetSync.getInstance(), strategyId, placement, -1.0, callback));
    }

    /**
     * 提现
     *
     * @param callback       提现结果回调
     */
    public void withdraw(String tranAssetName, String drawMoneyVarId,
                         String account, String accountName, CommonCallback<Boolean> callback) {
        // Success is reported only as a Boolean, unlike the asset-stock withdraw calls, which
        // return a list of NormalAssetStock.
        ThreadManager.getInstance().addTask(new WithdrawTask(AssetSync.getInstance(), strategyId, tranAssetName, drawMoneyVarId, account, accountName, callback));
    }



    /**
     * 极限提现
     *
     * @param callback  提现结果回调
     */
    public void extremeWithdraw(String placement, CommonCallback<Boolean> callback) {
        // Only the placement is sent besides the strategy id; the result is a Boolean.
        ThreadManager.getInstance().addTask(new ExtremeWithdrawTask(AssetSync.getInstance(), strategyId, placement, callback));
    }

    /**
     * 获取老师裂变奖励列表
     *
     * @param callback   回调，成功返回 {@link TeacherFissionReward}
     */
    public void queryTeacherFissionRewardList(String key, int limit, int page, int num, CommonCallback<TeacherFissionReward> callback) {
        // The task's constructor takes page and num before key and limit, which is not the order
        // this method takes them, so keep the order when editing.
        ThreadManager.getInstance().addTask(new FissionRewardRequest(AssetSync.getInstance(), strategyId, page, num, key, limit, callback));
    }


    /**
     * 领取老师裂变奖励
     *
     * @param callback 回调，成功返回 {@link TeacherFissionReward}
     */
    public void receiveTeacherFissionReward(String fissionViewUserInfo, String userIds, CommonCallback<TeacherFissionReward> callback) {
        // Delegates with a new empty fission-id list, so the task never receives null for that
        // argument from this overload.
        receiveTeacherFissionReward(fissionViewUserInfo, userIds, new ArrayList<String>(), callback);
    }

    /**
     * 领取老师裂变奖励
     *
     * @param callback 回调，成功返回 {@link TeacherFissionReward}
     */
    public void receiveTeacherFissionReward(String fissionViewUserInfo, String userIds, List<String> fissionIds, CommonCallback<TeacherFissionReward> callback) {
        ThreadManager.getInstance().addTask(new FissionBatchRequest(AssetSync.getInstance(), strategyId, fissionViewUserInfo, userIds, fissionIds, callback));
    }


    /**
     * query任务列表接口
     */
    public void queryStudentTasks(long uploadTime, int type, int subject, CommonCallback<StudentTaskInfo> callback) {
        // Sends an empty taskTypes string, the same as calling the other overload with "".
        ThreadManager.getInstance().addTask(new StudentTaskInfoTask(AssetSync.getInstance(), strategyId, type, subject, uploadTime, "", callback));
    }

    /**
     * query任务列表接口
     */
    public void queryStudentTasks(String taskTypes, long uploadTime, int type, int subject, CommonCallback<StudentTaskInfo> callback) {
        // taskTypes is passed after uploadTime in the task's constructor, though it comes first
        // here.
        ThreadManager.getInstance().addTask(new StudentTaskInfoTask(AssetSync.getInstance(), strategyId, type, subject, uploadTime, taskTypes, callback));
    }


    /**
     * 礼品卡兑换接口
     */
    public void giftCardExchange(String titleEventId, String count, String giftCardId, String orderId, CommonCallback<List<NormalAssetStock>> callback) {
        // Matched by position, the task stores titleEventId as cardCode, count as cardSecret,
        // giftCardId as realName and orderId as extraInfo.
        ThreadManager.getInstance().addTask(new GiftCardExchangeTask(AssetSync.getInstance(), strategyId, titleEventId, count, giftCardId, orderId, callback));
    }


    /**
     * 通用提现接口
     */
    public void globalWithdraw(String remoteDebtName, GlobalWithdrawInfo backCode, CommonCallback<List<NormalAssetStock>> callback) {
        // The GlobalWithdrawInfo object is passed through uncopied with the asset name.
        ThreadManager.getInstance().addTask(new GlobalWithdrawTask(AssetSync.getInstance(), strategyId, remoteDebtName, backCode, callback));
    }
}
