// Stand-in for LoggingInterceptor (com.github.ihsanbal:LoggingInterceptor, not served): how much is logged.
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
