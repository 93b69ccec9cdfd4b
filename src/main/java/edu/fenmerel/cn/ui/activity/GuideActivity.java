/*
 * Shows four full-screen guide images in a ViewPager and stores the "hasGuide" flag in shared
 * preferences as soon as data init runs. Only the last image reacts to taps: it opens the login
 * screen and finishes this one, so back navigation does not return to the guide.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbetec.base.mvp.BaseActivity;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.GuidePagerAdatper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/*
* 引导页
* */
public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;

    @Override
    protected void initData() {
        // The flag is written on entry, not on completion, so leaving midway through the guide
        // still counts as having seen it.
        SPUtil.put(this, "hasGuide", true);
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mViewPager = findViewById(R.id.in_viewpager);
        List<View> viewList = new ArrayList<>();
        // One MATCH_PARENT params object is shared by all four images, so each one fills its page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView iv_guide_1 = new ImageView(this);
        ImageView iv_guide_2 = new ImageView(this);
        ImageView iv_guide_3 = new ImageView(this);
        ImageView iv_guide_4 = new ImageView(this);
        iv_guide_1.setLayoutParams(params);
        iv_guide_2.setLayoutParams(params);
        iv_guide_3.setLayoutParams(params);
        iv_guide_4.setLayoutParams(params);
        iv_guide_1.setImageResource(R.mipmap.bg_guide_1);
        iv_guide_2.setImageResource(R.mipmap.bg_guide_2);
        iv_guide_3.setImageResource(R.mipmap.bg_guide_3);
        iv_guide_4.setImageResource(R.mipmap.bg_guide_4);
        // CENTER_CROP fills the page and crops the edges where the image and screen aspect ratios
        // differ.
        iv_guide_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_guide_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_guide_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_guide_4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewList.add(iv_guide_1);
        viewList.add(iv_guide_2);
        viewList.add(iv_guide_3);
        viewList.add(iv_guide_4);
        // Pages follow the list order, so the fourth image is the last page.
        GuidePagerAdatper pagerAdatper = new GuidePagerAdatper(viewList);
        mViewPager.setAdapter(pagerAdatper);
        // Only the last page is clickable; finish() removes the guide from the back stack after
        // login opens.
        iv_guide_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    private void openGallery() {
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission),
                R.string.permission_yes, R.string.permission_no, 1,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
