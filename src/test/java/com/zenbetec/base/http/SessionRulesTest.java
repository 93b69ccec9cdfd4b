package com.zenbetec.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.view.LoginActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.ReponseInfo;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/** A4: a retcode 99 answer (on the network thread) logs the user out; BaseObserver maps connection errors to messages. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    private static Object convert(String json) throws Exception {
        Converter<ResponseBody, ?> converter = CustomGsonConverterFactory.create()
                .responseBodyConverter(ReponseInfo.class, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    @Test
    public void retcode99ForcesALogout() throws Exception {
        Activity open = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivityManager.getInstance().clearAll(); // the registry is process-wide: a fresh one
        LoginActivityManager.getInstance().add(0, open);
        List<Intent> music = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                music.add(intent);
            }
        }, new IntentFilter("music_action"));
        ConstantUtils.isShowBottom = true;

        List<Object> answer = new ArrayList<>();
        Thread network = new Thread(() -> { // the converter runs on the network thread
            try {
                answer.add(convert("{\"retcode\":99,\"msg\":\"gone\"}"));
            } catch (Exception e) {
                answer.add(e);
            }
        });
        network.start();
        network.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answer.size());
        assertNull(answer.get(0));
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());

        assertEquals("customer.action.here.mom", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(open.isFinishing());
        assertFalse(ConstantUtils.isShowBottom);
        assertEquals(1, music.size());
        assertFalse(music.get(0).getBooleanExtra("playState", true));
    }

    @Test
    public void otherAnswersAreParsed() throws Exception {
        ReponseInfo info = (ReponseInfo) convert("{\"retcode\":1,\"msg\":\"验证码错误\"}");
        assertEquals(1, info.getRetcode());
        assertEquals("验证码错误", info.getMsg());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void connectionErrorsBecomeMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Throwable> failures = new ArrayList<>();
        BaseObserver<String> observer = new BaseObserver<String>(activity, false, true, true) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(String s) {
            }

            @Override
            protected void onFailure(Throwable e) {
                failures.add(e);
            }
        };
        IllegalStateException other = new IllegalStateException("other");
        observer.onError(new ConnectException());
        observer.onError(new SocketTimeoutException());
        observer.onError(new UnknownHostException());
        observer.onError(other);

        assertEquals(activity.getString(R.string.no_connect_service), failures.get(0).getMessage());
        assertEquals(activity.getString(R.string.connect_out_time_re), failures.get(1).getMessage());
        assertEquals(activity.getString(R.string.un_know_error), failures.get(2).getMessage());
        assertSame(other, failures.get(3));
    }
}
