/*
 * Provides a test screen that uses an entered user ID and a chosen circle to send chat-group admin
 * and mute requests. The circle is picked in another activity and comes back through
 * onActivityResult, which stores it in selectedCircles and shows its name. The set, cancel and
 * cancel-mute buttons each need a non-empty ID and that selection. They use only the first group
 * ID of the circle, and do nothing when the circle has no group IDs.
 */
package com.soldaren.wallpaper.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.TIMUtils;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.CirclesActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.List;

/**
 * 聊天室管理员测试页面
 */
public class ChatManagerActivity extends BaseActivity {
	private EditText userIdEdt;
	private TextView groupTv;
	
	/**
	 * Stays null until a picker result arrives. Every group-based button checks it for null before
	 * reading its group IDs.
	 */
	private CirclesData selectedCircles;
	
	private void initView() {
		DDTopBar topBar = findViewById(R.id.top_bar);
		topBar.setTitle("设置管理员");
		topBar.setLeftBackClickListener(v -> finish());
		
		userIdEdt = findViewById(R.id.user_id_edt);
		groupTv = findViewById(R.id.group_tv);
	}
	
	public static void start(Context context) {
		context.startActivity(new Intent(context, ChatManagerActivity.class));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 with RESULT_OK is handled. A canceled or unrelated result keeps
		// the previous selection.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			CommonUtils.closeSoftKeyboard(mActivity);
			if (data != null) {
				CirclesData circlesData = data.getParcelableExtra("key_select_circles_data");
				// If the extra is missing, the earlier selection and its label are left unchanged.
				if (circlesData != null) {
					selectedCircles = circlesData;
					if (groupTv != null) {
						groupTv.setText(circlesData.getName());
					}
				}
			}
		}
	}
	
	@Override
	protected boolean isThemeStatusBar() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperdd_activity_chat_manager);
		initView();
		// Must run after initView, because the listeners use groupTv and userIdEdt, which initView
		// assigns.
		bindButtonListeners();
	}
	
	private void bindButtonListeners() {
		groupTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The circle chosen here comes back through onActivityResult and fills
				// selectedCircles.
				CirclesActivity.start(mActivity, true);
			}
		});
		
		findViewById(R.id.set_manager_btn).setOnClickListener(v -> {
			// Trimming makes an ID made only of spaces count as empty, so it is rejected by the
			// check below.
			String userId = userIdEdt.getText().toString().trim();
			if (TextUtils.isEmpty(userId)) {
				ToastUtils.showShort("多多ID不能为空");
				return;
			}
			
			if (selectedCircles == null) {
				ToastUtils.showShort("请选择群聊");
				return;
			}
			List<String> groupIdList = selectedCircles.getGroupIdList();
			// If the list is empty, the click ends silently: no toast, no loading indicator and no
			// request.
			if (!ListUtils.isEmpty(groupIdList)) {
				// The loading indicator is shown before the request is queued. The reply goes to a
				// callback object that is given this activity.
				SimpleLoadingUtils.show(mActivity, "加载中...", false);
				AppDepend.Ins
						.provideDataManager()
						.setChatGroupManager(userId, groupIdList.get(0))
						.enqueue(new SetChatGroupManagerCallback(this));
			}
		});
		
		
		findViewById(R.id.cancel_manager_btn).setOnClickListener(v -> {
			String userId = userIdEdt.getText().toString().trim();
			if (TextUtils.isEmpty(userId)) {
				ToastUtils.showShort("多多id不能为空");
				return;
			}
			
			if (selectedCircles == null) {
				ToastUtils.showShort("请选择群聊");
				return;
			}
			
			List<String> groupIdList = selectedCircles.getGroupIdList();
			if (!ListUtils.isEmpty(groupIdList)) {
				// Same guard and flow as the set button, but this sends the cancel request with
				// the first group ID.
				SimpleLoadingUtils.show(mActivity, "加载中...", false);
				
				AppDepend.Ins
						.provideDataManager()
						.cancelChatGroupManager(userId, groupIdList.get(0))
						.enqueue(new CancelChatGroupManagerCallback(this));
			}
		});
		
		findViewById(R.id.cancel_mute_btn).setOnClickListener(v -> {
			String userId = userIdEdt.getText().toString().trim();
			if (TextUtils.isEmpty(userId)) {
				ToastUtils.showShort("多多id不能为空");
				return;
			}
			
			if (selectedCircles == null) {
				ToastUtils.showShort("请选择群聊");
				return;
			}
			
			List<String> groupIdList = selectedCircles.getGroupIdList();
			if (!ListUtils.isEmpty(groupIdList)) {
				// Unlike set and cancel, this shows no loading indicator and passes no callback.
				// The text ID is converted to an int, with 0 as the fallback argument, before it
				// is turned into the chat ID.
				ChatComponent.Ins.service()
			 .muteMember(groupIdList.get(0), TIMUtils.getTimId(ConvertUtils.convertToInt(userId, 0)), 0);
			}
		});
		
		findViewById(R.id.forever_mute_btn).setOnClickListener(v -> {
			String userId = userIdEdt.getText().toString().trim();
			if (TextUtils.isEmpty(userId)) {
				ToastUtils.showShort("多多id不能为空");
				return;
			}
			
			// Unlike the other buttons, this needs no selected circle. It sends only the
			// int-converted user ID, with the same fallback of 0.
			AppDepend.Ins.provideDataManager()
						 .allChatGroupMute(ConvertUtils.convertToInt(userId, 0))
						 .enqueue(new AllChatGroupMuteCallback(this));
		});
	}
}
