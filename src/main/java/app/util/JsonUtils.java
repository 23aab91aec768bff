/*
 * Shares one Gson instance for JSON conversion, built so that serialization skips fields carrying
 * the Ignore annotation. The static toJson and fromJson helpers all go through getInstance and
 * return null instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvevia.ergedd.util.Ignore;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class JsonUtils {
    /**
     * The holder's instance is created when the holder class is first used, so the Gson is built
     * on the first getInstance call.
     */
    public static class SingletonHolder {
        public static JsonUtils instance = new JsonUtils();

        public static JsonUtils getInstance() {
            return SingletonHolder.instance;
        }
    }

    public Gson gson;

    public JsonUtils() {
        gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Annotation annotation = f.getAnnotation(Ignore.class);
                        return annotation != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
    }

    public static JsonUtils getInstance() {
        return JsonUtils.SingletonHolder.getInstance();
    }

    /**
     * Null input returns null rather than the string "null". Any Exception from Gson also gives
     * null, so callers cannot tell the two cases apart.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }

        try {
            return JsonUtils.getInstance().getGson().toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // Catches Throwable, not just Exception, so Errors raised while parsing also come back as
        // null, as do malformed JSON and type mismatches.
        try {
            return JsonUtils.getInstance().getGson().fromJson(json, clazz);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * For generic types (a TypeToken's type); same null cases as fromJson(String, Class).
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return JsonUtils.getInstance().getGson().fromJson(json, type);
        } catch (Throwable e) {
            return null;
        }
    }

    public Gson getGson() {
        return gson;
    }
}
