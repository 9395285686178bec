/*
 * Supplies device identifiers for upload. Each getter returns an empty string instead of null when
 * a value is unavailable. The product set through setProduct selects which DataLogger reports IMEI
 * lookup failures.
 */
package com.welsalin.ads.dataflyer.identity;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welsalin.ads.dataflyer.device.DataLogger;
import com.welsalin.ads.dataflyer.identity2.AdvertisingIdProvider;
import com.welsalin.ads.dataflyer.sdkapi.Product;

public final class PrivacyDataImpl implements PrivacyDataProvider {

    private Product product;

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    /** The OAID comes from the phone maker's identifier service, which this library does not bind. */
    @Override
    public String getOAID(Context context) {
        return "";
    }

    @Override
    public String getGAID(Context context) {
        return AdvertisingIdProvider.getAdvertisingId(context);
    }

    @Override
    public String getIMEI(Context context) {
        // Reading the IMEI can throw, for example a SecurityException without phone-state
        // permission. On devices whose platform lacks getImei, a NoSuchMethodError is thrown
        // instead. Both are caught, logged at debug level, and turn into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception | Error e) {
            DataLogger.getInstance(product).debug(PrivacyDataImpl.class.getSimpleName(), String.valueOf(e));
            return "";
        }
    }

    @Override
    public String getAndroidID(Context context) {
        // Settings may return null; that becomes an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
