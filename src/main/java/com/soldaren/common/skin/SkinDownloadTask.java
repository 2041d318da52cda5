/*
 * Runs on its own thread to get a skin into its local directory and parse it. An existing
 * directory is parsed first through SkinDataLoader. If that fails, the directory is deleted, the
 * zip is downloaded next to it, unzipped into it and parsed again. Each stage is reported to an
 * optional ISkinDownloadListener, always posted to the main thread through AppExecutors. cancel()
 * only sets a flag, which reaches the download when the next progress callback arrives.
 */
package com.soldaren.common.skin;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.net.IDownSoftListener;
import com.soldaren.common.skin.utils.SkinUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ZipUtils;

import java.io.File;

public class SkinDownloadTask extends Thread {

	private String downloadUrl = "";
	private String skinPath = "";
	/**
	 * Written by cancel() on the caller's thread and read on this thread, hence volatile.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Time of the last progress report that was posted; starting at 0 lets the first one through.
	 */
	private long lastProgressTime = 0;

	private ISkinDownloadListener downloadListener;

	/**
	 * Each callback has an empty body, so a listener overrides only the ones it needs.
	 */
	public static abstract class ISkinDownloadListener {

		/**
		 * 下载开始
		 */
		public void onDownloadStart(long size) {}

		public void onDownloadProgress(long current, long total) {}

		/**
		 * 下载完成
		 */
		public void onDownloadFinish() {

		}

		/**
		 * 下载失败
		 * @param msg 失败原因
		 */
		public void onDownloadFailed(String msg) {}

		public void onDownloadCancel() {}

		/**
		 * 开始解压
		 */
		public void onUnZipStart() {}

		/**
		 * 解压完成
		 * @param skinPath 解压后的皮肤路径
		 */
		public void onUnZipFinish(String skinPath) {}

		public void onUnZipFailed(String msg) {}

		public void onParseFailed(String msg) {}

		public void onParseSkin(SkinData skinData) {}
	}

	public void setDownloadListener(ISkinDownloadListener listener) {
		this.downloadListener = listener;
	}

	public SkinDownloadTask(String url, String name) {
		this.downloadUrl = url;
		this.skinPath = SkinUtils.getSkinPath(name);
	}

	/**
	 * Has no effect once the download has finished: unzipping and parsing still run and report.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public void run() {
		File skinFile = new File(skinPath);
		SkinData skinData = null;
		if (skinFile.exists()) {
			skinData = SkinDataLoader.loadSkinData(skinPath);
			// A directory that cannot be parsed is removed, so the download below starts from an
			// empty target.
			if (skinData == null) {
				// 本地皮肤解析失败，删除后重新下载
				FileUtils.deleteFile(skinFile);
			}
		}



		if (skinData == null) {
			// 没有下载或下载解压缩失败
			// 下载
			boolean downloadSuccess = downloadSkin(downloadUrl, skinFile);
			if (downloadSuccess) {
				skinData = SkinDataLoader.loadSkinData(skinPath);
			} else {
				// No parse callback follows a failed download or unzip.
				return;
			}
		}

		if (skinData == null) {
			// Reached when even a freshly downloaded skin cannot be parsed.
			notifyParseFailed("解析失败");
		} else {
			notifyParseSkin(skinData);
		}
	}

	protected boolean downloadSkin(String url, File skinFile) {
		skinFile.mkdirs();
		// The temporary zip sits beside the skin directory, e.g. skins/red gives skins/red.zip. A
		// stale one from an earlier run is deleted first.
		File tmpFile = new File(skinFile.toString() + ".zip");
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		// A one-element array lets the anonymous listener change a value that HttpRequest was
		// handed, since a captured local cannot be reassigned.
		final Boolean[] cancelFlag = new Boolean[1];
		cancelFlag[0] = false;

		boolean downloadSuccess = HttpRequest.downloadFile(url, tmpFile.getPath(), 0, cancelFlag, new IDownSoftListener() {
			@Override
			public void onDownloadStart(long size) {
				notifyDownloadStart(size);
			}

			@Override
			public void onDownloadProgress(long current, long total) {
				notifyDownloadProgress(current, total);
				// Cancellation is forwarded only here, so it takes effect when the next progress
				// report arrives.
				if (cancelled) {
					cancelFlag[0] = true;
				}
			}

			@Override
			public void onDownloadFailed(int httpcode) {
				notifyDownloadFailed("下载失败 " + httpcode);
			}

			@Override
			public void onDownloadCancel() {
				notifyDownloadCancel();
			}

			@Override
			public void onDownloadFinish() {
				notifyDownloadFinish();
			}
		});

		if (!downloadSuccess) {
			return false;
		}

		notifyUnZipStart();

		// 解压
		try {
			ZipUtils.unzipFile(tmpFile, skinFile);
			// The zip is removed only after a successful unzip.
			FileUtils.deleteFile(tmpFile);
			notifyUnZipFinish(skinFile.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the whole skin directory is deleted so that a later run downloads it
			// again. The leftover zip is deleted at the start of the next download.
			FileUtils.deleteFile(skinFile);
			notifyUnZipFailed("解压失败 " + e.getMessage());
			return false;
		}

	}


	private void notifyDownloadStart(long size) {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				// The listener is read again on the main thread into a local, so a listener
				// cleared in between is skipped.
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onDownloadStart(size);
				}
			});
		}
	}

	private void notifyDownloadProgress(long current, long total) {
		if (downloadListener != null) {
			long now = System.currentTimeMillis();
			// Throttles progress to one post per 300 ms. If a report is sent at 1000, one at 1200
			// is dropped and one at 1300 goes out. The last report of a download can be dropped
			// this way.
			if (now - lastProgressTime < 300) {
				return;
			} else {
				lastProgressTime = now;
			}

			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onDownloadProgress(current, total);
				}
			});
		}
	}

	private void notifyDownloadFinish() {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onDownloadFinish();
				}
			});
		}
	}


	protected void notifyDownloadFailed(String msg) {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onDownloadFailed(msg);
				}
			});
		}
	}


	private void notifyDownloadCancel() {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onDownloadCancel();
				}
			});
		}
	}

	protected void notifyUnZipStart() {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onUnZipStart();
				}
			});
		}
	}


	protected void notifyUnZipFinish(String skinPath) {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onUnZipFinish(skinPath);
				}
			});
		}
	}


	protected void notifyUnZipFailed(String msg) {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onUnZipFailed(msg);
				}
			});
		}
	}

	private void notifyParseFailed(String msg) {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onParseFailed(msg);
				}
			});
		}
	}

	private void notifyParseSkin(SkinData skinData) {
		if (downloadListener != null) {
			AppExecutors.getInstance().mainThread().execute(() -> {
				ISkinDownloadListener listener = downloadListener;
				if (listener != null) {
					listener.onParseSkin(skinData);
				}
			});
		}
	}
}
