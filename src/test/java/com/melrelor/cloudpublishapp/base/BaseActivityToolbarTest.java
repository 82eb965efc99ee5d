/*
 * Tests BaseActivity and BaseFragment through small subclasses that use the bare toolbar layout.
 * The first test checks that setToolbarTitle puts the text into the toolbar's title view. The
 * second shows two length-filtered numeric dialogs and then a plain one, on both the fragment and
 * the activity. It checks that the last dialog keeps six characters of text, which shows that the
 * earlier dialogs' filter and number input type did not carry over.
 */
package com.melrelor.cloudpublishapp.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's BaseActivity sets up the toolbar of the layout and shows the screen's title in it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityToolbarTest {

    /**
     * Uses include_toolbar as its whole layout and sets the title after setContentView, when the
     * toolbar views exist.
     */
    public static class TitledActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.include_toolbar);
            setToolbarTitle("设备信息");
        }
    }

    /**
     * A BaseFragment with only the toolbar layout, used to reach the fragment's dialog helpers.
     */
    public static class InputFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.include_toolbar;
        }
    }

    @Test
    public void toolbarShowsTheTitle() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_appbar_title);
        assertEquals("设备信息", title.getText().toString());
    }

    @Test
    public void plainInputDialogAfterFilteredOnesTakesAnyText() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        InputFragment fragment = new InputFragment();
        // commitNow attaches the fragment at once, so its dialogs can be shown on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // A four-character limit; the plain dialog's six-character text would be cut if this
        // filter leaked into it.
        InputFilter[] four = {new InputFilter.LengthFilter(4)};
        fragment.showFilteredInputDialog("数量", "12", InputType.TYPE_CLASS_NUMBER, four, "确定", "取消", null);
        // The preset "123456" goes past the filter's limit, so the dialogs before the plain one
        // have used filtering both within and beyond the limit.
        fragment.showFilteredInputDialog("数量", "123456", InputType.TYPE_CLASS_NUMBER, four, "确定", "取消", null);
        fragment.showInputDialog("名称", "大厅主屏一号", "确定", "取消", null);
        EditText edit = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("大厅主屏一号", edit.getText().toString());
        // Only the class bits are compared, so a text field with any variation flags still passes.
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType() & InputType.TYPE_MASK_CLASS);

        // the activity's own pair of dialogs
        activity.showFilteredInputDialog("数量", "12", InputType.TYPE_CLASS_NUMBER, four, "确定", "取消", null);
        // The same order on the activity: the last dialog shown must again keep the full text.
        activity.showFilteredInputDialog("数量", "123456", InputType.TYPE_CLASS_NUMBER, four, "确定", "取消", null);
        activity.showInputDialog("名称", "大厅主屏一号", "确定", "取消", null);
        assertEquals("大厅主屏一号", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
    }
}
