/*
 * Checks the certificate screen for two users that MineStart.user creates at different levels:
 * level 3 gets a certificate image and level 0 gets a toast with no image. open() creates the
 * user, then logs in, then builds the screen, so the screen's request is made for a user at that
 * level.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;

/** An agent's authorization certificate, the image the backend names. */
@RunWith(RobolectricTestRunner.class)
public class CertificateAuthorityActivityTest {

    private static CertificateAuthorityActivity open(String phone, int level) {
        MineStart.user(phone, level, 0);
        Backend.login(phone);
        return Robolectric.buildActivity(CertificateAuthorityActivity.class).setup().get();
    }

    @Test
    public void anAgentSeesTheCertificateImage() {
        CertificateAuthorityActivity activity = open("13500135041", 3);
        ImageView cert = activity.findViewById(R.id.tv_certification);
        // The image loads asynchronously; the test passes once any drawable is set and asserts
        // nothing further about it.
        Backend.await(() -> cert.getDrawable() != null);
    }

    @Test
    public void aStudentIsToldWhyThereIsNone() {
        CertificateAuthorityActivity activity = open("13500135042", 0);
        // Waits for any toast first, so the text check below does not race the request.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还不是代理，暂无授权证书", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) activity.findViewById(R.id.tv_certification)).getDrawable());
    }
}
