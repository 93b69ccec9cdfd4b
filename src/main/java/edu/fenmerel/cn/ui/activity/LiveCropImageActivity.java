/*
 * Crops an image and returns it to the caller: initData decodes the "uri_image" Uri extra into a
 * bitmap, setContentView hands it to ClipRectImageLayout, and the submit button clips, resizes and
 * compresses the result. The cropped image is saved to a file, and its path goes back as a String
 * under the same "uri_image" key that carried a Uri on entry. A "type" extra of 2 switches the
 * title and hint to the two-code texts.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.view.ClipRectImageLayout;

import java.io.FileNotFoundException;

public class LiveCropImageActivity extends BaseMVPActivity {

    private ClipRectImageLayout mClipImage;
    private Bitmap mBitmap;
    private Uri mUriBitmap;
    private TextView mTvSubmit;
    private TextView mTvDescribe;
    private int mCropType;
    private TextView mTvTitle;

    @Override
    protected void initData() {
        mUriBitmap = getIntent().getParcelableExtra("uri_image");
        // A missing "type" extra yields 0, which keeps the layout's default title and hint.
        mCropType = getIntent().getIntExtra("type",0);
        if (mUriBitmap != null) {
            try {
                // If the Uri cannot be opened, the exception is only logged and mBitmap stays null
                // before it reaches setImageBitmap.
                mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUriBitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_crop_image;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mClipImage = findViewById(R.id.clip_image);
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDescribe = findViewById(R.id.tv_describe);
        mClipImage.setImageBitmap(mBitmap);
        if (mCropType == 2) {
            mTvTitle.setText(R.string.push_two_code);
            mTvDescribe.setText(R.string.live_cover_two_code_hint);
        }
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipped bitmap is resized to 500 by 500 and compressed, then saved under
                // "live" plus the current milliseconds, so each save gets its own name unless two
                // fall in the same millisecond.
                Bitmap bitmap1 = mClipImage.clipLive();
                Intent intent = new Intent();
                Bitmap newImage = FileUtils.getWidthBitmap(bitmap1, 500, 500);
                String urlCatchBitmap = FileUtils.CreateStringBill(FileUtils.compressImage(newImage), "live" + System.currentTimeMillis());
                intent.putExtra("uri_image", urlCatchBitmap);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

}
