// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): a WebView with a message bridge to its page, on
// Android's WebView JavaScript interface. After each page load it adds a window.WebViewJavascriptBridge object
// (init, send, registerHandler, callHandler) to the page. A page message goes to the "WebViewJavascriptBridgeNative"
// interface object (postMessage); the view then runs the named (or default) handler on the UI thread and returns its
// answer to the page. Messages from this side go to the page's handlers the same way; those sent before the page is
// ready wait.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    static final String NATIVE = "WebViewJavascriptBridgeNative";

    /**
     * The bridge script is built into this string, where JsBridge reads it from its
     * WebViewJavascriptBridge.js asset.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},cb={},uid=0;"
            + "function post(m,c){if(c){var id='cb_'+(uid++)+'_'+new Date().getTime();cb[id]=c;m.callbackId=id;}"
            + "window." + NATIVE + ".postMessage(JSON.stringify(m));}"
            + "var b={_defaultHandler:null,"
            + "init:function(d){b._defaultHandler=d;},"
            + "send:function(data,c){post({data:data},c);},"
            + "registerHandler:function(n,fn){h[n]=fn;},"
            + "callHandler:function(n,data,c){post({handlerName:n,data:data},c);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=cb[m.responseId];if(c){delete cb[m.responseId];c(m.responseData);}return;}"
            + "var r=function(){};if(m.callbackId){var id=m.callbackId;r=function(d){post({responseId:id,responseData:d});};}"
            + "var fn=m.handlerName?h[m.handlerName]:b._defaultHandler;if(fn)fn(m.data,r);}};"
            + "window.WebViewJavascriptBridge=b;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String message) {
                mainHandler.post(() -> {
                    try {
                        handleMessage(new JSONObject(message));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }, NATIVE);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        try {
            JSONObject m = new JSONObject();
            if (data != null) m.put("data", data);
            if (handlerName != null) m.put("handlerName", handlerName);
            if (responseCallback != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(id, responseCallback);
                m.put("callbackId", id);
            }
            queueMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queueMessage(JSONObject m) {
        if (startupMessages != null) startupMessages.add(m);
        else dispatchMessage(m);
    }

    private void dispatchMessage(JSONObject m) {
        // Messages reach the page with evaluateJavascript, where JsBridge uses loadUrl with a
        // javascript: URL.
        final String js = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(m.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(js, null);
        else mainHandler.post(() -> evaluateJavascript(js, null));
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> pending = startupMessages;
        startupMessages = null;
        if (pending != null) for (JSONObject m : pending) dispatchMessage(m);
    }

    private void handleMessage(JSONObject m) throws Exception {
        String responseId = m.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction f = responseCallbacks.remove(responseId);
            if (f != null) f.onCallBack(m.isNull("responseData") ? null : m.optString("responseData"));
            return;
        }
        final String callbackId = m.optString("callbackId", null);
        CallBackFunction responder = data -> {
            if (callbackId == null) return;
            try {
                JSONObject r = new JSONObject();
                r.put("responseId", callbackId);
                if (data != null) r.put("responseData", data);
                queueMessage(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        String name = m.optString("handlerName", null);
        BridgeHandler handler = name != null ? messageHandlers.get(name) : defaultHandler;
        if (handler != null) handler.handler(m.isNull("data") ? null : m.optString("data"), responder);
    }
}
