/*
 * Builds a login-form field from XML attributes: an icon beside a text box, inside a container
 * that can take one extra view on its right. initView reads the icon, hint, input-type code and
 * length limit once and applies them. setInputStatus then switches the whole field between a
 * highlighted editing look and a compact centred look. A view passed to setRightView starts
 * hidden, and only setInputStatus(true) shows it.
 */
package com.melrelor.cloudpublishapp.views.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 含头像图片和输入文本框的view
 */
public class EditTextIcon extends LinearLayout implements View.OnFocusChangeListener {
    //默认头像
    private int iconResId;
    //文本框输入的文本类型
    private String inputType;
    /**
     * Matched against the input_type attribute string in initView; "1" or no attribute means plain
     * text, and "2" means a masked password.
     */
    private String textTypeCode = "1";
    private String passwordTypeCode = "2";
    private String phoneTypeCode = "3";
    String charset = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    //整个view的容器
    private LinearLayout iconContainer;
    //头像
    private SimpleDraweeView iconView;
    //文本框
    private EditText editText;
    //右边的view
    private View rightView;

    private SimpleDraweeView endIcon;

    //文本框是否获取焦点
    private boolean focusState = false;
    //文本框输入状态
    private boolean inputStatus = false;

    /**
     * Without an AttributeSet, initView returns at once, so no layout is inflated and
     * iconContainer, iconView and editText stay null.
     */
    public EditTextIcon(Context context) {
        super(context);
        initView(null);
    }

    public EditTextIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public EditTextIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * All attributes are read before the TypedArray is recycled, since it must not be used
     * afterwards. Inflating with this as root attaches view_edittext_icon's views as children of
     * this layout.
     */
    private void initView(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String hint =null;
        int maxLength = 0;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextIcon);
        iconResId = typedArray.getResourceId(R.styleable.EditTextIcon_icon_src, R.mipmap.ic_phone_n);
        hint = typedArray.getString(R.styleable.EditTextIcon_input_hint);
        inputType = typedArray.getString(R.styleable.EditTextIcon_input_type);
        // 0 is both the default and the "no limit" value tested below.
        maxLength = typedArray.getInteger(R.styleable.EditTextIcon_max_length,0);
        typedArray.recycle();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edittext_icon,this);
        iconContainer = view.findViewById(R.id.ll_eticon);
        iconView = view.findViewById(R.id.sdv_eticon);
        editText = view.findViewById(R.id.et_eticon);

        editText.setOnFocusChangeListener(this);
            // Fresco loads local resources through a res URI whose path is the resource id, so the
            // int id is appended as text.
            iconView.setImageURI(Uri.parse("res://app.example/" + iconResId));
        if (hint != null) {
            editText.setHint(hint);
        }
        // The codes are distinct, so at most one of the three checks applies an input type.
        if (inputType==null || inputType.equals(textTypeCode))
        {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Code "3" gives the phone keypad; a code that matches none of the three leaves the
        // layout's own input type.
        if (inputType != null && inputType.equals(phoneTypeCode)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // The password variation only changes the keyboard; the transformation method is what
        // masks the shown characters.
        if (inputType != null && inputType.equals(passwordTypeCode)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // setFilters replaces any filters from the layout; for example, max_length 11 admits at
        // most 11 characters.
        if (maxLength!=0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
    }

    /**
     * true shows the highlighted background, the icon and the right view, and left-aligns the
     * text; false hides both views and centres the text.
     */
    public void setInputStatus(boolean inputStatus) {
        this.inputStatus = inputStatus;
        iconContainer.setBackgroundResource(inputStatus ? R.mipmap.bg_signtxt_h : R.mipmap.bg_signtxt_n);
        iconView.setVisibility(inputStatus ? VISIBLE : GONE);
        editText.setGravity(inputStatus ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER);
        if (rightView != null) {
            rightView.setVisibility(inputStatus ? VISIBLE : GONE);
        }
        if (!inputStatus) {
            iconContainer.setFocusable(true);
            iconContainer.setFocusableInTouchMode(true);
        }
    }
    public void setText(String text){
        editText.setText(text);
    }

    public String getText(){
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHintText(String hint){
        editText.setHint(hint);
    }

    /**
     * The spacing unit is 12dp in pixels. At density 2 that is 24px, giving the container 48px
     * left and 24px right padding, and the new view 24px side padding and 12px top and bottom
     * margins.
     */
    public void setRightView(View view) {
        rightView = view;
        int p = DisplayUtils.dp2px(getContext(), 12);
        iconContainer.setPadding(p * 2, 0, p, 0);
        view.setPadding(p, 0, p, 0);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = layoutParams.topMargin = p / 2;
        view.setLayoutParams(layoutParams);
        // Each call appends another view, but rightView keeps only the last one.
        iconContainer.addView(view);
        rightView.setVisibility(GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
    /**
     * Only the inner EditText is switched; the null check covers instances built without
     * attributes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (editText != null) {
            editText.setEnabled(enabled);
        }
    }

}
