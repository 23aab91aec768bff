/*
 * Abstract listener type that fixes BaseApiListener's type parameter to AppUpdataInfo for
 * subclasses.
 */
package app.notify;

import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AppUpdataInfo;

public abstract class AppUpdateListener extends BaseApiListener<AppUpdataInfo> {
}
