/*
 * Lets the user pick a group member to mention. onCreate binds the list view to two index-aligned
 * lists, one of user IDs and one of display names, and then starts paging through the group's
 * members. Each page callback skips the logged-in user, appends to both lists, refreshes the
 * adapter and requests the next page until the SDK reports a next sequence of 0. Tapping row n
 * returns the n-th ID and name under RESULT_MEMBER_SELECTED and closes the screen.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊中 @ 成员时选择成员：列出除自己以外的群成员，点选后以结果码 3 返回其 ID 与名称
 */
public class StartGroupMemberSelectActivity extends Activity {
    /**
     * The caller has to check for this result code. Only a tap on a member sets it; leaving
     * through back or the title bar's left button finishes with the default cancelled result.
     */
    public static final int RESULT_MEMBER_SELECTED = 3;

    /**
     * Kept index-aligned with mNames: each member adds one entry to both lists at the same time,
     * so a list position maps to the same member in each.
     */
    private final List<String> mUserIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_member_select_activity);
        TitleBarLayout titleBar = findViewById(R.id.group_member_title_bar);
        titleBar.setTitle("选择提醒的人");
        titleBar.setOnLeftClickListener(v -> finish());

        ListView listView = findViewById(R.id.group_member_list_lv);
        // The adapter reads mNames directly, so appending to that list and calling
        // notifyDataSetChanged is all a refresh needs.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("user_id_select", mUserIds.get(position));
            result.putExtra("user_namecard_select", mNames.get(position));
            setResult(RESULT_MEMBER_SELECTED, result);
            finish();
        });

        // Without a groupInfo extra nothing is loaded and the list stays empty.
        ChatInfo groupInfo = (ChatInfo) getIntent().getSerializableExtra("groupInfo");
        if (groupInfo != null) {
            // A sequence of 0 asks for the first page.
            loadMembers(groupInfo.getId(), 0);
        }
    }

    private void loadMembers(final String groupId, long nextSeq) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        // Pages can arrive after the screen has started closing; returning here
                        // leaves the adapter untouched and also ends the paging chain.
                        if (isFinishing()) {
                            return;
                        }
                        String self = V2TIMManager.getInstance().getLoginUser();
                        for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                            // The current user cannot mention themselves, so their own entry is
                            // left out.
                            if (TextUtils.equals(self, member.getUserID())) {
                                continue;
                            }
                            mUserIds.add(member.getUserID());
                            // A member with no nickname is listed by user ID, and that label is
                            // also what the caller receives as the name card.
                            mNames.add(TextUtils.isEmpty(member.getNickName()) ? member.getUserID() : member.getNickName());
                        }
                        mAdapter.notifyDataSetChanged();
                        // A non-zero next sequence means more members remain. Each page triggers
                        // the request for the next, so the list fills one page at a time and the
                        // adapter is refreshed after every page.
                        if (result.getNextSeq() != 0) {
                            loadMembers(groupId, result.getNextSeq());
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failed page stops further paging; members added from earlier pages
                        // stay in the list.
                        Toast.makeText(StartGroupMemberSelectActivity.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
