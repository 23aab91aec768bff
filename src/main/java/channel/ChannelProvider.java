package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel the package was built for, from the manifest's UMENG_CHANNEL
 * meta-data; the given default when the package carries none.
 */
public class ChannelProvider {

    public static String fetchChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get("UMENG_CHANNEL");
                if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception ignored) {
        }
        return defaultChannel;
    }
}
