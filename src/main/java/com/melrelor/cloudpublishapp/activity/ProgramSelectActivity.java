/*
 * Hosts a ProgramFragment for picking programs and hands the choice back to the caller as an
 * activity result when the toolbar's confirm action is tapped. The "isSingle" extra switches
 * between returning one program under "program" and a list under "programs". In list mode the
 * "needdata" extra picks full program data over stubs. If nothing is chosen, a toast is shown and
 * the screen stays open.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.fragment.ProgramFragment;
import com.melrelor.cloudpublishapp.util.ToastUtils;

import java.util.ArrayList;

public class ProgramSelectActivity extends BaseActivity {

  private ProgramFragment programFragment;

  private boolean singleSelect; //是否是选择单个

  /**
   * Read only in multi-select mode, where it decides between getCheckedPrograms() and
   * getCheckedProgramStubs().
   */
  private boolean needData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_program_select);
    setToolbarTitle("请选择节目");

    needData = getIntent().getBooleanExtra("needdata", false);
    singleSelect = getIntent().getBooleanExtra("isSingle", false);

    programFragment = new ProgramFragment();

    // Arguments are set only in single mode, so in multi mode the fragment receives none and falls
    // back on its own default.
    if(singleSelect){
      Bundle args = new Bundle();
      args.putBoolean("isSingle", singleSelect);
      programFragment.setArguments(args);
    }

    getSupportFragmentManager().beginTransaction().replace(R.id.fl_fm_program_select, programFragment).commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_confirm, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any other item, such as the home button, goes straight to the base class.
    if (item.getItemId() == R.id.action_confirm) {
      returnSelection();
    }

    return super.onOptionsItemSelected(item);
  }

  private void returnSelection() {
    if(singleSelect){
      ProgramData program = programFragment.getSingleSelectedProgram();
      if(null == program){
        ToastUtils.show("请选择节目");
        return ;
      }

      Intent data = new Intent();
      Bundle bundle = new Bundle();
      bundle.putParcelable("program",program);
      data.putExtras(bundle);
      setResult(RESULT_OK,data);

    } else {
      // A null result and an empty list are treated alike: both keep the activity open with a
      // toast.
      ArrayList<ProgramData> checkedPrograms = null;

      if (needData) {
        checkedPrograms = programFragment.getCheckedPrograms();
      } else {
        checkedPrograms = programFragment.getCheckedProgramStubs();
      }

      if (null == checkedPrograms || checkedPrograms.size() == 0) {
        ToastUtils.show("请选择节目");
        return;
      }
      Intent data = new Intent();
      data.putParcelableArrayListExtra("programs", checkedPrograms);
      setResult(RESULT_OK, data);
    }

    // Reached only after a result was set, because each empty-selection branch returns first, so
    // the caller never gets RESULT_OK without data.
    finish();
  }
}
