/*
 * Switches one view among a loading animation, an info panel and the content inflated from XML,
 * using ViewFlipper child indexes 0, 1 and 2. init builds the two built-in children and reads the
 * default size and colors that InfoView needs; setAnmiId supplies the frame animation, and
 * updateAnimation starts or stops it as the shown child changes. showEmpty fills the info panel
 * before showing it, and a click on that panel is passed on to the listener set through
 * setonRefershListener.
 */
package com.gardetro.mylibrary.views.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description: 加载圈布局
 */

public class LoadingLayout extends ViewFlipper {

    /**
     * Edge length in pixels of the info image, also used as the resize target when loading it; set
     * to 180dp in init.
     */
    private int imageSize;
    /**
     * Sizes are handed to TextView.setTextSize, which reads them as sp.
     */
    private int primaryTextSize = 14;
    private int secondaryTextSize = 12;
    private int primaryTextColor;
    private int secondaryTextColor;
    private InfoView infoView;
    private AnimationContainer animationContainer;
    private View.OnClickListener refreshListener;
    private int animResId;
    /**
     * Null until setAnmiId is called; updateAnimation does nothing while it stays null.
     */
    private AnimationDrawable animationDrawable;

    public LoadingLayout(Context context) {
        super(context);
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // These values must be set before InfoView is built on the following lines, because its
        // constructor reads them straight away.
        imageSize = DisplayUtils.dp2px(getContext(), 180);
        primaryTextColor = 0xFF8A9199;
        secondaryTextColor = 0xFF888888;

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        animationContainer = new AnimationContainer(getContext());
        infoView = new InfoView(getContext());

        animationContainer.setLayoutParams(params);
        infoView.setLayoutParams(params);

        // Both children are inserted at index 0, so the animation container ends at index 0 and
        // the info view at 1, matching showLoading and showEmpty. Children inflated from layout XML
        // are added after these, starting at index 2.
        addView(infoView, 0);
        addView(animationContainer, 0);
    }


    public void setAnmiId(int id) {
        animResId = id;
        ImageView img = new ImageView(getContext());
        img.setBackgroundResource(id);
        // The cast needs the resource to be an animation-list; any other drawable type throws
        // ClassCastException here.
        animationDrawable = (AnimationDrawable) img.getBackground();
        // Each call adds another ImageView to the container, and only the newest one's animation
        // is then started and stopped.
        animationContainer.addView(img);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // hide every child except the last one
        for (int i = 0; i < getChildCount() - 1; i++)
            getChildAt(i).setVisibility(GONE);

        // The listener field is read when the click happens, so setonRefershListener may be called
        // before or after inflation.
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onClick(v);
                }
            }
        });
    }

    public void setonRefershListener(OnClickListener c) {
        refreshListener = c;
    }

    public void showLoading() {
        setDisplayedChild(0);
        updateAnimation(true);
    }

    /**
     * A null argument hides the matching image or text, so for example showEmpty(null, "No data",
     * null) shows just the primary line.
     */
    public void showEmpty(String imgUrl, String primaryText, String secondaryText) {
        infoView.bindInfo(imgUrl, primaryText, secondaryText);
        setDisplayedChild(1);
        updateAnimation(false);
    }

    /**
     * Shows the content: index 2, the first child added after the two built in init (the first
     * child from the layout XML).
     */
    public void showContent() {
        setDisplayedChild(2);
        updateAnimation(false);
    }


    /**
     * Keeps the animation running only while the loading child is shown; the isRunning checks
     * prevent a repeated start or stop.
     */
    private void updateAnimation(boolean isShow) {
        if (animationDrawable == null) {
            return;
        }
        if (isShow) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }


    /** 动画布局 */
    private class AnimationContainer extends LinearLayout {
        public AnimationContainer(Context context) {
            super(context);
            initLayout(context);
        }

        private void initLayout(Context context) {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
        }
    }

    /** 提示信息布局 */
    private class InfoView extends LinearLayout {
        private SimpleDraweeView image;
        private TextView primaryText;
        private TextView secondaryText;

        public InfoView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            image = new SimpleDraweeView(getContext());
            primaryText = new TextView(getContext());
            secondaryText = new TextView(getContext());

            // A square of imageSize pixels, with no extra rule on the image's aspect ratio.
            LayoutParams imageParams = new LayoutParams(imageSize, imageSize);

            image.setLayoutParams(imageParams);

            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;

            primaryText.setLayoutParams(textParams);
            secondaryText.setLayoutParams(textParams);

            primaryText.setTextSize(primaryTextSize);
            secondaryText.setTextSize(secondaryTextSize);

            primaryText.setTextColor(primaryTextColor);
            secondaryText.setTextColor(secondaryTextColor);

            addView(image);
            addView(primaryText);
            addView(secondaryText);
        }

        /**
         * Shows each part that has a value and hides each part that is null, so one call can fully
         * change what the panel shows.
         */
        private void bindInfo(String imgUrl, String pText, String secondText) {
            try {
                if (imgUrl == null) {
                    image.setVisibility(GONE);
                } else {
                    image.setVisibility(VISIBLE);
                    // The current controller is handed to the loader along with imageSize as the
                    // target width and height.
                    image.setController(FrescoImageLoader.loadImage(Uri.parse(imgUrl),
                            image.getController(), imageSize, imageSize));
                }
                if (pText == null) {
                    primaryText.setVisibility(GONE);
                } else {
                    primaryText.setVisibility(VISIBLE);
                    primaryText.setText(pText);
                }
                if (secondText == null) {
                    secondaryText.setVisibility(GONE);
                } else {
                    secondaryText.setVisibility(VISIBLE);
                    secondaryText.setText(secondText);
                }
            } catch (Exception e) {
                // A failure is only logged, so parts bound before it keep their new state and the
                // rest keep their old one.
                Log.d("LoadingLayout", "e = " + e.getMessage());
            }
        }
    }
}
