/*
 * Shows a dialog that lists each requested permission it has text for as a numbered row with a
 * short label and an explanation, then reports the user's choice through ButtonClickListener. The
 * constructor filters the permission array into two parallel lists of labels and explanations.
 * onCreate hands those same lists to PermissionAdapter, which binds row i from index i of each
 * list. Either button notifies the listener and then closes the dialog.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.wallpaper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionExplainDialog extends Dialog implements View.OnClickListener {
    /**
     * Parallel to permissionExplains: index i of both lists describes the same permission, so they
     * are always appended to and read together.
     */
    private List<String> permissionNames = new ArrayList<>();
    private List<String> permissionExplains = new ArrayList<>();
    private String[] permissions;
    private ButtonClickListener listener;

    public interface ButtonClickListener {
        void onOpenClick();
        void onCancelClick();
    }

    public PermissionExplainDialog(@NonNull Context context, ButtonClickListener buttonClickListener, String[] permissions) {
        super(context, R.style.wallpaperdd_MelnoDexDialog);
        listener = buttonClickListener;
        this.permissions = permissions;

        Map<String, String> permissionMap = new HashMap<>();
        Map<String, String> explainMap = new HashMap<>();
        permissionMap.put("android.permission.CALL_PHONE", "获取电话权限");
        permissionMap.put("android.permission.READ_CALL_LOG", "获取通话记录权限");
        permissionMap.put("android.permission.READ_CONTACTS", "获取通讯录权限");
        permissionMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "获取存储权限");

        explainMap.put("android.permission.CALL_PHONE", "用于实现视频铃声接听/挂断功能\n可在'设置-应用管理-权限'中取消授权。");
        explainMap.put("android.permission.READ_CALL_LOG", "实现视频铃声界面显示联系人电话号码\n可在'设置-应用管理-权限'中取消授权。");
        explainMap.put("android.permission.READ_CONTACTS", "实现视频铃声界面显示联系人通讯录名称\n可在'设置-应用管理-权限'中取消授权。");
        explainMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "用于将目标视频和铃声缓存到存储中\n可在'设置-应用管理-权限'中取消授权。");
        // Rows follow the order of the permissions array. A permission missing from either map is
        // skipped, and a duplicate entry yields a duplicate row. The array must not be null, since
        // it is iterated directly.
        for (String permission : permissions) {
            String permissionName = permissionMap.get(permission);
            String explain = explainMap.get(permission);
            if (explain != null && permissionName != null) {
                permissionNames.add(permissionName);
                permissionExplains.add(explain);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelButton) {
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (id == R.id.openButton) {
            if (listener != null) {
                listener.onOpenClick();
            }
        }
        // Runs after the listener for any clicked view, so both buttons close the dialog once the
        // callback has returned.
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_dialog_permission_explain);
        RecyclerView recyclerView = findViewById(R.id.permissionExplainList);
        // The adapter keeps references to the dialog's own lists, so the constructor must have
        // filled them before the dialog is created.
        recyclerView.setAdapter(new PermissionAdapter(permissionNames, permissionExplains));
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));

        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.openButton).setOnClickListener(this);

        // Back presses and outside touches do not dismiss the dialog, so only the two buttons
        // close it.
        setCancelable(false);
    }

    /**
     * Binds each row to a serial number, a label and an explanation, taken from the lists it is
     * given.
     */
    private static class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        private List<String> permissionNames;
        private List<String> permissionExplains;

        private PermissionAdapter(List<String> names, List<String> explains) {
            permissionExplains = explains;
            permissionNames = names;
        }

        private class PermissionViewHolder extends RecyclerView.ViewHolder {
            private TextView serialNumberView;
            private TextView nameView;
            private TextView explainView;

            private PermissionViewHolder(@NonNull View itemView) {
                super(itemView);
                serialNumberView = itemView.findViewById(R.id.serialNumber);
                explainView = itemView.findViewById(R.id.permissionExplain);
                nameView = itemView.findViewById(R.id.permissionName);
            }
        }

        @NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaperdd_item_permission_explain, parent, false);

            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
            // Positions are zero-based, so the first row is labelled 1 and the second is labelled
            // 2.
            holder.serialNumberView.setText(String.valueOf(position + 1));
            holder.nameView.setText(permissionNames.get(position));
            holder.explainView.setText(permissionExplains.get(position));
        }

        @Override
        public int getItemCount() {
            // The labels list sets the row count. The explanations list always has the same
            // length, because the constructor appends to both lists together.
            return permissionNames.size();
        }
    }
}
