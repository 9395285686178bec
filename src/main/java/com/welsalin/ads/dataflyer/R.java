package com.welsalin.ads.dataflyer;

public final class R {

    private R() {}

}
