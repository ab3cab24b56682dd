// Stand-in for DSBridge-Android 3.x (wendu.dsbridge): a WebView bridging JavaScript and Java; the
// JavaScript runs in the device's browser engine. Speaks the protocol of the page-side dsbridge.js:
// the page calls Java through window._dsbridge.call(method, {data, _dscbstub}); Java calls page
// handlers through window._handleMessageFromNative and gets their value back via "_dsb.returnValue".
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> mJavaScriptObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<String> mPendingCalls = new ArrayList<>();
    private int mCallId;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Exposes the @JavascriptInterface methods of object to the page under namespace (null: none). */
    public void addJavascriptObject(Object object, String namespace) {
        mJavaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            // A new page: calls wait until its dsbridge.js says it is ready.
            mPendingCalls = new ArrayList<>();
        }
        super.loadUrl(url);
    }

    /** Calls the page handler method with args; its return value goes to handler. */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        try {
            int id = ++mCallId;
            if (handler != null) {
                mHandlers.put(id, handler);
            }
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString());
            String script = "window._handleMessageFromNative(" + info + ")";
            if (mPendingCalls != null) {
                mPendingCalls.add(script);
            } else {
                evaluateJavascript(script, null);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /** Called by the page (on the bridge thread). */
    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                ret.put("data", "");
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                Object data = args.opt("data");
                if (data == JSONObject.NULL) {
                    data = null;
                }
                // The library's built-in _dsb namespace also handles hasNativeMethod, closePage
                // and disableJavascriptDialogBlock. This stub acts only on dsinit and returnValue.
                // Any other _dsb call gets code 0 with empty data, so hasNativeMethod never
                // reports a method as present.
                if (methodName.startsWith("_dsb.")) {
                    internalCall(methodName.substring(5), data);
                    ret.put("code", 0);
                    return ret.toString();
                }
                int dot = methodName.lastIndexOf('.');
                Object target = mJavaScriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
                String name = methodName.substring(dot + 1);
                if (target == null) {
                    return ret.toString();
                }
                final String callback = args.optString("_dscbstub", null);
                Method method = find(target, name, Object.class, CompletionHandler.class);
                if (method != null) {
                    // The library's CompletionHandler also has complete() with no value and
                    // setProgressData, which answers without deleting the page callback. Here only
                    // complete(value) exists, so each async call can answer the page once at most.
                    method.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            answer(callback, retValue);
                        }
                    });
                    ret.put("code", 0);
                } else if ((method = find(target, name, Object.class)) != null) {
                    Object value = method.invoke(target, data);
                    ret.put("code", 0);
                    ret.put("data", value == null ? JSONObject.NULL : value);
                }
            } catch (Exception e) {
                android.util.Log.e("DWebView", "call " + methodName + " failed", e);
            }
            return ret.toString();
        }

        private Method find(Object target, String name, Class<?>... params) {
            try {
                Method method = target.getClass().getMethod(name, params);
                return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        private void internalCall(String name, Object data) {
            if ("dsinit".equals(name)) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        List<String> pending = mPendingCalls;
                        mPendingCalls = null;
                        if (pending != null) {
                            for (String script : pending) {
                                evaluateJavascript(script, null);
                            }
                        }
                    }
                });
            } else if ("returnValue".equals(name) && data instanceof JSONObject) {
                final JSONObject result = (JSONObject) data;
                runOnMain(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        int id = result.optInt("id");
                        OnReturnValue handler = result.optBoolean("complete", true)
                                ? mHandlers.remove(id) : mHandlers.get(id);
                        if (handler != null) {
                            Object value = result.opt("data");
                            handler.onValue(value == JSONObject.NULL ? null : value);
                        }
                    }
                });
            }
        }

        private void answer(final String callback, Object value) {
            if (callback == null) {
                return;
            }
            try {
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("data", value == null ? JSONObject.NULL : value);
                final String script = "try{" + callback + "(" + ret + ".data);delete window." + callback + ";}catch(e){}";
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            } catch (Exception e) {
                android.util.Log.e("DWebView", "answer failed", e);
            }
        }
    }
}
