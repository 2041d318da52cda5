/*
 * Shows the about screen: a top bar with a back action and one line made of the app label, " V"
 * and the installed version name, so a label "App" with version "3.1.0" reads "App V3.1.0".
 */
package com.soldaren.wallpaper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;

/**
 * 帮助关于：应用名和版本号
 */
public class AboutActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_about);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("帮助关于");
        topBar.setLeftBackClickListener(v -> finish());
        String version;
        try {
            // Looks up this package's own version; the checked exception still has to be caught,
            // and in that case the empty version leaves the text ending in " V".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        TextView versionTv = findViewById(R.id.about_version_tv);
        versionTv.setText(getApplicationInfo().loadLabel(getPackageManager()) + " V" + version);
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
