package com.dalnotra.myadsdk;

import java.util.Map;

/**
 * 请求参数回调: headers added to each ad config request.
 */
public interface MYAdRequestParsmsCallBack {
    Map<String, String> getHeaders();
}
