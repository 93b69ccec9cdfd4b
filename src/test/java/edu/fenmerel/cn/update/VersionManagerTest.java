package edu.fenmerel.cn.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CheckUpdateInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.view.UpdateAppPopwindow;
import stubserver.VersionApi;

/** M1: told about a newer version, its apk is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    private final VersionApi versions = VersionApi.of(Backend.server());

    @Before
    public void setUp() {
        // FileUtils fixes its folder when its class loads, for the app's lifetime; under Robolectric
        // each test has an app folder of its own
        FileUtils.SDCardPathRoot = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        FileUtils.rootCacheFolderPath = FileUtils.SDCardPathRoot + FileUtils.dir + File.separator + "cache";
    }

    @After
    public void tearDown() {
        versions.reset();
    }

    /** What MainActivity and SetingActivity do: checkupgrade, then the prompt when newer. */
    private static UpdateAppPopwindow checkForUpdate(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "checkupgrade");
        map.put("ostype", "0");
        map.put("currver", AppUtils.getVerName(activity));
        CheckUpdateInfo info = RetrofitFactory.getInstance().API().checkupgrade(map).blockingFirst();
        assertEquals(0, info.getRetcode());
        if (!AppUtils.needUpdateV2(AppUtils.getVerName(activity), info.getVersion())) {
            return null;
        }
        UpdateAppPopwindow pop = new UpdateAppPopwindow(activity);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        pop.setmContext(info.getDesc());
        pop.setForce(info.isForce());
        pop.setClickInterface(() -> new VersionManager(activity, json -> { }).update(info));
        return pop;
    }

    @Test
    public void aNewerVersionIsPromptedDownloadedAndInstalled() throws Exception {
        versions.publish("1.2.0", "新增学习报告", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateAppPopwindow pop = checkForUpdate(activity);
        assertTrue(pop.isShowing());
        assertEquals("新增学习报告", ((TextView) pop.getContentView().findViewById(R.id.tv_content)).getText().toString());

        pop.getContentView().findViewById(R.id.tv_update).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = VersionManager.getApkFile();
        assertArrayEquals(new URL(versions.downloadUrl()).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aVersionNotNewerShowsNothing() {
        versions.publish("1.0.0", "同一版本", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("1.0.0", AppUtils.getVerName(activity));
        assertNull(checkForUpdate(activity));
        PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertFalse(shown != null && shown.isShowing());
    }
}
