// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): handles a message the page sends under a handler name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
