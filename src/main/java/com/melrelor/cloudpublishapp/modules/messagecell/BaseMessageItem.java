/*
 * Base view holder for one row of a message list. bindMessage looks up the shared row views, hides
 * the content text and the bottom button bar, fills in the time, and converts the message content
 * to the subclass's type argument T. updateStatusView then picks a status icon, spins it while the
 * status is 0, and sets the title: from the raw content for MsgBaseString, otherwise from the
 * subclass's getSummary. Only when the status is above 0, and T is not MsgBaseString, does
 * bindDetail let the subclass show the result. The view fields are reassigned on every bind, so
 * they hold the current row's views only after bindMessage has run.
 */
package com.melrelor.cloudpublishapp.modules.messagecell;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgBaseString;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMessageItem<T extends HMessageType> extends BaseViewHolder {

    protected TextView timeView;
    protected TextView titleView;
    protected TextView rightTitleView;
    protected TextView contentView;
    protected TextView button1View;
    protected TextView button2View;

    protected MaterialRippleLayout button1Ripple;
    protected MaterialRippleLayout button2Ripple;

    protected LinearLayout bottomButtonBar;

    protected SimpleDraweeView iconView;
    protected SimpleDraweeView picView;

    /**
     * Loaded once per holder and reused across binds; it is started on the icon only for status 0.
     */
    private Animation rotateAnimation;

    public BaseMessageItem(Context context, View view) {
        super(context, view);

        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_rotate);
    }

    // Message type class taken from the subclass's generic type argument
    private Class<T> getMessageClass() {
        // This works only when the runtime class extends BaseMessageItem directly with a concrete
        // type argument, as each item here does; a deeper subclass would make the cast to
        // ParameterizedType fail.
        Type genType = getClass().getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }

    public void bindMessage(BaseViewHolder holder, HMessage hMessage, int position) {
        timeView = holder.getView(R.id.tv_msgcategory_time);
        titleView = holder.getView(R.id.tv_msgcategory_title);
        rightTitleView = holder.getView(R.id.tv_msgcategory_title_right);
        contentView = holder.getView(R.id.tv_msgcategory_content);
        iconView = holder.getView(R.id.sdv_msgcategory_icon);
        picView = holder.getView(R.id.sdv_msgcategory_pic);

        bottomButtonBar = holder.getView(R.id.ll_msgcategory_bottombtn);
        button1Ripple = holder.getView(R.id.mrl_msgcategory_btn1);
        button2Ripple = holder.getView(R.id.mrl_msgcategory_btn2);

        button1View = holder.getView(R.id.tv_msgcategory_btn1);
        button2View = holder.getView(R.id.tv_msgcategory_btn2);

        // The content text and button bar are hidden on each bind, so a recycled row does not keep
        // them from the message it showed before; subclasses make visible what they need.
        bottomButtonBar.setVisibility(View.GONE);

        timeView.setText(hMessage.getCreateddtm());
        contentView.setVisibility(View.GONE);

        if (hMessage != null) {
            if (hMessage.getMsgcontent() != null) {
                T t = hMessage.getTypeMessage(getMessageClass());
                updateStatusView(t);
                if (t instanceof MsgBaseString)
                    return;

                // A pending (0) or status-less message stops here and keeps the spinner and
                // summary title; status 1 or 2 goes on to bindDetail.
                if (t.gethMessage().getStatus() != null && t.gethMessage().getStatus() > 0) {
                    bindDetail(holder, t, position);
                }

            }
        }
    }

    private void updateStatusView(T t) {

        // Without a status, the icon, the animation and the title are left as the recycled row had
        // them.
        if (t.gethMessage().getStatus() == null) {
            return;
        }

        // Status = 0，表示处理中，1，表示成功，2，表示处理失败
        int resId = R.mipmap.ic_allow_n;
        if (t.gethMessage().getStatus() == 0) {
            resId = R.mipmap.ic_doing_n;
        } else if (t.gethMessage().getStatus() == 1) {
            resId = R.mipmap.ic_allow_n;
        } else if (t.gethMessage().getStatus() == 2) {
            resId = R.mipmap.ic_unallow_n;
        }

        GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
        hierarchy.setPlaceholderImage(resId);

        if (t.gethMessage().getStatus() == 0) {
            // Status 0 spins the icon. Any other status clears a running spin, so a recycled row
            // stops rotating.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            iconView.startAnimation(rotateAnimation);
        } else {
            if (iconView.getAnimation() != null) {
                iconView.clearAnimation();
            }
        }

        if (t instanceof MsgBaseString) {
            titleView.setText(t.gethMessage().getMsgcontent());
        } else {
            titleView.setText(getSummary(t));
        }
    }


    protected abstract String getSummary(T t);

    protected abstract void bindDetail(BaseViewHolder holder, T t, int position);
}
