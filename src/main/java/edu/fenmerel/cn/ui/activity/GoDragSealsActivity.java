/*
 * Shows one button that opens SignSealsH5Activity with the "url" extra and waits for a result.
 * When that screen reports success, this screen passes RESULT_OK back to its own caller and
 * closes; any other result leaves it open.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;

/*
* 去签约印章
* */
public class GoDragSealsActivity extends BaseMVPActivity {

    private String mUrl;
    /**
     * Request code that ties the launched sealing screen to the check in onActivityResult.
     */
    private static final int IS_DRAG=1001;
    private TextView mTvDragSeals;
    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mTvDragSeals = findViewById(R.id.tv_drag_seals);
        mTvDragSeals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(GoDragSealsActivity.this, SignSealsH5Activity.class)
                        .putExtra("url", mUrl),IS_DRAG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled sealing screen returns here
        // without finishing.
        if (resultCode==RESULT_OK&&requestCode==IS_DRAG){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drag_seals;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
