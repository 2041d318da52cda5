/*
 * Deletes selected app cache and file directories on a background thread while a non-cancelable
 * progress dialog names the category being cleared. The caller passes a boolean array whose
 * indices 0 to 4 match CLEAR_LABELS and the cases in onProgressUpdate. Each true entry makes
 * doInBackground publish its index and delete the directories resolved through DirManager. When
 * the work ends, the dialog is dismissed and a completion toast is shown.
 */
package com.soldaren.wallpaper.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;

import java.io.File;

public class DeleteCacheTask extends AsyncTask<Void, Integer, Boolean> {
	private Context context;
	private ProgressDialog progressDialog = null;
	private boolean[] clearFlags;

	/**
	 * clear_flags needs at least five entries, because doInBackground reads indices 0 to 4
	 * unconditionally; the array reference is stored as given.
	 */
	DeleteCacheTask(Context context, boolean[] clear_flags) {
		clearFlags = clear_flags;
		this.context = context;
	}
	
	/**
	 * Display names in the same index order as clearFlags and the progress messages.
	 */
	static final String CLEAR_LABELS[] = {
		"缩略图和临时图片",
		"预览视频",
		"收藏图片",
		"DIY小视频",
		"音乐缓存"
	};
	


	@Override
	protected void onPreExecute() {
		// Created here on the UI thread, before doInBackground runs, because onProgressUpdate and
		// onPostExecute both use it.
		progressDialog = new ProgressDialog(context);

		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle("清理缓存");
		progressDialog.setMessage("准备中...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		String cacheDir;

		if (clearFlags[0]) {
			publishProgress(0);
			//删除缓存文件
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.CACHE));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.LIST));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.AUTO_CHANGE));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.IMAGE));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO_THUMB));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO_THUMB));

		}

		if (clearFlags[1]) {
			publishProgress(1);

			//删除预览视频文件
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.RECORD));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO));
		}

		if (clearFlags[2]) {
			publishProgress(2);

			//删除收藏图片文件夹
			cacheDir = DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_IMAGE);
			FileUtils.deleteFile(new File(cacheDir));
		}

		if (clearFlags[3]) {
			publishProgress(3);

			//删除DIY小视频相关缓存目录
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.AE_TEMPLATE));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.LS_BOX));
			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.FONT));
		}

		if (clearFlags[4]) {
			publishProgress(4);

			FileUtils.deleteFile(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.RINGTONE));
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		ToastUtils.showShort("缓存清理已完成");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first published value is read; an index outside 0 to 4 leaves the message
		// unchanged.
		int nProgress = values[0];

		switch (nProgress) {
			case 0:
				progressDialog.setMessage("正在清理缩略图和临时图片...");
				break;

			case 1:
				progressDialog.setMessage("正在清理预览视频...");
				break;

			case 2:
				progressDialog.setMessage("正在清理收藏图片...");
				break;

			case 3:
				progressDialog.setMessage("正在清理DIY小视频...");
				break;

			case 4:
				progressDialog.setMessage("正在清理音乐缓存...");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCancelled() {
	}
}
