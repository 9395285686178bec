// Stand-in for the Rangers AppLog analytics SDK's log sink.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
