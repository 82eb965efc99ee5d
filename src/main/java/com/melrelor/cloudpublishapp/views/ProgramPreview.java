/*
 * Renders a scaled-down static preview of a program layout. showProgram fits the program canvas
 * inside the given screen area, keeping its aspect ratio, centers it, and adds one
 * SimpleDraweeView per window, placed with the same scale factor. The background is an image
 * loaded through FrescoImageLoader, or else a parsed color with a fixed grey default. Media
 * windows show their first item's thumbnail, and clock and weather windows show fixed placeholder
 * art. showProgram stores the scale, size and offsets in fields that addWindows then reads, so the
 * two must run in that order.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.program.templet.PictureItem;
import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;
import com.melrelor.cloudpublishapp.bean.program.templet.TempletWindow;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowChild;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowMultimedia;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowPicture;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowVideo;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramPreview extends RelativeLayout {

    /**
     * Grey used for the program container when the program defines neither a background picture
     * nor a background color.
     */
    public static final String DEFAULT_BACKGROUND_COLOR = "#ABABAB";
    /**
     * Ratio from program coordinates to preview pixels. showProgram sets it, and addWindows
     * applies it to every window's size and position.
     */
    private float scale;
    private int contentWidth;
    private int contentHeight;
    /**
     * When true, showProgram leaves this view's own background alone instead of applying the
     * preview frame drawable. Only setProgram changes this flag, so direct showProgram calls reuse
     * the last value.
     */
    private boolean transparent = false;
    private Map<String, String> windowTypeColors;
    private int offsetX;
    private int offsetY;

    public ProgramPreview(Context context) {
        super(context);
    }

    public ProgramPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initWindowColors() {
        windowTypeColors = new HashMap<>();
        windowTypeColors.put("VIDEO", "#0095d9");
        windowTypeColors.put("GALLERY", "#00b374");
        windowTypeColors.put("MULTIMEDIA", "#00b374");
        windowTypeColors.put("MARQUEE", "#00b374");
        windowTypeColors.put("DATATIME", "#00b374");
        windowTypeColors.put("WEATHER", "#00b374");
        windowTypeColors.put("WEBVIEW", "#00b374");
        windowTypeColors.put("PLACEHOLDER", "#00b374");
    }

    /**
     * Records the transparency choice before rendering, so showProgram reads the new value.
     */
    public void setProgram(ProgramXML programXML, int screenContentWidth, int screenContentHeight, boolean transparent) {
        this.transparent = transparent;
        showProgram(programXML, screenContentWidth, screenContentHeight);
    }

    public void showProgram(ProgramXML programXML, int screenContentWidth, int screenContentHeight) {
        // Clears the previous preview, so repeated calls replace the program container instead of
        // stacking a new one.
        removeAllViews();
        if (!transparent) {
            setBackgroundResource(R.drawable.bg_program_preview);
        }
        // With no program, only the frame background remains, and the scale and offset fields keep
        // their previous values.
        if (programXML == null) {
            return;
        }
        // Fit-inside scale, taken as the smaller of the two ratios. For example, a 1920x1080
        // program in a 960x720 area gives min(0.5, 0.667) = 0.5.
        this.scale = Math.min((float) screenContentWidth / programXML.getWidth(), (float) screenContentHeight / programXML.getHeight());
        // Two pixels come off each dimension. Continuing the example, 1920*0.5 = 960 and 1080*0.5
        // = 540, so the content is 958x538.
        this.contentWidth = (int) (programXML.getWidth() * scale) - 2;
        this.contentHeight = (int) (programXML.getHeight() * scale) - 2;
        // Centers the content inside the area. In the example, offsetX is (960-958)/2 = 1 and
        // offsetY is (720-538)/2 = 91.
        offsetX = (screenContentWidth - contentWidth) / 2;
        offsetY = (screenContentHeight - contentHeight) / 2;
        RelativeLayout programContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = createLayoutParams(contentWidth, contentHeight, offsetX, offsetY);
        programContainer.setLayoutParams(params);
        // A background picture takes priority. The color branch runs only when no picture string
        // is set.
        if (!TextUtils.isEmpty(programXML.getBackgroundPicture())) {
            SimpleDraweeView backgroundView = new SimpleDraweeView(getContext());
            // The background image sits at (0, 0) inside the container, because the container
            // already carries the centering offset.
            params = createLayoutParams(contentWidth, contentHeight, 0, 0);
            backgroundView.setLayoutParams(params);

            // The image is requested at the scaled content size, not at the program's full size.
            backgroundView.setController(FrescoImageLoader.loadImage(Uri.parse(programXML.getBackgroundPicture()), backgroundView.getController(), contentWidth, contentHeight));
            programContainer.addView(backgroundView);
        } else {
            if (!TextUtils.isEmpty(programXML.getBackgroundColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the program color must be in a form such as #RRGGBB.
                programContainer.setBackgroundColor(Color.parseColor(programXML.getBackgroundColor()));
            } else {
                programContainer.setBackgroundColor(Color.parseColor(DEFAULT_BACKGROUND_COLOR));
            }
        }
        addView(programContainer);
        // Windows are added after the background view, so they are drawn on top of it.
        addWindows(programContainer, programXML);
    }

    private void addWindows(RelativeLayout programContainer, ProgramXML programXML) {
        List<TempletWindow> windowList = programXML.getWindowList();
        for (TempletWindow templetWindow : windowList) {
            SimpleDraweeView windowView = new SimpleDraweeView(getContext());
            // Each window's size and position are scaled separately and truncated to int. Window x
            // and y are relative to the program origin, so they become margins inside the
            // container, not inside this view.
            int width = (int) (templetWindow.getWidth() * scale);
            int height = (int) (templetWindow.getHeight() * scale);
            int x = (int) (templetWindow.getX() * scale);
            int y = (int) (templetWindow.getY() * scale);
            LayoutParams params = createLayoutParams(width, height, x, y);
            windowView.setLayoutParams(params);
            // FIT_XY stretches the image to the window rectangle whatever its aspect ratio.
            windowView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            // Every window gets the same green fill, which shows behind placeholders and for
            // window types that have no image.
            windowView.setBackgroundColor(0xFF00B374);

            // Stays null for types without media and for empty media lists. In those cases no
            // image request is made.
            Uri loadUri = null;
            if ("VIDEO".equals(templetWindow.getWindowType())) {
                windowView.getHierarchy().setPlaceholderImage(R.mipmap.ic_program_default, ScalingUtils.ScaleType.FIT_XY);
                // The cast relies on a VIDEO window being a WindowVideo, and the GALLERY and
                // MULTIMEDIA casts below make the same assumption.
                WindowVideo windowVideo = (WindowVideo) templetWindow;
                List<WindowChild> videoList = windowVideo.getVideoList();
                if (videoList.size() > 0) {
                    // Prefers the first video's thumbnail and falls back to the video URL itself
                    // when no thumbnail is set.
                    loadUri = Uri.parse(videoList.get(0).getThumbnailUrl() != null ? videoList.get(0).getThumbnailUrl() : videoList.get(0).getUrl());
                }
            } else if ("GALLERY".equals(templetWindow.getWindowType())) {
                windowView.getHierarchy().setPlaceholderImage(R.mipmap.ic_program_default, ScalingUtils.ScaleType.FIT_XY);
                WindowPicture windowPicture = (WindowPicture) templetWindow;
                List<PictureItem> pictureList = windowPicture.getPictureList();
                if (pictureList.size() > 0) {
                    // Only the first picture of the gallery is shown.
                    loadUri = Uri.parse(pictureList.get(0).getThumbnailUrl());
                }
            } else if ("MULTIMEDIA".equals(templetWindow.getWindowType())) {
                windowView.getHierarchy().setPlaceholderImage(R.mipmap.ic_program_default, ScalingUtils.ScaleType.FIT_XY);
                WindowMultimedia windowMultimedia = (WindowMultimedia) templetWindow;
                List<PictureItem> materialList = windowMultimedia.getMaterialList();
                if (materialList.size() > 0) {
                    loadUri = Uri.parse(materialList.get(0).getThumbnailUrl());
                }
            } else if ("MARQUEE".equals(templetWindow.getWindowType())) {
                // 跑马灯
            } else if ("DATATIME".equals(templetWindow.getWindowType())) {
                // 时间
                windowView.getHierarchy().setPlaceholderImage(R.mipmap.pic_time, ScalingUtils.ScaleType.FIT_XY);
            } else if ("WEATHER".equals(templetWindow.getWindowType())) {
                // 天气
                windowView.getHierarchy().setPlaceholderImage(R.mipmap.pic_weather, ScalingUtils.ScaleType.FIT_XY);
            } else if ("WEBVIEW".equals(templetWindow.getWindowType())) {
                // 网页
            } else if ("PLACEHOLDER".equals(templetWindow.getWindowType())) {
                // 占位
            }

            // The thumbnail is requested at the window's scaled size. The placeholder set above
            // stays visible until the image arrives.
            if (loadUri != null) {
                windowView.setController(FrescoImageLoader.loadImage(loadUri, windowView.getController(), width, height));
            }
            programContainer.addView(windowView);
        }
    }

    /**
     * Positions a child by left and top margins only. Inside a RelativeLayout with no alignment
     * rules, that puts it at (x, y) from the parent's top-left corner.
     */
    private RelativeLayout.LayoutParams createLayoutParams(int width, int height, int x, int y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
