/*
 * Names the event types an app can pass to trackEvent, each held as a string decoded once by
 * StringCrypto when the interface is first initialized.
 */
package com.welsalin.ads.dataflyer.api.constants;

import com.welsalin.ads.dataflyer.StringCrypto;

public interface EventType {

    /**
     * These are not compile-time constants because they come from a method call, so callers read
     * them through this interface's static initialization instead of getting them inlined.
     */
    String App_Start = StringCrypto.decode("");
    String Register = StringCrypto.decode("");
    String Login = StringCrypto.decode("");
    String Bind_Account = StringCrypto.decode("");
    String Bind_Payment_Channel = StringCrypto.decode("");
    String View_Content = StringCrypto.decode("");
    String Claim_Offer = StringCrypto.decode("");
    String Add_To_Favorite = StringCrypto.decode("");
    String Add_To_Cart = StringCrypto.decode("");
    String Check_Out = StringCrypto.decode("");
    String Purchase = StringCrypto.decode("");
    String Create_Game_Role = StringCrypto.decode("");
    String Quest = StringCrypto.decode("");
    String Update_Level = StringCrypto.decode("");
    String Apply = StringCrypto.decode("");
    String Consult = StringCrypto.decode("");
    String Share = StringCrypto.decode("");
    String Search = StringCrypto.decode("");
    String Download_App = StringCrypto.decode("");
    String Rate = StringCrypto.decode("");
    String Reservation = StringCrypto.decode("");
    String Navigate = StringCrypto.decode("");
    String Product_Recommend = StringCrypto.decode("");
    String Watch_RewardedVideo = StringCrypto.decode("");

}
