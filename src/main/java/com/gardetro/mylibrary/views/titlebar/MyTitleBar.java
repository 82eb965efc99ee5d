/*
 * Title bar with a left button, a centred title and optional subtitle, and two right-hand buttons,
 * inflated from R.layout.view_titlebar into this RelativeLayout. initView finds the child views,
 * routes clicks on the three ripple buttons to one TitleBarClickListener, then applies title,
 * right text or icon, and right visibility from XML attributes. Each right button uses a
 * ViewFlipper whose child 0 is the text and child 1 the image, and the public setters pick which
 * one shows. The left side swaps between the back image and the left text by toggling their
 * visibility.
 */
package com.gardetro.mylibrary.views.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.balysv.materialripple.MaterialRippleLayout;
import com.gardetro.mylibrary.R;

public class MyTitleBar extends RelativeLayout {

    private MaterialRippleLayout leftButton;
    private TextView leftText;
    private TextView titleText;
    private TextView titleBottomText;
    private MaterialRippleLayout rightButton;
    private TextView rightText;
    private ViewFlipper rightFlipper;
    private ImageView rightImage;
    private ImageView backImage;
    private View divider;
    /**
     * Read only when a button is clicked, so it may be set at any time; clicks before that do
     * nothing.
     */
    private TitleBarClickListener listener;
    private MaterialRippleLayout rightButton2;
    private TextView rightText2;
    private ViewFlipper rightFlipper2;
    private ImageView rightImage2;

    private RelativeLayout rootLayout;

    public MyTitleBar(Context context) {
        super(context);
        initView(null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MyTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so the lookups below search the title bar itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_titlebar, this);
        rootLayout = view.findViewById(R.id.rl_titlebar);

        leftButton = view.findViewById(R.id.mrl_title_left);
        rightButton = view.findViewById(R.id.mrl_title_right);
        rightButton2 = view.findViewById(R.id.mrl_title_right2);

        leftText = view.findViewById(R.id.tv_title_left);
        titleText = view.findViewById(R.id.tv_title_middle);
        titleBottomText = view.findViewById(R.id.tv_title_middle2);
        rightText = view.findViewById(R.id.tv_title_right);
        rightText2 = view.findViewById(R.id.tv_title_right2);

        rightFlipper = view.findViewById(R.id.vf_title_right);
        rightFlipper2 = view.findViewById(R.id.vf_title_right2);

        rightImage = view.findViewById(R.id.iv_title_right);
        rightImage2 = view.findViewById(R.id.iv_title_right2);
        backImage = view.findViewById(R.id.iv_title_back);
        divider = view.findViewById(R.id.view_title_divide);

        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

        rightButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRight2Click();
                }
            }
        });

        // Built from code with no attributes, the bar keeps the layout's defaults.
        if (attributeSet == null) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.MyTitleBar);
        String title = a.getString(R.styleable.MyTitleBar_title);
        String rightTitle = a.getString(R.styleable.MyTitleBar_rightText);
        // ic_launcher is the default and so stands for "no icon given"; passing exactly that
        // resource in XML is treated the same as passing none.
        int rightIcon = a.getResourceId(R.styleable.MyTitleBar_rightIcon, R.mipmap.ic_launcher);
        boolean rightVisible = a.getBoolean(R.styleable.MyTitleBar_rightVisibility, true);

        if (title != null) {
            titleText.setText(title);
        }
        // An icon takes priority over right text: if both are set, the flipper shows the image and
        // the text is never applied.
        if (R.mipmap.ic_launcher != rightIcon) {
            rightFlipper.setDisplayedChild(1);
            rightImage.setImageResource(rightIcon);
        } else if (rightTitle != null) {
            rightText.setText(rightTitle);
        }
        if (!rightVisible) {
            rightButton.setVisibility(View.GONE);
        }
        // The TypedArray is recycled after the last read; reading it after this is not allowed.
        a.recycle();
    }


    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleBottom(String title) {
        titleBottomText.setText(title);
        // The subtitle stays hidden until this is first called.
        titleBottomText.setVisibility(View.VISIBLE);
    }

    public void setBackImgResId(int resId) {
        backImage.setImageResource(resId);
    }

    public void setTitleRight(String title) {
        rightFlipper.setDisplayedChild(0);
        rightText.setText(title);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the image child of the first right flipper, clears its text and makes the button
     * visible.
     */
    public void setTitleRight(int imgId) {
        rightFlipper.setDisplayedChild(1);
        rightImage.setImageResource(imgId);
        rightText.setText("");
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * The second right button has only this image setter; its text child is just cleared.
     */
    public void setTitleRight2(int imgId) {
        rightFlipper2.setDisplayedChild(1);
        rightImage2.setImageResource(imgId);
        rightText2.setText("");
        rightButton2.setVisibility(View.VISIBLE);
    }

    public void showBackIcon() {
        backImage.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
    }

    public void setTitleLeft(int imgId) {
        backImage.setImageResource(imgId);
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the left side from the back image to the text if the text is hidden; size is read
     * as sp by setTextSize.
     */
    public void setLeftTitle(String title, int size, int color) {
        if (leftText.getVisibility() == View.GONE) {
            backImage.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
        }
        leftText.setText(title);
        leftText.setTextSize(size);
        leftText.setTextColor(color);
    }

    public void setTitleLeft(String title) {
        if (leftText.getVisibility() == View.GONE) {
            backImage.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
        }
        leftText.setText(title);
    }

    /**
     * The added view becomes the last child and is shown, so a later setTitleRight moves back to
     * child 0 or 1 without removing it.
     */
    public void setRightView(View rightView) {
        rightFlipper.addView(rightView);
        rightFlipper.setDisplayedChild(rightFlipper.getChildCount() - 1);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightVisibility(int visible) {
        rightButton.setVisibility(visible);
    }

    public void setRight2Visibility(int visibility) {
        rightButton2.setVisibility(visibility);
    }


    /**
     * Paints the inner root layout instead of this view, so the bar's own background stays as it
     * was.
     */
    @Override
    public void setBackgroundColor(int backColor) {
        rootLayout.setBackgroundColor(backColor);
    }

    /**
     * 设置标题栏文字颜色
     */
    public void setTitleColors(int titleColor, int titleBottomColor, int rightTextColor) {
        // rightTextColor applies only to the first right-hand text.
        titleText.setTextColor(titleColor);
        titleBottomText.setTextColor(titleBottomColor);
        rightText.setTextColor(rightTextColor);
    }

    public void setTextRightColor(int textColor) {
        rightText.setTextColor(textColor);
    }

    /**
     * The color is applied only when showing; hiding leaves the previous color in place for the
     * next show.
     */
    public void setDividerVisible(boolean visible, int color) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
            divider.setBackgroundColor(color);
    }

    public void setTitleBarClickListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the left button and the two right buttons, one method each.
     */
    public interface TitleBarClickListener {
        void onLeftClick();

        void onRightClick();

        void onRight2Click();
    }
}
