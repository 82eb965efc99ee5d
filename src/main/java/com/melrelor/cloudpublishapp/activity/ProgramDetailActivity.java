/*
 * Shows a full-screen preview of a program passed in by intent. onCreate reads the name and XML
 * extras, parses the XML through the ProgramService singleton and hands the result to the preview
 * view, sized to the screen. The toolbar starts hidden, and tapping the root layout toggles it.
 */
package com.melrelor.cloudpublishapp.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.gardetro.mylibrary.util.DisplayUtils;

/**
 * 节目预览界面
 */
public class ProgramDetailActivity extends BaseActivity {

    @BindView(R.id.program_detail_preview)
    ProgramPreview programPreview;

    private String programName;
    private String xmlContent;
    private boolean controlsVisible = false;

    /**
     * 切换标题栏是否显示
     */
    @OnClick(R.id.rl_root_program_detail)
    public void rootClick() {
        // XOR with true flips the flag; it starts false while onCreate hides the toolbar, so the
        // first tap shows it.
        controlsVisible ^= true;
        toolbar.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);

        programName = getIntent().getStringExtra("name");
        xmlContent = getIntent().getStringExtra("pxml");

        // 设置节目名称为Toolbar标题
        setToolbarTitle(programName);
        // 隐藏toolbar
        toolbar.setVisibility(View.GONE);

        ProgramXML xml = ProgramService.getInstance().parseProgramXml(xmlContent);

        // 展示节目预览视图
        int width = DisplayUtils.getScreenWidth(this);
        // 24dp is taken off the screen height, so a 1920px screen at density 3 leaves 1920 - 72 =
        // 1848px.
        int height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dp2px(this, 24);
        programPreview.showProgram(xml, width, height);
    }
}
