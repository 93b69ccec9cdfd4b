/*
 * Publishes a newer version on the backend's version API, starts MainActivity and follows the
 * update popup to the install intent. It checks that the downloaded apk has the same bytes the
 * download URL serves. setUp points FileUtils at this test's app folder before anything is
 * written. tearDown resets the published version and closes the app, so later tests see no update
 * prompt.
 */
package edu.fenmerel.cn.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.ui.activity.MainActivity;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.view.UpdateAppPopwindow;
import stubserver.VersionApi;

/** Told at the start about a newer version, its apk is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    /**
     * The version API is bound to the same backend server the app talks to.
     */
    private final VersionApi versions = VersionApi.of(Backend.server());

    @Before
    public void setUp() {
        // FileUtils fixes its folder when its class loads, for the app's lifetime; under Robolectric
        // each test has an app folder of its own
        FileUtils.SDCardPathRoot = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        // The cache path is derived from SDCardPathRoot, so it must be rebuilt after the root is
        // replaced.
        FileUtils.rootCacheFolderPath = FileUtils.SDCardPathRoot + FileUtils.dir + File.separator + "cache";
    }

    @After
    public void tearDown() {
        versions.reset();
        MineStart.close();
    }

    @Test
    public void aNewerVersionIsPromptedDownloadedAndInstalled() throws Exception {
        versions.publish("1.2.0", "新增学习报告", false);
        // Without this permission the app could not hand the apk to the package installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);

        MainActivity main = MineStart.main("13800138000");
        Backend.await(() -> Screens.latestPopup() instanceof UpdateAppPopwindow && Screens.latestPopup().isShowing());
        PopupWindow pop = Screens.latestPopup();
        assertEquals("新增学习报告", Screens.text(pop.getContentView(), R.id.tv_content));

        pop.getContentView().findViewById(R.id.tv_update).performClick();
        // peekNextStartedActivity only looks, so the wait does not consume the intent the next
        // line takes.
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = VersionManager.getApkFile();
        // The expected bytes are fetched straight from the download URL. Any truncated or altered
        // download therefore fails the comparison.
        assertArrayEquals(new URL(versions.downloadUrl()).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
    }
}
