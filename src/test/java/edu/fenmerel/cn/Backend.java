/*
 * Static helpers the tests share. server hands out the one StubServer. login sends the same two
 * requests the code screen sends and stores the result the same way. await pumps the main looper
 * until a condition holds. The calls in login only work against the server, which is why login
 * calls server() first.
 */
package edu.fenmerel.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbetec.base.Common.ConstantUtils;

import java.util.function.BooleanSupplier;

import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.utils.MD5Util;
import stubserver.StubServer;

/** The stand-in backend for the tests, and waiting for work that a request posts back. */
public final class Backend {

    private Backend() {
    }

    /** The stand-in on the port of R.string.base_url, started once per test JVM. */
    public static StubServer server() {
        return StubServer.shared();
    }

    /**
     * Logs the phone in with the code the stand-in sent and stores the login as the code screen
     * does (user row, session), for tests of screens behind the login.
     */
    public static LoginInfo login(String phone) {
        // Called only for its side effect: the server is running before the first RetrofitFactory
        // request.
        server();
        RetrofitFactory.getInstance().API()
                .sendcode(phone, "MLOGIN", MD5Util.ObtainMD5String("yjyx_" + phone + "_smssign"), "86").blockingFirst();
        LoginInfo info = RetrofitFactory.getInstance().API()
                .login(phone, server().state().lastCode(phone, "MLOGIN"), 0).blockingFirst();
        // Keeps one user row, as WXEntryActivity does. The "hasSessionID" preference is not
        // written here; MineStart.start writes it.
        DBHelper.getInstance().getUserInfoDao().deleteAll();
        DBHelper.getInstance().getUserInfoDao().insert(info);
        ConstantUtils.SESSIONID = info.getSessionid();
        return info;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // The wait gives up after ten seconds of wall-clock time with an AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs main-thread work that request threads have posted, such as observer
            // callbacks. The short sleep lets those threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs work posted in the pass that made the condition true. With a
        // condition that is already true, as MineStart.mine uses, this is the only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
