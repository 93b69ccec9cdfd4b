/*
 * Sends text, a single image, a webpage link with a thumbnail, a video or several images to
 * WeChat, either through the WeChat open SDK request API or through Android share intents. Callers
 * get the one shared instance from getInstance, build a ShareContent with one of the
 * getShareContent factories, and pass it with a scene code to shareByWebchat. shareByWebchat
 * checks that WeChat is installed and then dispatches on the content's share way. Text, picture
 * and webpage content go out as SendMessageToWX requests, while video and multiple pictures start
 * activities. The text, picture, video and pictures holders are cached in the instance and
 * overwritten by each factory call, so a holder returned earlier changes when the same factory
 * runs again.
 */
package edu.fenmerel.cn.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.zenbetec.base.http.ToastUtils;

import edu.fenmerel.cn.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: share
 */

public class ShareUtils {

    /**
     * Share-way codes returned by each ShareContent subclass's getShareWay and switched on in
     * shareByWebchat; a value outside 1 to 5 matches no case there.
     */
    public final static int WECHAT_SHARE_WAY_TEXT = 1;
    public final static int WECHAT_SHARE_WAY_PICTURE = 2;
    public final static int WECHAT_SHARE_WAY_WEBPAGE = 3;
    public final static int WECHAT_SHARE_WAY_VIDEO = 4;
    public final static int WECHAT_SHARE_WAY_PICTURES = 5;

    /**
     * Scene codes copied into req.scene; 0 also makes shareVideo and sharePictures name the WeChat
     * share activity as the intent component, and any other value leaves the component unset.
     */
    public final static int WECHAT_SHARE_TYPE_FRENDS = 1;
    public final static int WECHAT_SHARE_TYPE_TALK = 0;
    private static ShareUtils mInstance;

    /**
     * SDK handle created and registered in the constructor; the text, picture and webpage paths
     * send through it, and shareByWebchat uses it for the install check.
     */
    private IWXAPI mWXApi;

    //缩小的尺寸
    private static final int THUMB_SIZE = 150;
    private ShareContent mShareContentText;

    private ShareContent mShareContentPicture;
    private ShareContent mShareContentVideo;

    private ShareContent mShareContentPictures;
    private Context mContext;

    private ShareContent mShareContentWebpag;

    /**
     * Private, so the only way in is getInstance, which runs this once.
     */
    private ShareUtils(Context context) {
        mContext = context;
        initWechatShare(context);
    }


    /**
     * Builds the instance on the first call only; the context given to later calls is ignored, so
     * toasts and activity starts always use the first caller's Context.
     */
    public static ShareUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareUtils(context);
        }

        return mInstance;
    }


    /**
     * Creates the SDK API object when it is absent, then registers the app id; registration runs
     * whether or not the object already existed.
     */
    private void initWechatShare(Context context) {

        // 注册微信
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");

    }




    /**
     *
     * @param content
     * @param sceneSession Session 好友   Timeline 朋友圈
     */
    public void shareByWebchat(ShareContent content, int sceneSession) {
        // Returns after a toast when WeChat is not installed, so no content is dispatched in that
        // case.
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShort(mContext, R.string.no_weixin);
            return;
        }


        // The share way comes from the concrete ShareContent subclass; an unknown value falls
        // through the switch and nothing is sent.
        switch (content.getShareWay()) {
            case WECHAT_SHARE_WAY_TEXT:
                shareText(content,sceneSession);
                break;

            case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(content,sceneSession);
                break;

            case WECHAT_SHARE_WAY_WEBPAGE:
                shareWebPage(content,sceneSession);
                break;

            case WECHAT_SHARE_WAY_VIDEO:
                shareVideo(content,sceneSession);
                break;
            case WECHAT_SHARE_WAY_PICTURES:
                sharePictures(content,sceneSession);
                break;

        }
    }

    /**
     * Reuses one text holder: the first call creates it, and every call then sets the new text, so
     * all callers share the latest string.
     */
    public ShareContent getShareContentText(String content) {
        if(mShareContentText==null){
            mShareContentText = new ShareContentText(content);
        }
        mShareContentText.setContent(content);
        return mShareContentText;
    }

    /**
     * Same reuse as the text holder, except the first call sets the bitmap through the constructor
     * and later calls go through setPictureResource.
     */
    public ShareContent getShareContentPicture(Bitmap resource) {
        if(mShareContentPicture==null){
            mShareContentPicture = new ShareContentPicture(resource);
        }else {
        mShareContentPicture.setPictureResource(resource);
        }
        return mShareContentPicture;
    }

    /**
     * Unlike the other factories, this builds a new webpage holder on every call, so holders
     * returned earlier are not changed.
     */
    public ShareContent getShareContentWebpag(String title, String content, String url, Bitmap resource) {
        return new ShareContentWebpage(title,content,url,resource);
    }

    /**
     * Reuses one multi-picture holder and replaces its path list on every call.
     */
    public ShareContent getShareContentPictures(List<String> uris) {
        if(mShareContentPictures==null){
            mShareContentPictures = new ShareContentPictures(uris);
        }
        mShareContentPictures.setUris(uris);
        return mShareContentPictures;
    }

    /**
     * Reuses one video holder; later calls update the URL and content but keep the title from the
     * first call, since this path sets no title.
     */
    public ShareContent getShareContentVideo(String url, String content,String title) {
        if(mShareContentVideo==null){
            mShareContentVideo = new ShareContentVideo(url,content,title);
        }
        mShareContentVideo.setURL(url);
        mShareContentVideo.setContent(content);
        return mShareContentVideo;
    }

    //分享文本
    private void shareText(ShareContent content,int sceneSession) {
        // 初始化一个WXTextObject对象，填写分享的文本内容
        String text = content.getContent();
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text fills both the text object and the message description.
        msg.description = text;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the type prefix plus the current time in milliseconds, which keeps each
        // request's transaction distinct.
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = sceneSession;
        // 调用api接口，发送数据到微信
        mWXApi.sendReq(req);
    }

    //分享图片
    private void sharePicture(ShareContent content,int sceneSession) {
        // The bitmap goes into WXImageObject as it is, and no thumbnail is set, unlike the webpage
        // path.
        WXImageObject imgObj = new WXImageObject(content.getPictureResource());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = sceneSession;
        // 调用api接口，发送数据到微信
        mWXApi.sendReq(req);
    };

    //分享网页
    private void shareWebPage(ShareContent content,int sceneSession) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =content.getTitle();
        msg.description = content.getContent();
        // A missing picture only shows a toast, and the request below is still sent without
        // thumbData. A 150x150 bitmap is encoded as it is; any other size, say 300x200, is first
        // scaled to 150x150 regardless of its aspect ratio.
        if(content.getPictureResource()==null){
            Toast.makeText(mContext,"图片不能为空",Toast.LENGTH_SHORT).show();
        }else if(content.getPictureResource().getWidth()==THUMB_SIZE&&content.getPictureResource().getHeight()==THUMB_SIZE){//当大小合适时按原图发送
            msg.thumbData = BitmapUtils.bmpToByteArray(content.getPictureResource(), false);
        }else {
            Bitmap bmp = Bitmap.createScaledBitmap(content.getPictureResource(), THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData =BitmapUtils.bmpToByteArray(bmp, false);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = sceneSession;
        mWXApi.sendReq(req);

    }

    //分享视频
    private void shareVideo(ShareContent content,int sceneSession) {
        // Video goes through an ACTION_SEND intent rather than the SDK request API, and the file
        // is passed as a stream Uri.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity Context, such as the
        // one kept by getInstance.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        if(sceneSession==0)
        share.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI"));

        share.setType("video/*");
        // FileUtil.getUriFromPath turns the content URL into the Uri, and the same call is
        // repeated for the permission grants below.
        share.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromPath(content.getURL()));
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        // On API 19 and lower, each package whose activity can resolve the intent is also granted
        // read access to the Uri through grantUriPermission, in addition to the intent flag.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, FileUtil.getUriFromPath(content.getURL()), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        mContext.startActivity(share);

    }


    // 分享多张图
    private void sharePictures(ShareContent content,int sceneSession) {
      //多张图片分享
        Intent intent = new Intent();
        ArrayList<Uri> imageUris = new ArrayList<>();
        for(String uri:content.getUris()){
            try {
                if(mContext.getApplicationInfo().targetSdkVersion>=Build.VERSION_CODES.N&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    // insertImage copies the file into the gallery under the file name plus the
                    // current millis. A null result skips that image, and a FileNotFoundException
                    // is logged before the loop moves on, so an all-failed list still starts the
                    // chooser with no streams.
                    String inserted = MediaStore.Images.Media.insertImage(mContext.getContentResolver()
                            , new File(uri).getAbsolutePath(), new File(uri).getName() + System.currentTimeMillis(), null);
                    if (inserted != null) {
                        imageUris.add(Uri.parse(inserted));
                    }
                }else {
                    imageUris.add(Uri.fromFile(new File(uri)));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Scene 0 names the WeChat share activity, as in shareVideo.
        if(sceneSession==0)
        intent.setComponent( new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // The intent is wrapped in a system chooser, and the chooser also needs
        // FLAG_ACTIVITY_NEW_TASK because it starts from the stored Context.
        Intent chooser = Intent.createChooser(intent, "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }



    /**
     * Appends the current millis to type, so "webpage" gives "webpage" followed by the millis
     * digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }





    //分享内容 抽象类
    public abstract class ShareContent{
        /**
         * The private constructor limits subclasses to the ones nested here. Being an inner class,
         * each holder needs an enclosing ShareUtils, which the factories supply. Each subclass
         * fills only the members its share way reads; the others return null and their setters do
         * nothing.
         */
        private ShareContent() {}
        protected abstract String getTitle();
        protected abstract String getContent();
        protected abstract Bitmap getPictureResource();
        protected abstract void setPictureResource(Bitmap resource);
        protected abstract String getURL();
        protected abstract void setURL(String url);
        protected abstract int getShareWay();
        protected abstract List<String> getUris();
        protected abstract void setUris(List<String> uris);
        protected abstract void setContent(String content);
    }

    //文本
    public class ShareContentText extends ShareContent{
       /**
        * Text holder: only the content getter and setter are live, and title, picture, URL and
        * paths read as null.
        */
       private String content;


        public ShareContentText(String content) {
            this.content = content;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected Bitmap getPictureResource() {
            return null;
        }

        @Override
        protected void setPictureResource(Bitmap resource) {

        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected void setURL(String url) {

        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_TEXT;
        }

        @Override
        protected List<String> getUris() {
            return null;
        }

        @Override
        protected void setUris(List<String> uris) {

        }

        @Override
        protected void setContent(String content) {
            this.content = content;
        }
    }

    //图
    public class ShareContentPicture extends ShareContent{
        /**
         * Picture holder: only the bitmap is stored and replaceable; getContent returns null,
         * which sharePicture never reads.
         */
        private Bitmap pictureResource;


        public ShareContentPicture(Bitmap resource) {
            this.pictureResource = resource;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected Bitmap getPictureResource() {
            return pictureResource;
        }

        @Override
        protected void setPictureResource(Bitmap pictureResource) {
            this.pictureResource = pictureResource;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected void setURL(String url) {

        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_PICTURE;
        }

        @Override
        protected List<String> getUris() {
            return null;
        }

        @Override
        protected void setUris(List<String> uris) {

        }

        @Override
        protected void setContent(String content) {

        }

    }

    //网页
    public class ShareContentWebpage extends ShareContent{
        /**
         * Webpage holder: setContent and setURL do nothing, so the text and URL stay as given to
         * the constructor, and only the bitmap can be replaced.
         */
        private String title;
        private String content;
        private String url;
        private Bitmap pictureResource;


        public ShareContentWebpage(String title, String content, String url, Bitmap resource) {
            this.title = title;
            this.content =content;
            this.url = url;
            this.pictureResource = resource;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected Bitmap getPictureResource() {
            return pictureResource;
        }

        @Override
        protected void setPictureResource(Bitmap pictureResource) {
            this.pictureResource = pictureResource;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected void setURL(String url) {

        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_WEBPAGE;
        }

        @Override
        protected List<String> getUris() {
            return null;
        }

        @Override
        protected void setUris(List<String> uris) {

        }

        @Override
        protected void setContent(String content) {

        }

    }


    //视频
    public class ShareContentVideo extends ShareContent{
        /**
         * Video holder: the URL and content can be updated, but the title only through the
         * constructor; there is no picture because shareVideo sends the file by Uri.
         */
        private String url;
        private String content;
        private String title;

        public ShareContentVideo(String url,String content, String title) {
            this.url = url;
            this.content = content;
            this.title = title;
        }


        @Override
        protected String getContent() {
            return this.content;
        }

        @Override
        protected void setContent(String content) {
            this.content = content;
        }

        @Override
        protected String getTitle() {
            return title;
        }


        @Override
        protected Bitmap getPictureResource() {
            return null;
        }

        @Override
        protected void setPictureResource(Bitmap pictureResource) {

        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected void setURL(String url) {
          this.url = url;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_VIDEO;
        }

        @Override
        protected List<String> getUris() {
            return null;
        }

        @Override
        protected void setUris(List<String> uris) {

        }
    }


    //多张图片
    public class ShareContentPictures extends ShareContent{

        /**
         * Multi-picture holder: the path list is stored as the reference passed in and read by
         * sharePictures, and every other getter returns null.
         */
        private List<String> uris;

        public ShareContentPictures(List<String> uris) {
            this.uris = uris;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected Bitmap getPictureResource() {
            return null;
        }

        @Override
        protected void setPictureResource(Bitmap pictureResource) {
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected void setURL(String url) {
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_PICTURES;
        }


        @Override
        protected List<String> getUris() {
            return uris;
        }

        @Override
        protected void setUris(List<String> uris) {
            this.uris = uris;
        }


        @Override
        protected void setContent(String content) {

        }


    }
}
