/*
 * Renders the result of pushing programme changes to terminals. bind picks an icon and a verb from
 * the command type and writes "verb + count + programme" as the title. It then builds a content
 * line from programme names or ids, the terminal total and the success and fail counts. The
 * finished content is stored in viewContent. Later binds reuse that string instead of rebuilding
 * it, so the summary is only built while viewContent is empty.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpdatePaper;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class PaperUpdateHolder extends BaseMessageHolder<CmdUpdatePaper> {
    public PaperUpdateHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdUpdatePaper data, int position) {
        String message;
        StringBuilder builder = new StringBuilder();

        // A null type and any unrecognised type share the edit icon and the generic update verb.
        // "add", "modify" and "delete" each get their own icon and verb.
        if (data.getType() == null) {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_programedit_n);
            message = "更新";
        } else if (data.getType().equals("add")) {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_programpublish_n);
            message = "发布";
        } else if (data.getType().equals("modify")) {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_programedit_n);
            message = "修改";
        } else if (data.getType().equals("delete")) {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_programremove_n);
            message = "移除";
        } else {
            iconView.getHierarchy().setPlaceholderImage(R.mipmap.ic_programedit_n);
            message = "更新";
        }

        builder.append(message);

        // The count appears only for a non-empty update list: type "add" with three ids gives the
        // title "发布3个节目".
        if (data.getUpdateList() != null && data.getUpdateList().size() > 0) {
            builder.append(data.getUpdateList().size() + "个");
        }
        builder.append("节目");
        titleView.setText(builder.toString());
        rightTitleView.setVisibility(View.VISIBLE);

        // A cached content string takes priority, and no device counts are read.
        if (!TextUtils.isEmpty(viewContent)) {
            contentView.setText(viewContent);
        } else {
            // gethMessage() is dereferenced unchecked; only the batch counts inside it may be
            // null, which hides the content line.
            DeviceNumBatchMsg deviceNum = data.gethMessage().getDeviceNumBatchMsg();

            if (deviceNum != null) {
                contentView.setVisibility(View.VISIBLE);
                StringBuilder nameBuilder = new StringBuilder();

                // Join the program names (or ids) as "[a/b/c]"
                if (data.getProgrammeList() != null && data.getProgrammeList().size() > 0) {
                    for (ProgramData item : data.getProgrammeList()) {
                        if (item.getProgrammename() != null) {
                            nameBuilder.append("/" + item.getProgrammename());
                        } else {
                            nameBuilder.append("/节目ID" + item.getId());
                        }
                    }
                    // Every entry was prefixed with "/", so replacing the first character turns
                    // "/A/B" into "[A/B", which the next line closes.
                    nameBuilder.replace(0, 1, "[");
                    nameBuilder.append("]");
                } else if (data.getUpdateList() != null && data.getUpdateList().size() > 0) {
                    for (Integer id : data.getUpdateList()) {
                        nameBuilder.append("/节目ID" + id);
                    }
                    nameBuilder.replace(0, 1, "[");
                    nameBuilder.append("]");
                } else
                    nameBuilder.append("节目");

                // Compared against the removal verb chosen above, so removals read "from N
                // terminals" while other types read "verb to N terminals".
                if (message.equals("移除"))
                    nameBuilder.append("从" + deviceNum.getTotalNum() + "台终端移除:");
                else
                    nameBuilder.append(message + "至" + deviceNum.getTotalNum() + "台终端:");

                // With programme A added to 5 terminals, 4 succeeding and 1 failing, this yields
                // "[A]发布至5台终端:4台成功/1台失败", which is cached for later binds.
                viewContent = nameBuilder.append(deviceNum.getSuccessNum() + "台成功/"
                        + deviceNum.getFailNum() + "台失败").toString();
                contentView.setText(viewContent);
            } else
                contentView.setVisibility(View.GONE);
        }
    }
}
