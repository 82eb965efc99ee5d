/*
 * Row for a screenshot result. Before the result arrives, the title is the original command text.
 * Once it arrives, the row shows the success icon and title, loads the screenshot from its URL
 * into the picture view, and opens PicturePreviewActivity when the picture is tapped.
 */
package com.melrelor.cloudpublishapp.modules.messagecell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.PicturePreviewActivity;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenshotResponse;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;

public class ScreenshotItem extends BaseMessageItem<MsgScreenshotResponse> {

    /**
     * Target image size in pixels: the screen width less 48dp, by 240dp tall.
     */
    private int imageWidth, imageHeight;

    public ScreenshotItem(Context context, View view) {
        super(context, view);

        imageWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 48);
        imageHeight = DisplayUtils.dp2px(context, 240);
    }

    @Override
    protected void bindDetail(BaseViewHolder holder, final MsgScreenshotResponse t, int position) {
        GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.ic_allow_n);

        titleView.setText("截屏成功");
        picView.setVisibility(View.VISIBLE);

        final String url = t.getUrl();
        // Loads the image at the fixed target size computed in the constructor.
        picView.setController(FrescoImageLoader.loadImage(Uri.parse(url), picView.getController(), imageWidth, imageHeight));

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicturePreviewActivity.class);

                // The preview activity takes a list, here holding only the screenshot URL, plus
                // the sender id and the picture name from the response.
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(url);
                intent.putStringArrayListExtra("imgs", imgList);
                intent.putExtra("dId", t.gethMessage().getSenderid());
                intent.putExtra("smallPicName", t.getPicUrl());

                context.startActivity(intent);
            }
        });
    }

    @Override
    protected String getSummary(MsgScreenshotResponse t) {
        return t.getCmdRequestStr();
    }
}
