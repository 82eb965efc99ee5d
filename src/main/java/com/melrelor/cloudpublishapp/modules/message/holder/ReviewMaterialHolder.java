/*
 * Renders the review result for an uploaded material. Status 1 gives the approved icon and title;
 * any other value, null included, gives the rejected ones. An image URL shows its thumbnail at
 * near screen width, and tapping opens a picture preview. A video URL shows no picture but keeps
 * the right title, and tapping plays it. The content text prefers cached viewContent, then the
 * message content, then a generated sentence.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.PicturePreviewActivity;
import com.melrelor.cloudpublishapp.activity.VideoPlayActivity;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewMaterial;
import com.melrelor.cloudpublishapp.util.ImageUtils;
import com.melrelor.cloudpublishapp.util.RegexUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.interfaces.DraweeController;

import java.util.ArrayList;

public class ReviewMaterialHolder extends BaseMessageHolder<MsgReviewMaterial> {
    private int thumbWidth;
    private int thumbHeight;

    public ReviewMaterialHolder(Context context, View itemView) {
        super(context, itemView);

        // The preview spans the screen width minus 48 dp, at a fixed 240 dp height.
        thumbWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 48);
        thumbHeight = DisplayUtils.dp2px(context, 240);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgReviewMaterial data, int position) {
        Integer status = data.getStatus();

        // A null status counts as not approved, as in the generated sentence below.
        if (status != null && status == 1) {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_allow_n);
            titleView.setText("审核通过");
        } else {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_unallow_n);
            titleView.setText("审核不通过");
        }

        // The thumbnail URL is preferred for display, but the image test uses the original URL. So
        // a video that has a thumbnail still takes the else branch and shows no picture.
        String imgUrl = data.getThumbnailurl() != null ? data.getThumbnailurl() : data.getUrl();

        if (imgUrl != null && RegexUtils.isImageFile(data.getUrl())) {
            picView.setVisibility(View.VISIBLE);
            DraweeController controller = picView.getController();
            controller = FrescoImageLoader.loadImage(Uri.parse(imgUrl),
                    controller, thumbWidth, thumbHeight);
            picView.setController(controller);
            rightTitleView.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.GONE);
            // The right title stays visible for videos as well as images, the two kinds
            // onItemClick can open. It is hidden for any other URL.
            if (data.getUrl() != null && ImageUtils.isVideoFile(data.getUrl())) {
                rightTitleView.setVisibility(View.VISIBLE);
            } else
                rightTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(viewContent)) {
            contentView.setText(viewContent);
        } else if (data.getContent() != null) {
            contentView.setText(data.getContent());
        } else {
            // Fallback sentence built from the material name and the same approval test as the
            // title.
            String result = "素材[" + data.getMaterialname() + "]" + (status != null && status == 1 ? "已" : "未") + "通过审核";
            contentView.setText(result);
        }
    }

    @Override
    protected void onItemClick(MsgReviewMaterial data, int position) {
        String url = data.getUrl();
        // Null or empty URLs make a tap do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Video is tested first, so a URL matching both checks opens the player. One matching
        // neither does nothing.
        if (ImageUtils.isVideoFile(url)) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("mVideoPath", url);
            context.startActivity(intent);
        } else if (RegexUtils.isImageFile(url)) {
            // The preview screen receives a one-element list under "imgs".
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(url);
            Intent intent = new Intent(context, PicturePreviewActivity.class);
            intent.putStringArrayListExtra("imgs", imgs);
            context.startActivity(intent);
        }
    }
}
