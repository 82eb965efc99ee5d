/*
 * Combines a zoomable photo view, a centred play button and a centred spinner in one frame for
 * previewing images and videos. The setters choose how the image is loaded: a single URI, or a
 * thumbnail followed by the original through the shared loader. Each setter installs a new
 * circular progress drawable where it sets one. The video setters show the play button and decide
 * what tapping it launches.
 */
package com.melrelor.cloudpublishapp.views.imageview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.VideoPlayActivity;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImagePreview extends FrameLayout{

    private PhotoDraweeView photoView;

    private SimpleDraweeView videoButton;

    /**
     * Hidden by default. Only showPhoto and setImageUrisWithLoading change its visibility, and it
     * stays as set until the next such call.
     */
    private ProgressBar progressBar;

    private int iconSize;

    public ImagePreview(Context context) {
        super(context);
        init();
    }

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImagePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        photoView = new PhotoDraweeView(getContext());
        photoView.getHierarchy().setPlaceholderImage(R.color.black1);
        addView(photoView);

        // The play button is twice this size, 48dp square, centred over the photo.
        iconSize = DisplayUtils.dp2px(getContext(), 24);
        videoButton = new SimpleDraweeView(getContext());
        LayoutParams p = new LayoutParams(iconSize * 2, iconSize * 2);
        p.gravity = Gravity.CENTER;
        videoButton.setLayoutParams(p);
        videoButton.getHierarchy().setPlaceholderImage(R.mipmap.display_paly);
        addView(videoButton);
        videoButton.setVisibility(View.GONE);

        progressBar = new ProgressBar(getContext());
        LayoutParams progressBarParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParam.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParam);
        addView(progressBar);
        progressBar.setVisibility(View.GONE);
    }

    public void setPhotoData(String thumUrl) {
        photoView.getHierarchy().setProgressBarImage(new CircleProgressDrawable());
        photoView.setPhotoUri(Uri.parse(thumUrl));
    }

    /**
     * Loads the thumbnail first, then swaps in the original, with a fresh circular progress
     * drawable as the load indicator.
     */
    public void setImageUris(String thumUrl, String oriUrl) {
        photoView.getHierarchy().setProgressBarImage(new CircleProgressDrawable());
        photoView.setController(FrescoImageLoader.loadThumbnailIntoPhotoView(photoView, Uri.parse(thumUrl), Uri.parse(oriUrl)));
    }

    public void showPhoto(String photoUrl, boolean showProgress) {
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        photoView.getHierarchy().setProgressBarImage(new CircleProgressDrawable());
        photoView.setPhotoUri(Uri.parse(photoUrl));
    }

    /**
     * Unlike the other image setters, this one keeps whatever progress drawable was set before.
     */
    public void setImageUrisWithLoading(String thumUrl, String oriUrl, boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        photoView.setController(FrescoImageLoader.loadThumbnailIntoPhotoView(photoView, Uri.parse(thumUrl), Uri.parse(oriUrl)));
    }

    /**
     * Shows the given URI as the still image. If showPlay is set, tapping the button asks the
     * system for any viewer of a local video file. When no app can handle it, the exception is
     * caught and a toast is shown instead.
     */
    public void setVideo(final Context context, final Uri originUri, final boolean showPlay, final String videoPath) {
        photoView.setPhotoUri(originUri);
        videoButton.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        videoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showPlay) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse("file://" + videoPath), "video/*");
                try{
                    context.startActivity(i);
                } catch (Exception e){
                    ToastUtils.show("没有默认播放器");
                }
            }
        });
    }

    public void setVideoPreview(final Context context, String thum, String video, final boolean showPlay) {
        // The original video path is captured before video is reassigned, so the play button still
        // opens the real video.
        final String videoPath = video;
        // When the play button is shown, the image loader gets the thumbnail for both URIs so it
        // never tries to decode the video as an image. For example, thum "a.jpg" and showPlay true
        // load a.jpg twice. With showPlay false, the loader gets a.jpg and then the video URL.
        video = showPlay ? (thum != null ? thum : "") : video;
        String showUrl = TextUtils.isEmpty(thum) ? video : thum;

        photoView.getHierarchy().setProgressBarImage(new CircleProgressDrawable());
        photoView.setController(FrescoImageLoader.loadThumbnailIntoPhotoView(photoView,
                Uri.parse(showUrl), Uri.parse(video)));
        videoButton.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        videoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showPlay) return;
                // Opens the in-app player instead of an external viewer, passing the path under
                // "mVideoPath".
                Intent i = new Intent(context, VideoPlayActivity.class);
                i.putExtra("mVideoPath", videoPath);
                context.startActivity(i);
            }
        });
    }
}
