/*
 * Turns a VAST XML string into the VAST model in two steps: readElement walks the pull parser into
 * a JSON tree, then a Gson instance maps that tree onto the model classes. Because the tree
 * follows the XML's shape, a field can meet a lone value where it expects a list, or an object
 * where it expects text. The two adapter factories reshape those cases before Gson's own adapters
 * run. Empty input, a root other than VAST and any parse or mapping exception all yield null.
 */
package com.welsalin.ads.core.internal.creative.vast.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.creative.vast.model.VAST;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * VAST 文档解析：XML 先转成 JSON 树（属性为 "@名称"，带属性或子节点的元素文本为 "#text"，
 * 同名子节点为数组），再由 Gson 按模型的 SerializedName 读出。
 */
public class VastParser {
    private static final String TAG = "VastParser";
    private static final String ROOT = "VAST";
    private static final String TEXT = "#text";

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new SingleAsListFactory())
            .registerTypeAdapterFactory(new ElementTextFactory())
            .create();

    /**
     * @return the parsed document, or null when the xml is not a VAST document
     */
    public static VAST parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // nextTag skips the prolog and whitespace to the first element. A different root
            // returns null without an exception.
            if (parser.nextTag() != XmlPullParser.START_TAG || !ROOT.equals(parser.getName())) {
                return null;
            }
            return gson.fromJson(readElement(parser), VAST.class);
        } catch (Exception e) {
            // String.valueOf turns a null message into "null" for the log.
            LogUtil.d(TAG, String.valueOf(e.getMessage()));
            return null;
        }
    }

    // reads the element the parser stands on, up to its end tag
    private static JsonElement readElement(XmlPullParser parser) throws Exception {
        // Must be called with the parser on a START_TAG, and returns with it on the matching
        // END_TAG.
        JsonObject object = new JsonObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Attributes become string properties with an @ prefix, so width="640" becomes
            // "@width": "640".
            object.addProperty("@" + parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        // Child elements consume their own end tags in the recursive call, so the first END_TAG
        // seen here belongs to this element.
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                JsonElement child = readElement(parser);
                JsonElement existing = object.get(name);
                // The first child of a name is stored as is. A second child turns both into an
                // array, and later ones are appended, so two Impression children give an array
                // while one gives a plain string.
                if (existing == null) {
                    object.add(name, child);
                } else if (existing.isJsonArray()) {
                    existing.getAsJsonArray().add(child);
                } else {
                    JsonArray array = new JsonArray();
                    array.add(existing);
                    array.add(child);
                    object.add(name, array);
                }
            } else if (event == XmlPullParser.TEXT) {
                // next() reports CDATA sections as TEXT too, so their content joins the text.
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("unexpected end of document");
            }
        }
        String value = text.toString().trim();
        // An element with no attributes or children becomes a plain string, or JSON null when its
        // trimmed text is empty.
        if (object.size() == 0) {
            return value.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(value);
        }
        // Text beside attributes or children goes under "#text". Whitespace between child elements
        // trims to nothing and is dropped.
        if (!value.isEmpty()) {
            object.addProperty(TEXT, value);
        }
        return object;
    }

    // A list field may meet a single element
    private static class SingleAsListFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!List.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = elements.read(in);
                    // A single object or string is wrapped in a one-item array, while null and
                    // arrays pass through.
                    if (!element.isJsonArray() && !element.isJsonNull()) {
                        JsonArray array = new JsonArray();
                        array.add(element);
                        element = array;
                    }
                    return delegate.fromJsonTree(element);
                }
            };
        }
    }

    // A string field may meet an element that has attributes: its text is read;
    // a model field may meet an element that only has text: it becomes the model's "#text"
    private static class ElementTextFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Through the collection adapter this also covers list elements, so each entry of
            // List<String> Impression gets the same text extraction.
            final boolean isString = type.getRawType() == String.class;
            if (!isString && type.getRawType().getPackage() != VAST.class.getPackage()) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = elements.read(in);
                    if (isString && element.isJsonObject()) {
                        // A string field that meets an element with attributes takes its "#text".
                        // With no text, the field stays null.
                        element = element.getAsJsonObject().get(TEXT);
                    } else if (!isString && element.isJsonPrimitive()) {
                        // A model field that meets a bare string gets it as "#text", so
                        // <ClickTracking>url</ClickTracking> still fills value.
                        JsonObject object = new JsonObject();
                        object.add(TEXT, element);
                        element = object;
                    }
                    return element == null ? null : delegate.fromJsonTree(element);
                }
            };
        }
    }
}
