/*
 * Shows DDAlertDialog instances in a Robolectric activity and checks how their buttons behave. A
 * button with a listener only calls it and leaves the dialog open, while a button without one
 * closes the dialog. PermissionDeniedDialog's right button closes the dialog and opens the app's
 * details settings screen. The light-style test also checks that a lone left button gets a fixed
 * width, that getEditText trims the input and that isChecked reports the checkbox's initial state.
 */
package com.soldaren.common.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.R;
import com.soldaren.common.permission.PermissionDeniedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DDAlertDialogTest {
    /**
     * JUnit makes a new test-class instance per test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void permissionDeniedDialogButtonsReachTheirCallbacks() {
        List<String> calls = new ArrayList<>();
        // The permission chosen here decides the title text shown in the name view.
        DDAlertDialog dialog = new PermissionDeniedDialog.Builder(activity)
                .permission(PermissionDeniedDialog.PERMISSION_CAMERA)
                .setOnCancelClickListener(d -> calls.add("cancel"))
                .show();
        assertEquals("相机权限未开启", ((TextView) dialog.findViewById(R.id.name)).getText().toString());

        // 设置了监听器的按钮只回调，不自行关闭
        dialog.findViewById(R.id.leftButton).performClick();
        assertEquals(List.of("cancel"), calls);
        assertTrue(dialog.isShowing());

        // No listener was set for rightButton, yet it opens the settings screen.
        dialog.findViewById(R.id.rightButton).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    }

    @Test
    public void lightStyleInputAndDefaultDismiss() {
        DDAlertDialog dialog = new DDAlertDialog.Builder(activity)
                .setButtonStyle(DDAlertDialog.BUTTON_STYLE_LIGNT)
                .setMessage("改个名字")
                .setEditText("输入名字", null)
                .setCheckBox("不再提示", true, null)
                .setLeftButton("确定", null)
                .show();
        // The light style hides equity_button_ll, and with no right button set, light_rightButton
        // is hidden as well.
        assertEquals(View.GONE, dialog.findViewById(R.id.equity_button_ll).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.light_rightButton).getVisibility());
        // 只有一个按钮时宽度固定，不再按权重平分
        View left = dialog.findViewById(R.id.light_leftButton);
        assertEquals(View.VISIBLE, left.getVisibility());
        // A positive width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, and weighted widths use 0.
        assertTrue(left.getLayoutParams().width > 0);

        ((EditText) dialog.findViewById(R.id.text_et)).setText("  阿呆 ");
        // getEditText returns the input with leading and trailing spaces removed.
        assertEquals("阿呆", dialog.getEditText());
        // The true passed to setCheckBox is the initial checked state.
        assertTrue(dialog.isChecked());

        // 没有监听器的按钮直接关闭弹窗
        left.performClick();
        assertFalse(dialog.isShowing());
    }
}
