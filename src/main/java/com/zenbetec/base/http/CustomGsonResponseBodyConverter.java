/*
 * Retrofit converter that reads the whole response body as a string, checks its retcode field, and
 * only then parses it with Gson. When retcode is 99 it starts the activity for a custom action,
 * shows a toast, broadcasts music_action with playState false, calls clearAll on
 * LoginActivityManager, and returns null instead of a parsed object. Any other body, including one
 * that is not a JSON object, is decoded by the TypeAdapter from the string already read. The body
 * is closed on every path.
 */
package com.zenbetec.base.http;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.R;
import com.zenbetec.base.view.LoginActivityManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }


    @Override
    public T convert(ResponseBody body) throws IOException {

        try {
            String response = body.string();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unparseable bodies and bodies without an integer retcode both give -1 and fall
            // through to normal parsing; for example, a JSON array body fails JSONObject and still
            // goes to the adapter.
            int retcode = jsonObject != null ? jsonObject.optInt("retcode", -1) : -1;

            if (retcode == 99) {
                ConstantUtils.isShowBottom = false;
                Intent intent = new Intent();
                intent.setAction("customer.action.here.mom");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LoginActivityManager.getInstance().getContext().startActivity(intent);
                ToastUtils.showShort(LoginActivityManager.getInstance().getContext(),
                        R.string.your_account_login);

                LocalBroadcastManager.getInstance(LoginActivityManager.getInstance().getContext())
                        .sendBroadcast(new Intent("music_action").putExtra("playState", false));

                LoginActivityManager.getInstance().clearAll();

                // Callers receive null in this case rather than an exception.
                return null;
            } else {
                MediaType mediaType = body.contentType();
                Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;
                // body.string() has already consumed the stream, so parsing re-reads the content
                // from the bytes of that string.
                ByteArrayInputStream bis = new ByteArrayInputStream(response.getBytes());
                JsonReader jsonReader = gson.newJsonReader(new InputStreamReader(bis, charset));
                T result = adapter.read(jsonReader);
                // Trailing content after the first JSON value is rejected; for example, two
                // objects back to back throw JsonIOException.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            }
        } finally {
            body.close();
        }
    }
}
