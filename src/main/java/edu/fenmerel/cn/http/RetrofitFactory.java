/*
 * Builds one OkHttp client and one APIFunction proxy lazily on the first getInstance call and
 * returns the same ones after that. Every request passes through an interceptor that copies the
 * current session string into the Cookie header, so a later change of ConstantUtils.SESSIONID
 * applies to the next calls without rebuilding the client.
 */
package edu.fenmerel.cn.http;

import android.text.TextUtils;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.CustomGsonConverterFactory;
import com.zenbetec.base.view.LoginActivityManager;

import java.util.concurrent.TimeUnit;

import edu.fenmerel.cn.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one Retrofit client of the app: base URL from the string setting base_url, the session
 * (ConstantUtils.SESSIONID, a cookie string) sent as Cookie on each call.
 */
public class RetrofitFactory {

    private static RetrofitFactory instance;

    private final APIFunction api;

    private RetrofitFactory(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    // Read per request, not when the client is built. When the value is empty or
                    // null, no Cookie is set; otherwise header() replaces any Cookie the request
                    // already had.
                    if (!TextUtils.isEmpty(ConstantUtils.SESSIONID)) {
                        request.header("Cookie", ConstantUtils.SESSIONID);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIFunction.class);
    }

    public static synchronized RetrofitFactory getInstance() {
        if (instance == null) {
            // Needs LoginActivityManager to already hold a context; the base URL is read once and
            // kept for the life of the instance.
            instance = new RetrofitFactory(LoginActivityManager.getInstance().getContext().getString(R.string.base_url));
        }
        return instance;
    }

    public APIFunction API() {
        return api;
    }
}
