/*
 * Holds the display data for one row of a general settings list: a left label with optional icon,
 * color and size, an optional second left label, and a right side that is either text or a head
 * image URL. Two booleans control a right arrow (on unless turned off) and a red notice (off
 * unless turned on). The three constructors cover the icon-and-text, head-image and
 * text-with-arrow-choice cases, and setLeft2 adds the second label afterwards. Color and size are
 * boxed Integers, so any a constructor skips stay null.
 */
package com.melrelor.cloudpublishapp.bean;

public class SettingView {
    private String leftText;
    private Integer leftResId;
    private Integer leftTextColor;
    private Integer leftTextSize;
    private String rightText;
    private Integer rightTextColor;
    private Integer rightTextSize;
    private String left2Text;
    private Integer left2TextColor;
    private Integer left2TextSize;
    private String rightHeadImg;
    /**
     * No constructor sets this, so it stays false until setLeftTextRedTips is called.
     */
    private boolean isLeftTextRedTips;
    private boolean haveRightArrow=true;//默认有
    private boolean haveRedNotice=false;//默认没有

    /**
     * Icon-and-text row; it leaves haveRightArrow at its true default and rightHeadImg null.
     */
    public SettingView(String leftText, Integer leftResId, Integer leftTextColor, Integer leftTextSize,
                       String rightText, Integer rightTextColor, Integer rightTextSize) {
        this.leftText = leftText;
        this.leftResId = leftResId;
        this.leftTextColor = leftTextColor;
        this.leftTextSize = leftTextSize;
        this.rightText = rightText;
        this.rightTextColor = rightTextColor;
        this.rightTextSize = rightTextSize;
    }

    /**
     * Head-image row; leftResId and all three right-text fields stay null, and the arrow stays on.
     */
    public SettingView(String leftText, Integer leftTextColor, Integer leftTextSize, String rightHeadImg) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.leftTextSize = leftTextSize;
        this.rightHeadImg = rightHeadImg;
    }

    /**
     * Text row with an explicit arrow choice; there is no icon parameter, so leftResId stays null.
     */
    public SettingView(String leftText, Integer leftTextColor, Integer leftTextSize,
                       String rightText, Integer rightTextColor, Integer rightTextSize,
                       boolean haveRightArrow) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.leftTextSize = leftTextSize;
        this.rightText = rightText;
        this.rightTextColor = rightTextColor;
        this.rightTextSize = rightTextSize;
        this.haveRightArrow=haveRightArrow;
    }

    /**
     * Sets all three second-label fields in one call, overwriting each even with null; for
     * example, setLeft2("x", null, 14) clears any earlier color.
     */
    public void setLeft2(String left2Text, Integer left2TextColor, Integer left2TextSize){
        this.left2Text = left2Text;
        this.left2TextColor = left2TextColor;
        this.left2TextSize = left2TextSize;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public Integer getLeftResId() {
        return leftResId;
    }

    public void setLeftResId(Integer leftResId) {
        this.leftResId = leftResId;
    }

    public Integer getLeftTextColor() {
        return leftTextColor;
    }

    public void setLeftTextColor(Integer leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public Integer getLeftTextSize() {
        return leftTextSize;
    }

    public void setLeftTextSize(Integer leftTextSize) {
        this.leftTextSize = leftTextSize;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getRightHeadImg() {
        return rightHeadImg;
    }

    public void setRightHeadImg(String rightHeadImg) {
        this.rightHeadImg = rightHeadImg;
    }

    public Integer getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(Integer rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public Integer getRightTextSize() {
        return rightTextSize;
    }

    public void setRightTextSize(Integer rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public boolean isHaveRightArrow() {
        return haveRightArrow;
    }

    public void setHaveRightArrow(boolean haveRightArrow) {
        this.haveRightArrow = haveRightArrow;
    }

    public boolean isHaveRedNotice() {
        return haveRedNotice;
    }

    public void setHaveRedNotice(boolean haveRedNotice) {
        this.haveRedNotice = haveRedNotice;
    }

    public String getLeft2Text() {
        return left2Text;
    }

    public void setLeft2Text(String left2Text) {
        this.left2Text = left2Text;
    }

    public Integer getLeft2TextColor() {
        return left2TextColor;
    }

    public void setLeft2TextColor(Integer left2TextColor) {
        this.left2TextColor = left2TextColor;
    }

    public Integer getLeft2TextSize() {
        return left2TextSize;
    }

    public void setLeft2TextSize(Integer left2TextSize) {
        this.left2TextSize = left2TextSize;
    }

    public boolean isLeftTextRedTips() {
        return isLeftTextRedTips;
    }

    public void setLeftTextRedTips(boolean leftTextRedTips) {
        isLeftTextRedTips = leftTextRedTips;
    }
}
