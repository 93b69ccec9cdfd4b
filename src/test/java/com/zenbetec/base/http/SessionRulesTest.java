/*
 * Robolectric tests of the base HTTP layer. retcode99ForcesALogout runs a real pull on the Mine
 * tab against the shared server after ending the user's sessions, then checks the toast, the
 * screen started next, the bottom flag and the music stop broadcasts. otherAnswersAreParsed runs
 * CustomGsonConverterFactory directly on a JSON body. connectionErrorsBecomeMessages feeds errors
 * straight into a BaseObserver's onError. The first test uses the server's shared State and
 * MineStart's list of started screens, so it must call MineStart.close before it ends.
 */
package com.zenbetec.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbetec.base.Common.ConstantUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.ui.activity.MainActivity;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import stubserver.State;

/** A session ended elsewhere logs the user out at Mine's pull (retcode 99, on the network thread); BaseObserver maps connection errors to messages. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    /**
     * Builds the same body converter a ReponseInfo response passes through, with no annotations
     * and no Retrofit instance, so the conversion can be checked without a network.
     */
    private static Object convert(String json) throws Exception {
        Converter<ResponseBody, ?> converter = CustomGsonConverterFactory.create()
                .responseBodyConverter(ReponseInfo.class, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    @Test
    public void retcode99ForcesALogout() {
        // MineStart.user creates the user if needed, or resets an existing one, to level 0 without
        // live permission. Its mobile is then logged in and MainActivity is opened.
        MainActivity main = MineStart.start(MineStart.user("13600140099", 0, 0).mobile);
        View mine = MineStart.mine(main).getView();
        List<Intent> music = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // Collects every local "music_action" broadcast. The wait below expects exactly two, one
        // for each request of the pull.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                music.add(intent);
            }
        }, new IntentFilter("music_action"));
        State st = Backend.server().state();
        // Ending the sessions after login leaves the app holding a session id the server now
        // rejects.
        st.endSessionsOf(st.userByMobile("13600140099").id); // logged in on another device

        ((SmartRefreshLayout) mine.findViewById(R.id.refreshLayout)).autoRefresh(); // converted on the network thread
        // both requests of the pull (login, income) meet the ended session
        Backend.await(() -> music.size() == 2 && main.isFinishing());
        // Only the latest toast is read, so any message shown before it is not checked.
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next;
        // Screens started earlier are consumed and skipped; the loop stops at the first intent
        // with this action.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!"customer.action.here.mom".equals(next.getAction()));
        assertFalse(ConstantUtils.isShowBottom);
        for (Intent stop : music) {
            // The default of true makes a broadcast without the extra fail, so every broadcast
            // must carry playState false.
            assertFalse(stop.getBooleanExtra("playState", true));
        }
        // Destroys the MainActivity so that following tests do not meet it in MineStart's list.
        MineStart.close();
    }

    @Test
    public void otherAnswersAreParsed() throws Exception {
        // A retcode of 1, not 99, must come through as ordinary fields.
        ReponseInfo info = (ReponseInfo) convert("{\"retcode\":1,\"msg\":\"验证码错误\"}");
        assertEquals(1, info.getRetcode());
        assertEquals("验证码错误", info.getMsg());
        // A null next intent shows that converting this answer started no screen, unlike the
        // retcode 99 case.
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
        // The order of these calls sets the indexes checked below: 0 through 3.
        observer.onError(new ConnectException());
        observer.onError(new SocketTimeoutException());
        observer.onError(new UnknownHostException());
        observer.onError(other);

        // ConnectException maps to no_connect_service, SocketTimeoutException to
        // connect_out_time_re, and UnknownHostException to un_know_error.
        assertEquals(activity.getString(R.string.no_connect_service), failures.get(0).getMessage());
        assertEquals(activity.getString(R.string.connect_out_time_re), failures.get(1).getMessage());
        assertEquals(activity.getString(R.string.un_know_error), failures.get(2).getMessage());
        // Any other throwable reaches onFailure as the same object, not wrapped or copied into a
        // new message.
        assertSame(other, failures.get(3));
    }
}
