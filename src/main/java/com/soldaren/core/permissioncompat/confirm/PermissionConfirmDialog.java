/*
 * Shows a dialog the user cannot dismiss by back key or outside touch, and stores the user's yes
 * or no answer for one permission kind. onCreate builds the tip by formatting a string resource
 * with the name of that kind and coloring the name. Tapping either answer view closes the dialog
 * and saves a boolean through PermissionConfirmManager, under the kind given to the constructor.
 */
package com.soldaren.core.permissioncompat.confirm;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.soldaren.core.permissioncompat.Permissions;
import com.soldaren.core.permissioncompat.R;

public class PermissionConfirmDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Kind passed to Permissions.getPermissionName for the tip and to savePermissionConfirmResult
     * for storage.
     */
    private int permissionType;

    public PermissionConfirmDialog(@NonNull Context context, @ConfirmType int type) {
        super(context, R.style.PermissionCompat_Theme_Dialog);
        this.permissionType = type;
    }

    /**
     * The unopened view stores false; any other view using this listener (here only the opened
     * view) stores true. cancel() still closes the dialog, because setCancelable only affects user
     * cancellation.
     */
    @Override
    public void onClick(View v) {
        cancel();
        if (v.getId() == R.id.unopened) {
            PermissionConfirmManager.getInstance(getContext().getApplicationContext())
                    .savePermissionConfirmResult(permissionType, false);
        } else {
            PermissionConfirmManager.getInstance(getContext().getApplicationContext())
                    .savePermissionConfirmResult(permissionType, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissioncompat_dialog_permission_confirm);

        TextView tipTv = findViewById(R.id.confirmTip);
        if (tipTv != null) {
            final String template = getContext().getResources()
                    .getString(R.string.permissioncompat_permission_confirm_tip);
            String permissionName = Permissions.getPermissionName(permissionType);
            String tip = String.format(template, permissionName);
            // Colors the first occurrence of the name, end exclusive; e.g. a 6-character name
            // found at index 12 is colored over indices 12 to 18.
            int start = tip.indexOf(permissionName);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcc79")),
                    start, permissionName.length() + start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipTv.setText(spannableString);
        }

        View openTv = findViewById(R.id.opened),
                unopenTv = findViewById(R.id.unopened);
        if (openTv != null)
            openTv.setOnClickListener(this);
        if (unopenTv != null)
            unopenTv.setOnClickListener(this);
    }

    /**
     * Ignores the argument, so back-key cancellation always stays off.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(false);
    }

    /**
     * Ignores the argument, so touches outside never close the dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }
}
