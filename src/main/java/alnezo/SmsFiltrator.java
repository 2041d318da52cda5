/*
 * Serves message checks, single reports and batch reports through one shared instance, which init
 * must first supply with a Context. queryMessage runs a CallableTask on a fresh single-thread
 * executor and waits a bounded time for its RouteInfo. The public methods are synchronized on the
 * instance, so a slow query blocks other calls until it returns or times out.
 */
package alnezo;

import android.content.Context;

import com.qihoo.blockdroid.sdk.i.ISmsReportCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SmsFiltrator {
	private static boolean DEBUG;
	private static String TAG = DEBUG ? "FiltratorSmsService" : SmsFiltrator.class.getSimpleName();
	private static volatile SmsFiltrator instance;
	Context context;

	public static synchronized SmsFiltrator getInstance() {

		if (instance == null) {
			instance = new SmsFiltrator();
		}
		return instance;
	}

	/**
	 * 在单独的线程中判定一个信息，超过设定时间后抛出异常
	 *
	 * @param messageInfo 信息本身 为空时返回null
	 * @param timeOut     超时设定（毫秒）
	 * @throws Exception 执行中或超时的异常直接抛出
	 */
	public synchronized RouteInfo queryMessage(CallRequest messageInfo, long timeOut, boolean ext) throws Exception {
		// A null request returns null without starting any thread.
		if (messageInfo == null) {
			if (DEBUG) {
				Logger.warn(TAG, "messageInfo == null return null!");
			}

			return null;
		}

		// This RouteInfo is handed to the task together with the request and the ext flag.
		RouteInfo routeInfo = new RouteInfo();
		ExecutorService service = Executors.newSingleThreadExecutor();
		Future<RouteInfo> taskCallable = service.submit(new CallableTask(this, messageInfo, routeInfo, ext));

		RouteInfo result;
		try {
			// Waits at most timeOut milliseconds. A timeout raises TimeoutException, and task
			// failures arrive wrapped in ExecutionException. Both are rethrown unchanged.
			result = taskCallable.get(timeOut, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			throw e;
		} finally {

			if (service != null) {
				// Running shutdownNow in finally interrupts a task still running after a timeout
				// and lets the executor thread end.
				service.shutdownNow();
			}
		}

		return result;
	}

	/**
	 * Copies request fields into differently named RouteInfo fields: source to subtitle,
	 * phoneNumber to imageUrl, serviceCenter to iconUrl and subId to sortOrder, plus the
	 * timestamp.
	 */
	private void copyMessageFields(CallRequest src, RouteInfo dest) {
		dest.subtitle = src.source;
		dest.imageUrl = src.phoneNumber;
		dest.iconUrl = src.serviceCenter;
		dest.sortOrder = src.subId;
		dest.setTimestamp(src.timestamp);
	}

	public synchronized boolean init(Context context) throws Exception {
		if (DEBUG) {
			Logger.debug(TAG, "init");
		}
		// The Context is stored before CallAnalyzer initialises, so it stays set even if that call
		// throws.
		this.context = context;
		CallAnalyzer.getInstance().initialize(context);
		return true;
	}

	public synchronized void reportSms(ReportInfo reportInfo) {
		ModelManager.hasModelFor(context, reportInfo);
	}

	/**
	 * Hands the list and the stored Context to BlockManager. Results reach the caller's callback
	 * through a SmsReportCallbackAdapter.
	 */
	public synchronized void reportSmsBatch(List<CallRequest> list, ISmsReportCallback callback) throws Exception {
		BlockManager.getInstance().execute(context, list,
				new SmsReportCallbackAdapter(this, callback));
	}

}
