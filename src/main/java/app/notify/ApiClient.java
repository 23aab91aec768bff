/*
 * Provides one shared ApiClient through a nested holder class whose static field creates it when
 * the holder loads; getInstance delegates there.
 */
package app.notify;

public class ApiClient {
    public static class Holder {
        public static ApiClient instance = new ApiClient();

        public static ApiClient getInstance() {
            return instance;
        }
    }

    public interface Callback {
    }

    public static ApiClient getInstance() {
        return Holder.getInstance();
    }

    public void setCallback(Callback callback) {
    }
}
