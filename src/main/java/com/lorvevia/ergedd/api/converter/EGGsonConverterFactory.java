/*
 * Retrofit converter factory that writes request bodies as UTF-8 JSON through Gson and reads
 * response bodies into a JSON tree once. For ApiResponse types with a code other than 200, an
 * envelope holding only code and message is built by hand. Every other body is handed from the
 * tree to Gson for the declared type. Runtime parse errors are rethrown as IOException, so
 * Retrofit reports them as call failures.
 */
package com.lorvevia.ergedd.api.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.lorvevia.ergedd.api.ApiResponse;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for the API envelope. A failed envelope often carries a "data" of another shape
 * ("", [] or an error object), so for ApiResponse bodies whose code is not a success only code and
 * message are read; successful ones and all other types are read by Gson as usual.
 */
public final class EGGsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    public static EGGsonConverterFactory create() {
        return create(new Gson());
    }

    public static EGGsonConverterFactory create(Gson gson) {
        // Rejecting null here makes a misconfigured factory fail at setup rather than on the first
        // call.
        if (gson == null) throw new NullPointerException("gson == null");
        return new EGGsonConverterFactory(gson);
    }

    private EGGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type, so converter factories registered after this one
        // are never consulted for response bodies.
        return new ResponseConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once when Retrofit asks for the converter and is then reused
        // for every body of that type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestConverter<>(gson, adapter);
    }

    private static final class RequestConverter<T> implements Converter<T, RequestBody> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        @SuppressWarnings("unchecked")
        RequestConverter(Gson gson, TypeAdapter<?> adapter) {
            this.gson = gson;
            this.adapter = (TypeAdapter<T>) adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // The writer encodes as UTF-8 to match the charset declared in MEDIA_TYPE.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the writer into the buffer; reading the bytes before this could give
            // a truncated body.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }

    private static final class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        ResponseConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                String text = value.string();
                // A blank body yields a null result instead of a parse error.
                if (text.trim().isEmpty()) {
                    return null;
                }
                JsonElement json = JsonParser.parseString(text);
                if (isEnvelope(type) && json.isJsonObject()) {
                    JsonObject obj = json.getAsJsonObject();
                    // A missing or non-primitive code counts as 0 and takes the failure path, so
                    // {"message":"x"} gives code 0; a non-numeric primitive such as "abc" throws
                    // and ends up as an IOException.
                    int code = obj.has("code") && obj.get("code").isJsonPrimitive() ? obj.get("code").getAsInt() : 0;
                    if (code != ApiResponse.CODE_SUCCESS) {
                        // The data field stays null, so a mismatched data shape such as "" or []
                        // is never handed to Gson.
                        ApiResponse<Object> resp = new ApiResponse<>();
                        resp.code = code;
                        if (obj.has("message") && obj.get("message").isJsonPrimitive()) {
                            resp.message = obj.get("message").getAsString();
                        }
                        @SuppressWarnings("unchecked") T t = (T) resp;
                        return t;
                    }
                }
                // Success envelopes and other types are read from the tree already parsed, so the
                // text is not parsed a second time.
                return gson.fromJson(json, type);
            } catch (RuntimeException e) {
                // Gson's syntax errors and other runtime failures, including a failed getAsInt,
                // are wrapped here.
                throw new IOException("Unable to parse response body", e);
            } finally {
                // The body is closed on every path, including the early returns and the error
                // path.
                value.close();
            }
        }

        private static boolean isEnvelope(Type type) {
            // For ApiResponse<User> the raw type is ApiResponse; the comparison uses ==, so a
            // subclass of ApiResponse does not count as an envelope.
            Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
            return raw == ApiResponse.class;
        }
    }
}
