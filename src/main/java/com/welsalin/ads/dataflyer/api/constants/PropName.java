/*
 * Holds the property keys callers can put in the map given to trackEvent, decoded once through
 * StringCrypto and grouped as common, game and search keys.
 */
package com.welsalin.ads.dataflyer.api.constants;

import com.welsalin.ads.dataflyer.StringCrypto;

public interface PropName {

    // common
    String Method = StringCrypto.decode("");
    String Channel = StringCrypto.decode("");
    String Success = StringCrypto.decode("");

    String Type = StringCrypto.decode("");
    String Name = StringCrypto.decode("");
    String Id = StringCrypto.decode("");
    String Number = StringCrypto.decode("");
    String Currency = StringCrypto.decode("");
    String Price = StringCrypto.decode("");

    // Game
    String Role = StringCrypto.decode("");
    String Level = StringCrypto.decode("");

    // search
    String Search_Key = StringCrypto.decode("");


}
