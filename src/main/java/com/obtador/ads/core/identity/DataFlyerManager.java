/*
 * Holds one process-wide DataFlyer client that sends event payloads and reads device identifiers
 * through its privacy data. reportEvent makes sure the client carries a uid before each send, and
 * the identifier getters pass straight through to the client.
 */
package com.obtador.ads.core.identity;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.utils.UidUtils;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;
import com.welsalin.ads.dataflyer.sdkapi.Product;

public class DataFlyerManager {
    
    private static volatile DataFlyerManager instance;
    public Context context;
    public boolean inited;
    public DataFlyer dataFlyer = new DataFlyer(Product.Nath_Ads_Sdk);
    
    private DataFlyerManager() {
    }

    /**
     * Double-checked locking over the volatile field: only the first caller to find it null under
     * the class lock builds the instance, so concurrent callers share one.
     */
    public static DataFlyerManager getInstance() {
        if (instance == null) {
            synchronized (DataFlyerManager.class) {
                if (instance == null) {
                    instance = new DataFlyerManager();
                }
            }
        }
        return instance;
    }
    
    public final void reportEvent(Context context, String data) {
        // The uid is filled in lazily from UidUtils the first time it is empty, so even the
        // earliest event carries it.
        if (TextUtils.isEmpty(dataFlyer.getUid())) {
            dataFlyer.setUid(UidUtils.getUid(context));
        }
        dataFlyer.sendEvent(data);
    }

    public final String getOaid(Context context) {
        if (dataFlyer != null) {
            return dataFlyer.getPrivacyData().getOAID(context);
        }
        return "";
    }

    public final String getAndroidId(Context context) {
        if (dataFlyer != null) {
            return dataFlyer.getPrivacyData().getAndroidID(context);
        }
        return "";
    }

    public final String getImei(Context context) {
        if (dataFlyer != null) {
            return dataFlyer.getPrivacyData().getIMEI(context);
        }
        return "";
    }
}
