/*
 * Base list holder for message items. bindView fills the shared header views, decodes the
 * message's type-specific payload into T, lets the subclass fill the rest through bind, and sets a
 * click that calls onItemClick. T is read from the subclass's generic superclass, so each subclass
 * must extend this type with a concrete type argument. viewContent carries the payload's display
 * text into bind, where subclasses build their own text only when it is empty, and into the detail
 * screen. Helpers count batch device results, show a cancellable loading dialog tied to
 * subscription, and show a reusable input dialog.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.MessageDetailActivity;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.MessageDevice;
import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.melrelor.cloudpublishapp.modules.message.MessageManager;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.loading.LoadingDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import rx.Subscription;

public abstract class BaseMessageHolder<T extends HMessageType> extends BaseViewHolder {

    protected TextView timeView;
    protected TextView titleView;
    protected TextView rightTitleView;
    protected TextView contentView;
    protected SimpleDraweeView picView;
    protected TextView throwDaysView;
    protected SimpleDraweeView iconView;
    protected LinearLayout bottomButtonLayout; //底部按钮布局
    protected MaterialRippleLayout button1Layout;
    protected MaterialRippleLayout button2Layout;
    protected TextView button1;
    protected TextView button2;
    /**
     * Set from the payload in bindView before bind runs. Subclasses treat an empty value as a cue
     * to build their own text, and onItemClick passes it to the detail screen.
     */
    protected String viewContent;

    protected LoadingDialog loadingDialog;
    /**
     * Subclasses store their running request here so that cancelling the loading dialog can
     * unsubscribe it.
     */
    protected Subscription subscription;
    private EditText inputEdit;
    private AlertDialog inputDialog;
    private AlertDialog confirmDialog;


    public BaseMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Views are looked up again on each bind. Every row starts with the bottom buttons hidden and
     * the content visible, so these states do not carry over from a recycled row.
     */
    public void bindView(BaseViewHolder holder, HMessage data, int position) {
        timeView = holder.getView(R.id.tv_msgcategory_time);
        titleView = holder.getView(R.id.tv_msgcategory_title);
        rightTitleView = holder.getView(R.id.tv_msgcategory_title_right);
        contentView = holder.getView(R.id.tv_msgcategory_content);
        iconView = holder.getView(R.id.sdv_msgcategory_icon);
        picView = holder.getView(R.id.sdv_msgcategory_pic);
        throwDaysView = holder.getView(R.id.tv_msgcategory_throwdays);
        bottomButtonLayout = holder.getView(R.id.ll_msgcategory_bottombtn);
        button1Layout = holder.getView(R.id.mrl_msgcategory_btn1);
        button2Layout = holder.getView(R.id.mrl_msgcategory_btn2);
        button1 = holder.getView(R.id.tv_msgcategory_btn1);
        button2 = holder.getView(R.id.tv_msgcategory_btn2);

        bottomButtonLayout.setVisibility(View.GONE);

        timeView.setText(data.getCreateddtm());

        // Icon and title come from the message type's registered entry; subclasses may overwrite
        // both in bind.
        iconView.getHierarchy().setPlaceholderImage(MessageManager.getInstance().getMessageType(data.getMsgtype()).getIconRes());
        titleView.setText(MessageManager.getInstance().getMessageType(data.getMsgtype()).getDescription());

        if (data == null) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);

            // Any failure here in decoding, in reflection or in the subclass bind is swallowed.
            // The row then keeps only its header, and no click listener is set in this pass.
            try {
                //获取消息的自定义内容
                final T msg = data.getTypeMessage(getEntityClass());

                // Assigned before bind so subclasses can check whether the payload already
                // supplies display text.
                viewContent = msg.getViewData();

                //刷新
                bind(holder, msg, position);

                //打开消息详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // msg and position are captured at bind time, so the click reports this
                        // row as it was bound.
                        onItemClick(msg, position);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    //如果自身没有数据，要使用的时候需要手动解析
    protected DeviceNumBatchMsg getDeviceNum(HMessage hMessage) {
        // Uses the already parsed list if there is one, and otherwise parses the JSON string.
        List<MessageDevice> deviceList = hMessage.getMessageDeviceList();

        //不是集合，并且有字符串
        if (deviceList == null && hMessage.getDeviceListStr() != null) {
            deviceList = JsonUtil.parseList(hMessage.getDeviceListStr(), MessageDevice.class);
        }

        if (deviceList != null) {
            // Status 1 counts as a success and 2 as a failure; any other status only adds to the
            // total. For statuses 1, 2 and 0 the result is total 3, success 1, failure 1.
            int successNum = 0;
            int failNum = 0;
            for (MessageDevice messageDevice : deviceList) {
                if (1 == messageDevice.getStatus()) {
                    successNum++;
                } else if (2 == messageDevice.getStatus()) {
                    failNum++;
                }
            }

            return new DeviceNumBatchMsg(deviceList.size(), successNum, failNum);
        }

        // Null when there is neither a list nor a string, and callers then show no counts.
        return null;
    }

    //子类需要特殊也能实现的话可重写
    protected void onItemClick(T bean, int position) {
        //只有具有审核结果了，才可以查看详情
        if (rightTitleView.getVisibility() == View.GONE) {
            // A tap therefore does nothing on rows whose subclass left the right title hidden.
            return;
        }

        // handlerId is the message id as a string; content and approvetype are added only when
        // present.
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("handlerId", String.valueOf(bean.gethMessage().getId()));
        intent.putExtra("msgType", bean.gethMessage().getMsgtype());
        intent.putExtra("time", bean.gethMessage().getCreateddtm());
        intent.putExtra("position", position);
        if (viewContent != null) {
            intent.putExtra("content", viewContent);
        }
        if (bean.gethMessage().getApprovetype() != null) {
            intent.putExtra("approvetype", bean.gethMessage().getApprovetype());
        }
        context.startActivity(intent);
    }

    /**
     * Reads T from the direct generic superclass. This throws when the runtime class does not
     * extend this type with a concrete argument, and bindView swallows that exception.
     */
    private Class<T> getEntityClass() {
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        return (Class<T>) params[0];
    }

    /**
     * Fills the subclass-specific views for a payload that is already decoded; viewContent is
     * already set when this runs.
     */
    protected abstract void bind(BaseViewHolder holder, T data, int position);

    /**
     * Reuses one dialog. The cancel listener reads subscription only when the dialog is cancelled,
     * so it stops whichever request the subclass stored last.
     */
    protected void showLoading(String desc) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }

        loadingDialog.setMessage(desc);

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        });

        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dialog and EditText are created once and reused. Title, buttons and text are reset on every
     * call, so only the latest callback runs. defaultValue must not be null, since its length
     * moves the cursor to the end.
     */
    public void showInputDialog(String title, String defaultValue, String okText, String negativeText, final BaseActivity.TextCallback callback) {
        if (inputDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            inputEdit = new EditText(context);
            builder.setView(inputEdit);

            inputDialog = builder.create();
        }

        inputEdit.setText(defaultValue);

        inputDialog.setTitle(title);
        inputDialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.onResult(inputEdit.getText().toString());
                }
            }
        });
        // The empty listener still gives the negative button its label, and the button closes the
        // dialog when tapped.
        inputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        inputDialog.show();

        // getButton returns a button only after the dialog has been shown, which is why this line
        // comes after show.
        inputDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xffcccccc);
        inputEdit.setSelection(defaultValue.length());
    }

}
