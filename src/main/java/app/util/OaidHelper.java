/*
 * Fetches the device OAID, VAID and AAID through the MSA SDK and hands them to an OaidCallback
 * once. initOaid sets up the certificate on ARM devices, sets a timeout and starts the SDK with
 * this object as the listener. Results reach handleOaid either from the SDK through onSupport or,
 * for error codes, from initOaid itself with an empty IdSupplierImpl. The initialized flag lets
 * only the first delivery through.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.lorvevia.track.util.DeviceUtil;
import com.lorvevia.track.util.SpUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

public class OaidHelper implements IIdentifierListener{

    public interface OaidCallback {
        void onOaidResult(String oaid, String vaid, String aaid);
    }

    /**
     * Set only by a successful InitCert, so a later initOaid call retries the certificate until it
     * succeeds.
     */
    public boolean certInited = false;
    public Application application;
    public String certPath;
    /**
     * Marked volatile so the unlocked first check in handleOaid sees a value set by another
     * thread.
     */
    public volatile boolean initialized;
    public OaidCallback callback;

    public OaidHelper(Application application,
                      String certPath, @NotNull OaidCallback callback) {
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        this.application = application;
        this.certPath = certPath;
        this.callback = callback;
    }

    /*
     * 仅处理一次：将MSASDK获取的OAID保存到本地，并回调OAID、VAID、AAID。
     */
    public final void handleOaid(IdSupplier idSupplier) {
        // The second test under the lock stops two threads that both passed the first test from
        // delivering twice. An onSupport from the SDK that arrives after a fallback delivery is
        // dropped.
        if (!initialized) {
            synchronized (OaidHelper.class) {
                if (!initialized) {
                    initialized = true;
                    String oaid = "";
                    String vaid = "";
                    String aaid = "";
                    // A null supplier delivers three empty strings and saves nothing.
                    if (idSupplier != null) {
                        oaid = idSupplier.getOAID();
                        vaid = idSupplier.getVAID();
                        aaid = idSupplier.getAAID();
                        SpUtil.getInstance(application).setOaidMSA(oaid);
                    }
                    callback.onOaidResult(oaid, vaid, aaid);
                }
            }
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        Log.i("abc_log", "MsaHelper onSupport");
        handleOaid(idSupplier);
    }

    /**
     * 初始化OAID
     */
    public void initOaid() {

        if (!certInited) {
            String abi = DeviceUtil.getABI();
            // Certificate setup is tried only for the three ARM ABIs; on other ABIs, InitSdk runs
            // without it.
            if ("armeabi".equals(abi)
                    || "armeabi-v7a".equals(abi)
                    || "arm64-v8a".equals(abi)) {
                try {
                    // A missing asset gives an empty string from readAssetText, which is still
                    // passed to InitCert.
                    certInited = MdidSdkHelper.InitCert(application, readAssetText(application, certPath));// 证书初始化
                } catch (Error | Exception e) {
                }
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5 * 1000); // 设置调用API的初始超时时间
        } catch (Error | Exception e) {
        }

        // If InitSdk throws, errCode stays 0, which falls to the final branch and delivers the
        // empty supplier.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(application, false, this);// 获取OAID
        } catch (Error | Exception e) {
        }
        IdSupplierImpl oaidHelper = new IdSupplierImpl();

        if (errCode == 1008616) {
            Log.w("MsaHelper", "cert not init or check not pass");
            //证书不支持
            onSupport(oaidHelper);
        } else if (errCode == 1008612) {
            Log.w("MsaHelper", "device not supported");
            //设备不支持
            onSupport(oaidHelper);
        } else if (errCode == 1008613) {
            Log.w("MsaHelper", "failed to load config file");
            //加载配置文件出错
            onSupport(oaidHelper);
        } else if (errCode == 1008611) {
            Log.w("MsaHelper", "manufacturer not supported");
            //不支持的设备厂商
            onSupport(oaidHelper);
        } else if (errCode == 1008614) {
            Log.i("MsaHelper", "result delay (async)");
            //结果延迟，需要通过异步方式获取
        } else if (errCode == 1008615) {
            Log.w("MsaHelper", "sdk call error");
            //SDK调用出错
            onSupport(oaidHelper);
        } else if (errCode == 1008610) {
            Log.i("MsaHelper", "result ok (sync)");
            //同步返回结果
        } else {
            Log.w("MsaHelper", "getDeviceIds: unknown code: " + errCode);
            onSupport(oaidHelper);
        }

    }


    public static String readAssetText(Context context, String assetsFileName) {
        try (InputStream open = context.getAssets().open(assetsFileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(open))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are rejoined with '\n', including after the last one, so "a" without a newline
            // reads as "a\n".
            while ((line = bf.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure to open or read the asset returns an empty string.
            return "";
        }
    }
}
