// Stand-in for Aliyun player SDK (vendor SDK, not served): error kinds.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN, ERROR_DATASOURCE_EMPTY, ERROR_LOADING_TIMEOUT, ERROR_NETWORK_UNSUPPORTED, ERROR_CODEC_UNKNOWN
}
