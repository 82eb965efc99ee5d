/*
 * Shows a device inspection result with its photo, the inspector's name and a colored status
 * label. On tap it opens a picture preview instead of the base detail screen. bind stores the
 * status text in checkResult so that onItemClick can pass it on.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.PicturePreviewActivity;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdDeviceCheck;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;

public class DeviceCheckHolder extends BaseMessageHolder<CmdDeviceCheck> {


    /**
     * Status label of the last bound row, read by onItemClick.
     */
    private String checkResult;
    private int imageWidth;
    private int imageHeight;
    private int greenColor;
    private int redColor;

    public DeviceCheckHolder(Context context, View itemView) {
        super(context, itemView);

        //图片宽/高
        imageWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 48);
        // Together with the width above, this sizes the image request to the screen width minus
        // 48dp by 240dp.
        imageHeight = DisplayUtils.dp2px(context, 240);
        greenColor = ContextCompat.getColor(context, R.color.green1);
        redColor = 0xFFFF9933;
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdDeviceCheck data, int position) {
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("");

        // Status 1 means normal; any other value takes the abnormal branch.
        Integer status = data.getCheckStatus();

        iconView.getHierarchy().setPlaceholderImage(status == 1 ? R.mipmap.ic_allow_n : R.mipmap.ic_unallow_n);

        picView.setVisibility(View.VISIBLE);
        // A missing URL becomes an empty string, so Uri.parse gets a non-null value.
        String url = data.getImgUrl() != null ? data.getImgUrl() : "";
        picView.setController(FrescoImageLoader.loadImage(Uri.parse(url), picView.getController(), imageWidth, imageHeight));

        //专员姓名
        if (!TextUtils.isEmpty(data.getUsername())) {
            // The inspector line comes first and the result or the reason is appended after it.
            viewContent = "巡检人:" + data.getUsername() + "\n";
        } else {
            viewContent = "";
        }
        if (status == 1) {
            viewContent += "终端[" + data.getDevicename() + "]巡检结果:正常";
            contentView.setText(viewContent);

            checkResult = "正常";
            throwDaysView.setText(checkResult);
            throwDaysView.setTextColor(greenColor);
        } else {
            //异常原因
            if (TextUtils.isEmpty(data.getDescript())) {
                // bindView undoes this hiding on the next bind, because it makes the content
                // visible again.
                contentView.setVisibility(View.GONE);
            } else {
                viewContent += data.getDescript();
                contentView.setText(viewContent);
            }

            //维修状态
            if (data.getFixStatus() == 1) {
                checkResult = "已维修";
                throwDaysView.setText(checkResult);
                throwDaysView.setTextColor(greenColor);
            } else {
                checkResult = "异常/处理中";
                throwDaysView.setText(checkResult);
                throwDaysView.setTextColor(redColor);
            }
        }

        // The label is shown and centered for every status.
        throwDaysView.setVisibility(View.VISIBLE);
        throwDaysView.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onItemClick(CmdDeviceCheck bean, int position) {
        ArrayList<String> imgs = new ArrayList<>();
        // Always sends exactly one image entry, which is an empty string when there is no URL.
        imgs.add(bean.getImgUrl() != null ? bean.getImgUrl() : "");

        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putStringArrayListExtra("imgs", imgs);
        intent.putExtra("title", "设备巡检");
        if (checkResult != null) {
            intent.putExtra("rightText", checkResult);
        }
        // The description is sent only when the status is 0 and the description is non-empty.
        if (bean.getCheckStatus() == 0 && !TextUtils.isEmpty(bean.getDescript())) {
            intent.putExtra("deviceCheckDesc", bean.getDescript());
        }
        context.startActivity(intent);
    }
}
