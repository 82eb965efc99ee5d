/*
 * Hosts two program lists, online and local, in one container and switches between them when the
 * title's pan view changes state. showingOnline records which list is visible; showCurrentList
 * applies it to the fragments and to the operation button, whose text and color also follow it.
 * Tapping the button sends the visible list's selection to ProgramService, saving online programs
 * locally or deleting local ones, and on success updates both fragments so they agree.
 */
package com.melrelor.cloudpublishapp.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.fragment.ProgramFragment;
import com.melrelor.cloudpublishapp.fragment.ProgramLocalFragment;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.UYPanView;

import java.util.List;

public class ProgramActivity extends BaseActivity {
    @BindView(R.id.mrl_program_list_oper)
    MaterialRippleLayout mrl_oper;
    @BindView(R.id.tv_program_list_oper)
    TextView tv_oper;

    private UYPanView panView;
    /**
     * True while the online list is shown; it is not saved across recreation, so after one the
     * online list is shown again.
     */
    private boolean showingOnline = true;
    private ProgramFragment programFragment;
    private ProgramLocalFragment localFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // Both fragments go into the same container. The local list starts hidden to match
        // showingOnline = true. After a recreate the manager has restored both, so they are taken
        // up by tag rather than added again beside them, and shown to match showingOnline.
        programFragment = (ProgramFragment) getSupportFragmentManager().findFragmentByTag("online");
        localFragment = (ProgramLocalFragment) getSupportFragmentManager().findFragmentByTag("local");
        // Both fragments are added in one transaction, so finding the online one means the local
        // one was restored with it.
        if (programFragment == null) {
            programFragment = new ProgramFragment();
            localFragment = new ProgramLocalFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fm_program_list, programFragment, "online")
                    .add(R.id.fl_fm_program_list, localFragment, "local")
                    .show(programFragment)
                    .hide(localFragment)
                    .commit();
        } else {
            showCurrentList();
        }
    }

    @Override
    protected void onToolbarReady() {
        super.onToolbarReady();
        panView = new UYPanView(this);
        panView.setUyPanViewListener(panViewListener);
        setCustomTitleView(panView);
    }

    private void showCurrentList(){
        if(showingOnline){
            getSupportFragmentManager().beginTransaction()
                    .show(programFragment)
                    .hide(localFragment)
                    .commit();
            // Each switch re-evaluates the button from the list now shown, so a state left by the
            // other list does not carry over.
            updateOperVisibility(programFragment.hasMoreData());
        }else{
            getSupportFragmentManager().beginTransaction()
                    .show(localFragment)
                    .hide(programFragment)
                    .commit();
            updateOperVisibility(localFragment.hasData());
        }
    }

    // 切换在线节目 / 本地节目
    UYPanView.StateListener panViewListener = new UYPanView.StateListener() {
        @Override
        public void onStateChanged(boolean leftOn) {
            // leftOn selects the local list, so the pan's left position shows local programs.
            showingOnline = !leftOn;
            showCurrentList();
        }
    };

    private void updateOperButton(){
        // Called only when the button is made visible, so its text and color are current whenever
        // it shows.
        tv_oper.setTextColor(ContextCompat.getColor(this, showingOnline ? R.color.colorPrimary : R.color.red1));
        tv_oper.setText(showingOnline ? "下载至本地" : "删除本地节目");
    }

    public void updateOperVisibility(boolean isVisible){
        if (isVisible){
            updateOperButton();
            mrl_oper.setVisibility(View.VISIBLE);
        }else{
            mrl_oper.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.mrl_program_list_oper)
    public void oper(){
        // A local, so each tap's callbacks act on the list that tap sent, not on a later tap's.
        final List<ProgramData> selectedPrograms;
        // showingOnline at tap time decides which list is read, and the same flag picks save or
        // delete below.
        if (showingOnline){
            selectedPrograms = programFragment.getCheckedPrograms();
        }else{
            selectedPrograms = localFragment.getSelectedPrograms();
        }
        // A null or empty selection only shows a toast; nothing is sent to ProgramService.
        if (selectedPrograms == null || selectedPrograms.size() == 0){
            ToastUtils.show("请选择节目");
            return;
        }
        if (showingOnline){
            ProgramService.getInstance().savePrograms(selectedPrograms, new ProgramService.CompletionCallback() {
                @Override
                public void onFail(String error) {
                    ToastUtils.show(error);
                }

                @Override
                public void onDone() {
                    ToastUtils.show("下载成功");
                    // After a save the online checks are cleared and the local list is refreshed,
                    // so it can show the new programs.
                    programFragment.uncheckPrograms(selectedPrograms);
                    localFragment.refresh();
                }
            });
        }else{
            ProgramService.getInstance().deletePrograms(selectedPrograms, new ProgramService.CompletionCallback() {
                @Override
                public void onFail(String error) {
                    ToastUtils.show(error);
                }

                @Override
                public void onDone() {
                    ToastUtils.show("删除成功");
                    // After a delete the rows leave the local list and their checks are cleared in
                    // the online list too.
                    localFragment.removePrograms(selectedPrograms);
                    programFragment.uncheckPrograms(selectedPrograms);
                }
            });
        }
    }
}
