/*
 * Edits the nickname, signature and gender of the UserData passed in the Intent and saves them
 * with setUserProfile. startForResult requires a non-null user and a login. onCreate fills the
 * form from that data. save validates the input, sends every profile field and, on success,
 * patches the cached login user before returning RESULT_OK.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 编辑资料：昵称、签名、性别，保存到服务端后以 RESULT_OK 返回（请求码1002）
 */
public class UserEditInfoActivity extends BaseActivity {
    public static final int REQUEST_CODE_EDIT_INFO = 1002;
    private static final String KEY_USER_DATA = "key_user_data";

    private UserData userData;
    private EditText nameEdt;
    private EditText despEdt;
    private RadioGroup genderRg;

    public static void startForResult(Activity activity, UserData userData) {
        // Without user data or a login, the caller is sent to the login page instead and the edit
        // page is not opened.
        if (userData == null || !WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
            return;
        }
        Intent intent = new Intent(activity, UserEditInfoActivity.class);
        intent.putExtra(KEY_USER_DATA, userData);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = getIntent().getParcelableExtra(KEY_USER_DATA);
        // Finishing before setContentView keeps the form from ever reading a null UserData.
        if (userData == null) {
            finish();
            return;
        }
        setContentView(R.layout.wallpaperdd_activity_user_edit_info);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("编辑资料");
        topBar.setLeftBackClickListener(v -> finish());
        nameEdt = findViewById(R.id.name_edt);
        despEdt = findViewById(R.id.desp_edt);
        genderRg = findViewById(R.id.gender_rg);
        nameEdt.setText(userData.getName());
        despEdt.setText(userData.getDesp());
        // Gender 1 checks the male button and 2 the female one; any other value leaves both
        // unchecked.
        if (userData.getGender() == 1) {
            genderRg.check(R.id.gender_man_rb);
        } else if (userData.getGender() == 2) {
            genderRg.check(R.id.gender_woman_rb);
        }
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        // Both texts are trimmed, so a nickname of only spaces counts as empty; the signature may
        // be empty.
        final String name = nameEdt.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort("昵称不能为空");
            return;
        }
        final String desp = despEdt.getText().toString().trim();
        int checked = genderRg.getCheckedRadioButtonId();
        // With no button checked the group reports -1, so the original gender is kept; for
        // example, data with gender 0 and no choice sends 0 again.
        final int gender = checked == R.id.gender_man_rb ? 1 : checked == R.id.gender_woman_rb ? 2 : userData.getGender();
        // The picture, background, birthday and both social fields are resent unchanged from the
        // passed data, because the call takes the whole profile.
        AppDepend.Ins.provideDataManager().setUserProfile(name, userData.getPic(), desp, userData.getBg(),
                userData.getBirthday(), userData.getWeibo(), userData.getDouyin(), gender)
                .enqueue(new HttpCallback<LogTaskData>() {
                    @Override
                    public void onSuccess(ApiResponse<LogTaskData> response) {
                        // The cached login user is patched, not the passed copy; if none is cached
                        // the update is skipped, but success is still shown and returned.
                        UserData user = WallpaperLoginUtils.getInstance().getUserData();
                        if (user != null) {
                            user.setName(name);
                            user.setDesp(desp);
                            user.setGender(gender);
                            WallpaperLoginUtils.getInstance().updateUserData(user);
                        }
                        ToastUtils.showShort("保存成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(String msg, int code) {
                        // On failure the page stays open with the input intact and shows the
                        // server message or a default one.
                        ToastUtils.showShort(StringUtils.isEmpty(msg) ? "保存失败，请稍后重试" : msg);
                    }
                });
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
