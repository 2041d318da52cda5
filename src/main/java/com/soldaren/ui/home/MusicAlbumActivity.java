/*
 * Shows one of four album or story web pages in a WebView, pausing any audio that is already
 * playing. onCreate takes the page address from the launch intent's "url" extra. Failing that, it
 * uses a remotely configured address per AlbumType, with a constant as fallback, then adds query
 * parameters in buildUrl and loads the page. File inputs on the page open an image picker, and
 * onActivityResult passes the pick to handleFileResult, which returns it through whichever WebView
 * callback was stored. onPageFinished sets inCreateAlbumView, which the back button and the
 * hardware back key read to decide whether to offer sharing before going back.
 */
package com.soldaren.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melnodex.hiwallpaper.R;
import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.log.AppLog;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.DensityUtils;
import com.soldaren.util.PlayerServiceHolder;
import com.soldaren.util.StringUtils;
import com.soldaren.util.UriUtils;
import com.soldaren.util.UrlUtils;
import com.soldaren.util.widget.CustomAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class MusicAlbumActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Chooses the default page in getAlbumUrl and arrives as the serializable "type" extra.
	 * create_ring_story also reads the "desc" extra, and ring_story turns off the share prompt on
	 * back.
	 */
	public enum AlbumType{
		my_album,
		create_album,
		ring_story,
		create_ring_story
	}
	private static final String TAG = "MusicAlbumActivity";
	private WebView webView;
	private TextView titleText;
	/**
	 * True only while the most recently finished page URL contains "/album.php"; it is recomputed
	 * on every page finish.
	 */
	private boolean inCreateAlbumView;
	private String url;
	/**
	 * Set only for create_ring_story, and it has to be assigned before buildUrl runs because
	 * buildUrl reads this field rather than a parameter.
	 */
	private String description;
	private AlbumType albumType;
	private View loadingView;

	private ValueCallback<Uri> uploadCallbackOld;// android 5.0 以下版本的文件上传回调参数
	private ValueCallback<Uri[]> uploadCallback; // android 5.0及以上版本的文件上传回调参数

	private static final String MY_ALBUM_URL = "https://media.sample-host.example/malbum/serv/myalbums.php?ddsrc=ring_ar";
	private static final String CREATE_ALBUM_URL = "http://media.sample-host.example/malbum/serv/createalbum.php?ddsrc=ring_ar";
	private static final String RING_STORY_URL = "http://stories.sample-host.example/mstory/serv/hotstory.php?ddsrc=ring_ar";
	private static final String CREATE_RING_STORY_URL = "http://media.sample-host.example/mstory/serv/edit.php?local=1&ddsrc=upload_ring_ar";
	/**
	 * Matched in onActivityResult so that only picker results reach handleFileResult.
	 */
	private static final int FILE_CHOOSER_REQUEST_CODE = 102;	//文件上传标示码

	@SuppressLint({"SetJavaScriptEnabled", "Access_file"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_album);
		StatusBarUtil.a(this, getResources().getColor(R.color.bkg_green),0);
		// Pauses the shared player only if one exists and is playing; nothing on this screen
		// resumes it later.
		PlayerService ps = PlayerServiceHolder.getInstance().getPlayerService();
		if(ps != null && ps.isPlaying()){
			ps.pause();
		}
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.btn_close_web_activity).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.header_text);
		loadingView = findViewById(R.id.loading_view);
		// The loading view stays up and the WebView stays hidden until onPageFinished swaps them.
		loadingView.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webview_window);
		webView.setVisibility(View.INVISIBLE);

		String baseUrl;
		String musicId = "";
		// Default used when there is no "type" extra. If the intent is null, the page loaded is
		// my_album while albumType stays create_album.
		albumType = AlbumType.create_album;

		// read the launch parameters
		Intent intent = getIntent();

		if (intent != null) {
			musicId = intent.getStringExtra("musicid");	//铃声id
			// Null and empty ids are both turned into "", so buildUrl leaves out the musicid
			// parameter.
			if(StringUtils.isEmpty(musicId)){
				musicId = "";
			}
			AppLog.debug(TAG, "musicId:" + musicId);

			AlbumType type = (AlbumType) intent.getSerializableExtra("type"); //要打开的webview地址类型标志
			if (type != null) {
				albumType = type;
				AppLog.debug(TAG, "web type:" + albumType);

				//如果是创建故事，初始化描述信息
				if(albumType == AlbumType.create_ring_story){
					description = intent.getStringExtra("desc");
				}
			}

			// An explicit "url" extra takes priority over the per-type address, while the title
			// extra is applied only when it is non-empty.
			baseUrl = intent.getStringExtra("url");
			if (StringUtils.isEmpty(baseUrl)) {	//如果外部没有定义要打开的url地址
				baseUrl = getAlbumUrl(albumType);	//根据地址类型选择对应的地址url
			}
			String title = intent.getStringExtra("title");	//设置标题
			if(!StringUtils.isEmpty(title)){
				titleText.setText(title);
			}
		} else {
			//意外情况，打开我的独立相册
			baseUrl = getAlbumUrl(AlbumType.my_album);
		}

		AppLog.debug(TAG, "base url:" + baseUrl);

		//为原有url添加附加参数，如铃声id,描述等
		url = buildUrl(baseUrl, musicId);

		AppLog.debug(TAG, "url:" + url);

		WebSettings webSettings = webView.getSettings();

		// JavaScript is required for the jResume and ddshare calls that the activity injects
		// later.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(false);

		if(Build.VERSION.SDK_INT>=21){ //混合内容只允许图片、音视频，不加载脚本
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.requestFocus(View.FOCUS_DOWN);
		// Requests focus on press and release when the view lacks it, and returns false so the
		// WebView still handles the touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppLog.debug(TAG, "override url:" + url);
				if (UrlUtils.shouldOpenInNewPage(url)) {	//在单独的页面中打开
					UrlUtils.openInNewPage(MusicAlbumActivity.this, url);
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				AppLog.debug(TAG, "onPageFinished, url:" + url);

				// For example, a path ending "/album.php?id=5" sets the flag, while
				// "createalbum.php" does not, because the check needs the slash directly before
				// "album.php".
				if(!TextUtils.isEmpty(url) && url.contains("/album.php")){	//如果有/album.php字段，说明是创作相册页面
					AppLog.debug(TAG, "in create album view");
					inCreateAlbumView = true;
				}else{
					AppLog.debug(TAG, "not in create album view");
					inCreateAlbumView = false;
				}
				loadingView.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.VISIBLE);

				// Runs after every finished load, including navigations re-issued by the client
				// above, and calls the page-defined function jResume.
				MusicAlbumActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript: jResume()");
					}
				});
			}
		});

		WebChromeClient webChrome = new WebChromeClient() {
			// 未公开的文件选择回调，由旧版本WebView调用
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				customOpenFileChooser(uploadMsg);
			}

			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				customOpenFileChooser(uploadMsg);
			}

			protected void openFileChooser(ValueCallback<Uri> uploadMsg,
			                               String acceptType, String capture) {
				customOpenFileChooser(uploadMsg);
			}


			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				AppLog.debug("musicalbum", "onShowFileChooser");
				uploadCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "选择文件"), FILE_CHOOSER_REQUEST_CODE);

				return true;
			}

			// Stores the single-Uri callback used by the older variants, which is separate from
			// uploadCallback.
			protected void customOpenFileChooser(ValueCallback<Uri> uploadMsg) {
				AppLog.debug("musicalbum", "customOpenFileChooser");
				uploadCallbackOld = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
			}
		};

		webView.setWebChromeClient(webChrome);

		if (Build.VERSION.SDK_INT >= 17) {
			// On API 17 and above, page media may start playing without a tap.
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		webView.loadUrl(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * events
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id != R.id.backButton) {
			if (id == R.id.btn_close_web_activity) {
				finish();
			}
		} else if (webView != null) {
			// 在创作相册页面返回时，询问是否分享
			if (inCreateAlbumView && !AlbumType.ring_story.equals(albumType)) {
				new CustomAlertDialog.Builder(this).setMessage("\u662f\u5426\u5c06\u97f3\u4e50\u76f8\u518c\u5206\u4eab\u7ed9\u597d\u53cb\u5462\uff1f")
						.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (webView != null) {
							// Confirming only triggers the page's share function and stays on the
							// current page, whereas cancelling navigates back.
							webView.loadUrl("javascript:ddshare()");
						}
						HashMap<String, String> map = new HashMap<>();
						map.put("act", "ok");
						// Records the dialog choice as an analytics event, with "act" set to "ok"
						// or "cancel".
						MobclickAgent.onEvent(RingDDApp.getAppContext(), "musicalbum_quit_dialog", map);
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HashMap<String, String> map = new HashMap<>();
						map.put("act", "cancel");
						MobclickAgent.onEvent(RingDDApp.getAppContext(), "musicalbum_quit_dialog", map);
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				}).create().show();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * integrate url
	 */
	private String buildUrl(String baseUrl, String musicId) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlUtils.formatUrl(baseUrl));
		builder.append("&needstory=1");
		if (!StringUtils.isEmpty(musicId)) {
			builder.append("&musicid=");
			builder.append(musicId);
		}
		if(!StringUtils.isEmpty(description)){
			try {
				// "&desc=" is appended before encoding, so if encoding throws, the parameter is
				// left with an empty value.
				builder.append("&desc=");
				builder.append(URLEncoder.encode(description, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		builder.append("&isrc=").append(DensityUtils.getIsrc());

		return builder.toString();
	}

	/**
	 * Each type reads its own remote config key, and a null or empty config value falls back to
	 * that type's constant.
	 */
	private String getAlbumUrl(AlbumType type) {
		String url = "";
		switch (type) {
			case create_album:
				url = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "create_music_album_url_new");
				if (TextUtils.isEmpty(url)) {
					url = CREATE_ALBUM_URL;
				}
				break;
			case my_album:
				url = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "music_album_url_new2");
				if (TextUtils.isEmpty(url)) {
					url = MY_ALBUM_URL;
				}
				break;
			case ring_story:
				url = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "ring_story_url_new");
				if (TextUtils.isEmpty(url)) {
					url = RING_STORY_URL;
				}
				break;
			case create_ring_story:
				url = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "create_ring_story_url_new");
				if (TextUtils.isEmpty(url)) {
					url = CREATE_RING_STORY_URL;
				}
				break;
		}

		return url;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			handleFileResult(resultCode, intent);
		}
	}

	//根据版本选择对应的方法来回调上传的数据
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileResult(int resultCode, Intent intent) {
		// On Lollipop and above the array callback is used; parseResult turns a cancelled or empty
		// result into null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (uploadCallback != null) {
				// Conversion is attempted only above API 24, and the picked Uri is replaced only
				// when a JPEG was actually produced.
				if (Build.VERSION.SDK_INT > 24) {
					//转换heic|heif格式到jpg格式
					Uri heicToJpegUri = convertHeicToJpeg(intent);
					if (null != heicToJpegUri) {
						intent.setData(heicToJpegUri);
					}
				}
				uploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			} else {
				AppLog.error(TAG, "mUploadMsg is null");
			}
		} else {
			// Before Lollipop, the result is null when there is no intent or the pick was not
			// RESULT_OK.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();

			//smartisan机型通过_data列获取文件路径
			if("smartisan".equals(Build.BRAND)){
				String path= null;
				try {
					Cursor cursor = managedQuery(result, new String[]{MediaStore.Images.ImageColumns.DATA},null,null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} catch (Exception e) {
				}

				if(!TextUtils.isEmpty(path)){
					try{
						result = Uri.fromFile(new File(path));
					}catch(Exception e){
					}
				}
			}
			if (uploadCallbackOld!=null) {
				uploadCallbackOld.onReceiveValue(result);
			} else {
				AppLog.error(TAG, "mUploadMsgOld is null");
			}
		}
		// Cleared after each result, so a later result without a fresh chooser call logs an error
		// instead of reusing a callback that was already used.
		uploadCallback = null;
	}

	//若选择的图片为heic|heif格式，转换成JPEG格式并返回其uri，否则返回null
	@TargetApi(Build.VERSION_CODES.N)
	private Uri convertHeicToJpeg(Intent data) {

		if (null == data || null == data.getData()) {
			return null;
		}
		String imageName = UriUtils.getPath(this, data.getData());
		if (StringUtils.isEmpty(imageName)) {
			return null;
		}

		int index = imageName.lastIndexOf(".");
		if (index <= 0) {
			return null;
		}

		String suffix = imageName.substring(index,
				imageName.length());
		if (StringUtils.isEmpty(suffix)) {
			return null;
		}

		if (suffix.equalsIgnoreCase(".heif") || suffix.equalsIgnoreCase(".heic")) {

			int startIndex = imageName.lastIndexOf("/") == -1 ? 0 : imageName
					.lastIndexOf("/");
			String jpegName = imageName.substring(startIndex, imageName.length()
					- suffix.length())
					+ "_" + Integer.toHexString(imageName.hashCode()) + ".jpg";
			File cacheFolder = getExternalCacheDir();
			if (cacheFolder == null) {
				AppLog.debug(TAG, "getJpegUri: cache");
				cacheFolder = MusicAlbumActivity.this.getCacheDir();
			}
			String saveFilePath = cacheFolder.getAbsolutePath() + jpegName;
			AppLog.debug(TAG, "getJpegUri: " + saveFilePath);
			File saveFile = new File(saveFilePath);
			// The same source path always gives the same hash and name, so picking the same image
			// again reuses the earlier JPEG without decoding.
			if (saveFile.exists()){
				AppLog.debug(TAG, "getJpegUri: file exit");
				return Uri.fromFile(saveFile);
			}
			Bitmap bitmap = UriUtils.getBitmap(this,
					data.getData());
			if (bitmap == null) {
				return null;
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(saveFile);

				if (bitmap != null) {
					// Full-quality JPEG, flushed before the file Uri is returned.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					AppLog.debug(TAG, "getJpegUri: create jpg file");
					return Uri.fromFile(saveFile);
				}
				AppLog.debug(TAG, "getJpegUri: create jpg file");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AppLog.debug(TAG, "getJpegUri: error --- " + e.getMessage());
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				AppLog.debug(TAG, "getJpegUri: error --- " + e.getMessage());
				return null;
			} finally {
				AppLog.debug(TAG, "getJpegUri: recycler bitmap , close stream");
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs after the return value is computed, so the bitmap is recycled on success as
				// well as on error.
				if (null != bitmap) {
					bitmap.recycle();
				}
			}

			return null;

		}

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loads a blank page before destroying, after super.onDestroy has already run.
		webView.loadUrl("about:blank");
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through the back button's click handler, so both share the
		// prompt and history logic; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			findViewById(R.id.backButton).performClick();
	        return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
