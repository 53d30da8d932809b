package com.dranono.pay1distributor.UI.paymentgateway.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converter that first cleans the response text with clearJson. String bodies are returned
 * as the cleaned text; other types (JsonObject, JsonElement, beans) are parsed with Gson.
 */
public class CleanGsonConverter extends Converter.Factory {

    private final Gson gson = new Gson();
    private final GsonConverterFactory requestConverter = GsonConverterFactory.create(gson);

    public static CleanGsonConverter create() {
        return new CleanGsonConverter();
    }

    /**
     * Trims the text and drops a leading byte-order mark. A JSON document that arrives as JSON
     * string content (quoted, or with the quotes already cut off, its inner quotes escaped) is
     * unwrapped to the document. Any other text, plain JSON included, is returned unchanged.
     */
    public static String clearJson(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1).trim();
        }
        JsonElement parsed = parseStrict(text);
        if (parsed == null) {
            parsed = parseStrict("\"" + text + "\"");
        }
        if (parsed != null && parsed.isJsonPrimitive() && parsed.getAsJsonPrimitive().isString()) {
            String inner = parsed.getAsString().trim();
            JsonElement document = parseStrict(inner);
            if (document != null && (document.isJsonObject() || document.isJsonArray())) {
                return inner;
            }
        }
        return text;
    }

    private static JsonElement parseStrict(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? element : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String text = clearJson(body.string());
                if (type == String.class) {
                    return text;
                }
                return gson.fromJson(text, type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestConverter.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
