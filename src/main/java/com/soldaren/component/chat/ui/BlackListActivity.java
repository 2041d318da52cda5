/*
 * Builds a black-list screen in code: a title bar, an empty-state text and a list of blocked
 * users' names. The ids list and the adapter run in parallel, so adapter row i shows the name of
 * ids[i]. Both are filled when BlackManager.sync completes and both are trimmed at the same
 * position when a row is removed. Confirming a removal calls the service's blackHandle with false,
 * which toasts the result, and the row disappears at once whatever the server answers.
 */
package com.soldaren.component.chat.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.component.chat.BlackManager;
import com.tencent.qcloud.tim.uikit.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信黑名单：列出已拉黑的用户（昵称），点击确认后移出黑名单
 */
public class BlackListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this, null);
        titleBar.setTitle("私信黑名单");
        titleBar.setOnLeftClickListener(v -> finish());
        root.addView(titleBar);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("暂无黑名单");
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // IM ids in the same order as the adapter's names; the click listener maps a row position
        // to an id through it.
        final List<String> ids = new ArrayList<>();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final String timId = ids.get(position);
            new DDAlertDialog.Builder(this)
                    .setMessage("确认将该用户移出黑名单吗？")
                    .setLeftButton("取消", null)
                    .setRightButton("确认", dialog -> {
                        dialog.dismiss();
                        ChatComponent.Ins.service().blackHandle(timId, false);
                        // Removing at the same position in both lists keeps them aligned for later
                        // clicks.
                        ids.remove(position);
                        removeRow(position);
                    }).show();
        });
        root.addView(emptyView);
        root.addView(listView);
        setContentView(root);
        // On sync completion both lists are replaced together. Names come from
        // BlackManager.getName for each id.
        BlackManager.getInstance().sync(() -> {
            adapter.clear();
            ids.clear();
            ids.addAll(BlackManager.getInstance().getBlackList());
            for (String timId : ids) {
                adapter.add(BlackManager.getInstance().getName(timId));
            }
        });
    }

    /**
     * Rebuilds the adapter without the row at position. For example, with three rows and position
     * 1, rows 0 and 2 remain.
     */
    private void removeRow(int position) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i != position) {
                names.add(adapter.getItem(i));
            }
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
