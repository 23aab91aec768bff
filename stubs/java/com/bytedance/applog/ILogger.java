// Stand-in for ByteDance AppLog (vendor SDK, not served): the logger callback the SDK writes its messages to.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
