/*
 * Holds the display data for one row of a device settings list: a left label with its color, plus
 * the row background color and the divider height and color below it. Each of the five
 * constructors fills that shared part and then one kind of right-hand content: a text with color,
 * a seek bar's max and progress, a switch state, a resource id, or an editable text with a focus
 * flag. Fields a constructor does not fill keep Java defaults (null, 0 or false) until a setter
 * changes them.
 */
package com.melrelor.cloudpublishapp.bean;

public class DeviceSettingView {
    private String leftText;
    private int leftTextColor;
    private String rightText;
    private int rightTextColor;
    /**
     * No constructor sets this flag, so it stays false unless setRightTextRedTips is called.
     */
    private boolean isRightTextRedTips;
    /**
     * These boxed fields stay null unless their constructor or setter fills them, so null marks a
     * row that never got that value, unlike 0 or false.
     */
    private Integer rightResId;
    private Integer seekbarMax;
    private Integer seekbarProgress;
    private Boolean switchBtnChecked;
    private String etText;
    /**
     * Primitive, so it reads false on every row not built by the edit-text constructor.
     */
    private boolean hasfocus;
    private int dividerHeight;
    private int dividerBgColor;
    private int itemBgColor;

    /**
     * Right-text row; the int fourth argument is what separates it from the edit-text constructor,
     * whose fourth argument is a boolean.
     */
    public DeviceSettingView(String leftText, int leftTextColor, String rightText,
                             int rightTextColor, int itemBgColor,
                             int dividerHeight, int dividerBgColor) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.rightText = rightText;
        this.rightTextColor = rightTextColor;
        this.itemBgColor = itemBgColor;
        this.dividerHeight = dividerHeight;
        this.dividerBgColor = dividerBgColor;
    }

    /**
     * Seek-bar row; progress is not checked against max, so progress 120 with max 100 is stored as
     * given.
     */
    public DeviceSettingView(String leftText, int leftTextColor, Integer seekbarMax,
                             Integer seekbarProgress, int itemBgColor,
                             int dividerHeight, int dividerBgColor) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.seekbarMax = seekbarMax;
        this.seekbarProgress = seekbarProgress;
        this.itemBgColor = itemBgColor;
        this.dividerHeight = dividerHeight;
        this.dividerBgColor = dividerBgColor;
    }

    /**
     * Switch row; it has the same arity as the resource-id constructor, so a Boolean third
     * argument picks this one and an Integer picks that one, while a bare null third argument is
     * ambiguous and will not compile without a cast.
     */
    public DeviceSettingView(String leftText, int leftTextColor, Boolean switchBtnChecked,
                             int itemBgColor, int dividerHeight, int dividerBgColor) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.switchBtnChecked = switchBtnChecked;
        this.itemBgColor = itemBgColor;
        this.dividerHeight = dividerHeight;
        this.dividerBgColor = dividerBgColor;
    }

    /**
     * Resource-id row; rightText stays null here, so the id is the only right-hand content this
     * constructor sets.
     */
    public DeviceSettingView(String leftText, int leftTextColor, Integer rightResId,
                             int itemBgColor, int dividerHeight, int dividerBgColor) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.rightResId = rightResId;
        this.itemBgColor = itemBgColor;
        this.dividerHeight = dividerHeight;
        this.dividerBgColor = dividerBgColor;
    }

    /**
     * Edit-text row; it leaves rightText null, so the entered text lives only in etText.
     */
    public DeviceSettingView(String leftText, int leftTextColor, String etText,
                             boolean hasfocus, int itemBgColor, int dividerHeight,
                             int dividerBgColor) {
        this.leftText = leftText;
        this.leftTextColor = leftTextColor;
        this.etText = etText;
        this.hasfocus = hasfocus;
        this.itemBgColor = itemBgColor;
        this.dividerHeight = dividerHeight;
        this.dividerBgColor = dividerBgColor;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public int getLeftTextColor() {
        return leftTextColor;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public boolean isRightTextRedTips() {
        return isRightTextRedTips;
    }

    /**
     * The setter drops the "is" prefix, while the field keeps it.
     */
    public void setRightTextRedTips(boolean rightTextRedTips) {
        isRightTextRedTips = rightTextRedTips;
    }

    public Integer getRightResId() {
        return rightResId;
    }

    public void setRightResId(Integer rightResId) {
        this.rightResId = rightResId;
    }

    public Integer getSeekbarMax() {
        return seekbarMax;
    }

    public void setSeekbarMax(Integer seekbarMax) {
        this.seekbarMax = seekbarMax;
    }

    public Integer getSeekbarProgress() {
        return seekbarProgress;
    }

    public void setSeekbarProgress(Integer seekbarProgress) {
        this.seekbarProgress = seekbarProgress;
    }

    public Boolean getSwitchBtnChecked() {
        return switchBtnChecked;
    }

    public void setSwitchBtnChecked(Boolean switchBtnChecked) {
        this.switchBtnChecked = switchBtnChecked;
    }

    public String getEtText() {
        return etText;
    }

    public void setEtText(String etText) {
        this.etText = etText;
    }

    public boolean isHasfocus() {
        return hasfocus;
    }

    public void setHasfocus(boolean hasfocus) {
        this.hasfocus = hasfocus;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerBgColor() {
        return dividerBgColor;
    }

    public void setDividerBgColor(int dividerBgColor) {
        this.dividerBgColor = dividerBgColor;
    }

    public int getItemBgColor() {
        return itemBgColor;
    }

    public void setItemBgColor(int itemBgColor) {
        this.itemBgColor = itemBgColor;
    }
}
