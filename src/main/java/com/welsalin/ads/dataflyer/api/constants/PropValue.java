/*
 * Holds property values for social platforms and payment channels, each decoded once through
 * StringCrypto when its nested interface is initialized; Other is null in both groups.
 */
package com.welsalin.ads.dataflyer.api.constants;

import com.welsalin.ads.dataflyer.StringCrypto;

public interface PropValue {

    interface SocialPlatform {
        /**
         * Other is null, and JSONObject.put with a null value removes the key instead of storing
         * it, so a property set to Other is left out of the event JSON that AppDataFlyer builds.
         */
        String Other         = null;
        String WeChat        = StringCrypto.decode("");
        String QQ            = StringCrypto.decode("");
        String Sina_Weibo    = StringCrypto.decode("");
        String TikTok        = StringCrypto.decode("");
        String Facebook      = StringCrypto.decode("");
        String Twitter       = StringCrypto.decode("");
        String Whats_App     = StringCrypto.decode("");
        String LinkedIn      = StringCrypto.decode("");
        String AliPay        = StringCrypto.decode("");
        String SMS           = StringCrypto.decode("");
        String Phone_Number  = StringCrypto.decode("");
    }

    interface Channel {
        /**
         * Same null rule as in SocialPlatform: a channel of Other drops the property from the
         * event.
         */
        String Other  = null;
        String WeChat_Pay       = StringCrypto.decode("");
        String AliPay           = StringCrypto.decode("");
        String QQ_Pay           = StringCrypto.decode("");
        String CMB_Wallet       = StringCrypto.decode("");
        String CCB_Pay          = StringCrypto.decode("");
        String CM_Pay           = StringCrypto.decode("");
    }
}
