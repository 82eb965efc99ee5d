// Stand-in for androidtagview's TagContainerLayout: lays its tags (rounded text labels) out in
// rows, wrapping to a new row where one is full.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private int tagBackgroundColor = 0xFFEEEEEE;
    private int tagTextColor = 0xFF666666;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to ViewGroup. The tag colours and spacing keep fixed defaults here,
     * whereas the library reads its own tag and container attributes from the layout XML.
     */
    public TagContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        horizontalSpacing = dp(6);
        verticalSpacing = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Background colour of the tags; applies to the tags shown now and to later ones. */
    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
        for (int i = 0; i < getChildCount(); i++)
            styleTag((TextView) getChildAt(i));
    }

    /** Text colour of the tags; applies to the tags shown now and to later ones. */
    public void setTagTextColor(int color) {
        tagTextColor = color;
        for (int i = 0; i < getChildCount(); i++)
            styleTag((TextView) getChildAt(i));
    }

    /** Replaces the tags with one tag per string, in order; null leaves none. */
    public void setTags(List<String> tags) {
        removeAllViews();
        // Null gives an empty container here, whereas the library throws a RuntimeException when
        // the tags are null.
        if (tags == null)
            return;
        for (String text : tags) {
            // Each tag is a plain TextView here, while the library builds its own TagView for each
            // tag.
            TextView tag = new TextView(getContext());
            tag.setText(text);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            tag.setPadding(dp(10), dp(4), dp(10), dp(4));
            styleTag(tag);
            addView(tag);
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    private void styleTag(TextView tag) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(tagBackgroundColor);
        background.setCornerRadius(dp(12));
        tag.setBackground(background);
        tag.setTextColor(tagTextColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth == Integer.MAX_VALUE ? 0 : maxWidth),
                maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
