// Stand-in for the Rangers AppLog analytics SDK's start settings: it keeps what it is given.
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;
    private String appName;
    private int uriConfig;
    private ILogger logger;
    private boolean abEnable;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Stored but never read in this stub; AppLog itself acts on these start settings.
     */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getAid() {
        return aid;
    }

    public ILogger getLogger() {
        return logger;
    }
}
