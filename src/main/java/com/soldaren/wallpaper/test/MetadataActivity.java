/*
 * Provides a test screen that writes text into the metadata of a picked image or video and reads
 * it back. Each picker button clears the current path, sets isVideo and opens the local media
 * picker. onActivityResult then takes the path of the first returned item. Encoding decodes its
 * output file right away and toasts the text as a round-trip check, while decoding reads the
 * selected file directly. isVideo decides whether the VIDEO or the IMAGE implementation of
 * DMetadata handles each action.
 */
package com.soldaren.wallpaper.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.utils.metadata.DMetadata;
import com.soldaren.wallpaper.utils.metadata.DecodeResponse;
import com.soldaren.wallpaper.utils.metadata.EncodeResponse;

import java.util.ArrayList;

public class MetadataActivity extends BaseActivity {
	private static final String TAG = MetadataActivity.class.getSimpleName();
	
	private EditText textEdt;
	private TextView selectPathTv;
	
	/**
	 * Links the launch in openMediaPicker to the matching branch in onActivityResult.
	 */
	public static final int SELECT_PIC_REQUESTCODE=100;
	/**
	 * Set by whichever picker button was pressed last, even if that pick was canceled. It picks
	 * the metadata implementation for both encode and decode.
	 */
	private boolean isVideo=true;
	/**
	 * Reset to an empty string on each picker press. If the pick is canceled, nothing stays
	 * selected and both actions refuse with a toast.
	 */
	private String selectedPath;
	
	public static void start(Context context){
		context.startActivity(new Intent(context,MetadataActivity.class));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==SELECT_PIC_REQUESTCODE&&resultCode==RESULT_OK){
			// Only the first item is read, which matches the single-item limit set in
			// openMediaPicker.
			ArrayList list=data.getParcelableArrayListExtra("key_select_datas");
			if(list!=null&&list.size()>0){
				BaseData baseData=(BaseData) list.get(0);
				// An item that is neither WallpaperData nor VideoData is ignored, so selectedPath
				// stays empty.
				if(baseData instanceof WallpaperData){
					selectedPath=((WallpaperData) baseData).localPath;
					selectPathTv.setText(selectedPath);
				}
				else if(baseData instanceof VideoData){
					selectedPath=((VideoData) baseData).path;
					selectPathTv.setText(selectedPath);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaperdd_activity_metadata_test);
		
		findViewById(R.id.select_image_btn).setOnClickListener(v->{
			isVideo=false;
			selectPathTv.setText("");
			selectedPath="";
			openMediaPicker();
		});
		
		findViewById(R.id.select_video_btn).setOnClickListener(v->{
			isVideo=true;
			selectPathTv.setText("");
			selectedPath="";
			openMediaPicker();
		});
		
		textEdt=findViewById(R.id.text_edt);
		// Places the cursor after any text already in the field.
		textEdt.setSelection(textEdt.getText().length());
		
		selectPathTv=findViewById(R.id.select_path_tv);
		
		findViewById(R.id.encode_btn).setOnClickListener(v->{
			String text=textEdt.getText().toString();
			if(TextUtils.isEmpty(text)){
				ToastUtils.showShort("输入文本不能为空");
				return;
			}
			// The input text is not trimmed here, so text made only of spaces passes this check.
			if(TextUtils.isEmpty(selectedPath)){
				ToastUtils.showShort("还没有选择图片、视频");
				return;
			}
			if(isVideo){
				EncodeResponse encodeResponse=DMetadata.VIDEO.getMetadataImpl().encode(selectedPath,text);
				if(encodeResponse.isSuccess()){
					// Decodes the encoded output file, not the source file, so a toast showing the
					// text confirms the write.
					DecodeResponse response=DMetadata.VIDEO.getMetadataImpl().decode(encodeResponse.outFilePath);
					if(response.isSuccess()){
						ToastUtils.showShort(response.text);
					}
				}
				else{
					// An encode failure is only logged. A failed decode after a successful encode
					// shows nothing.
					DDLog.d(TAG,encodeResponse.msg);
				}
			}
			else{
				EncodeResponse encodeResponse=DMetadata.IMAGE.getMetadataImpl().encode(selectedPath,text);
				if(encodeResponse.isSuccess()){
					DecodeResponse response=DMetadata.IMAGE.getMetadataImpl().decode(encodeResponse.outFilePath);
					if(response.isSuccess()){
						ToastUtils.showShort(response.text);
					}
				}
				else{
					DDLog.d(TAG,encodeResponse.msg);
				}
			}
		});
		
		findViewById(R.id.decode_btn).setOnClickListener(v->{
			if(TextUtils.isEmpty(selectedPath)){
				ToastUtils.showShort("还没有选择图片、视频");
				return;
			}
			if(isVideo){
				// Reads the selected file as it is. If decoding fails, no message is shown.
				DecodeResponse response=DMetadata.VIDEO.getMetadataImpl().decode(selectedPath);
				if(response.isSuccess()){
					ToastUtils.showShort(response.text);
				}
			}
			else{
				DecodeResponse response=DMetadata.IMAGE.getMetadataImpl().decode(selectedPath);
				if(response.isSuccess()){
					ToastUtils.showShort(response.text);
				}
			}
		});
	}
	
	private void openMediaPicker(){
		LocalDataOption option=new LocalDataOption()
										.setPageType(LocalDataOption.EPageType.SELECT)
										.setDataType(isVideo?254:253)
										.setContainWallpaperCache(true)
										.setSelectMaxSize(1);
		LocalDataActivity.startForResult(mActivity,SELECT_PIC_REQUESTCODE,option);
	}
}
