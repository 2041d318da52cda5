/*
 * Exposes phone-number services through one shared instance: name, info, tag and record queries,
 * reports, bulk updates and sync. init must run first, because it initialises NumberEngine and
 * stores the Context that most other methods pass on. The public methods are synchronized on the
 * instance, so calls run one at a time. updateNumbers converts queries to BlockEntry objects and
 * hands them to a BatchDownloadTask. queryInBatches feeds a list to ResultBuilder in chunks of at
 * most 50 and then signals the listener.
 */
package alnezo;

import android.content.Context;
import android.util.Log;

import com.qihoo.blockdroid.sdk.i.ICommonCallback;
import com.qihoo.blockdroid.sdk.i.IDownloadProcessListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NumberFiltrator {
    /**
     * Package-visible flag that gates every log call. TAG is chosen from it once, when the class
     * loads, so changing DEBUG later leaves TAG unchanged.
     */
    static boolean DEBUG;
    /**
     * Created lazily by getInstance. That method is synchronized, so concurrent first calls still
     * build a single instance.
     */
    private static volatile NumberFiltrator instance;
    static String TAG = DEBUG ? "FiltratorNumberService" : NumberFiltrator.class.getSimpleName();
    /**
     * Set by init and null until then. It is passed to ResultBuilder, NumberReporter and
     * NetworkUtils.
     */
    Context context;

    /**
     * Delegates to ResultBuilder with the Context from init, and exceptions pass straight to the
     * caller.
     */
    public synchronized String queryNumberName(String number) throws Exception {

        return ResultBuilder.queryName(context, number);
    }

    public synchronized NumberInfo queryNumberInfo(String number) throws Exception {
        return ResultBuilder.queryInfo(context, number);
    }

    public synchronized NumberTag queryNumberTag(String number) throws Exception {
        return ResultBuilder.queryTag(context, number);
    }

    /**
     * 获取NumberFiltrator的单例
     *
     * @return NumberFiltrator instance
     */
    public static synchronized NumberFiltrator getInstance() {

        if (instance == null) {
            instance = new NumberFiltrator();
        }
        return instance;
    }

    /**
     * Queries the list in consecutive sublists of at most 50, in order. For 120 entries it queries
     * [0,50), [50,100), then [100,120) and stops once et reaches the size. The listener's
     * onFinished fires once at the end, even for a null or empty list.
     */
    final void queryInBatches(List<BlockEntry> list, boolean needPhoto, int photoSize, IDownloadProcessListener IDownloadProcessListener) {
        if (list != null && list.size() > 0) {
            if (DEBUG) {
                Log.d(TAG, "list size = " + list.size());
            }
            if (list.size() > 50) { //单次查询人数超过50的时候，分页查询
                int st = 0;
                int et;
                List<BlockEntry> queryList;

                while (true) {
                    et = st + 50;
                    if (et > list.size()) {
                        et = list.size();
                    }
                    // subList is a view of the caller's list, so that list must not change
                    // structurally while the chunks are queried.
                    queryList = list.subList(st, et);
                    if (DEBUG) {
                        Log.d(TAG, "st = " + st + ", et = " + et);
                        Log.d(TAG, "queryList = " + queryList.toString());
                    }
                    queryChunk(queryList, needPhoto, photoSize, IDownloadProcessListener);
                    // Advancing only while et is below the size ends the loop after the last
                    // partial chunk.
                    if (et < list.size()) {
                        st = et;
                    } else {
                        break;
                    }
                }
            } else {
                queryChunk(list, needPhoto, photoSize, IDownloadProcessListener);
            }
        }
        if (DEBUG) {
            Logger.debug(TAG, "IDownloadCallShowInterface onProcess --- 3 --- ");
        }
        if (IDownloadProcessListener != null) {
            IDownloadProcessListener.onFinished();
        }
    }

    /**
     * needPhoto selects FetchPolicy Must or DoNot. The query uses AppHolder's application Context
     * rather than the one from init, passes fixed arguments 105, -1 and false, and reports through
     * a ProcessCallbackAdapter that wraps the listener.
     */
    private void queryChunk(List<BlockEntry> list, boolean needPhoto, int photoSize, IDownloadProcessListener IDownloadProcessListener) {
        FetchPolicy parse = needPhoto ? FetchPolicy.Must : FetchPolicy.DoNot;
        ResultBuilder.queryList(AppHolder.appContext, list,
                105, -1, false, parse, photoSize, new ProcessCallbackAdapter(this, IDownloadProcessListener));
    }

    /**
     * Must run before the query and report methods, which use the stored Context. It returns true.
     * If NumberEngine.init throws, context stays unset.
     */
    public synchronized boolean init(Context context) throws Exception {
        if (DEBUG) {
            Logger.debug(TAG, "init");
        }
        NumberEngine.init(context);
        this.context = context;
        return true;
    }

    public synchronized void reportNumber(ReportInfo reportInfo) {
        NumberReporter.report(context, reportInfo);
    }

    public synchronized NumberRecord queryNumberRecord(String number) throws Exception {
        return ResultBuilder.queryRecord(context, number);
    }

    /**
     * Copies each QueryNumber into a BlockEntry and starts one BatchDownloadTask over the whole
     * list. A null list starts nothing, and the listener is not called.
     */
    public synchronized void updateNumbers(List<QueryNumber> numbers, boolean needPhoto, int photoSize, IDownloadProcessListener IDownloadProcessListener) throws Exception {
        if (DEBUG) {
            Log.d(TAG, "downloadOrUpdate  numbers = " + numbers.toString()
                    + " needPhoto = " + needPhoto + " photoSize = " + photoSize + " listener = " + IDownloadProcessListener
            );
        }
        if (numbers != null) {
            List<BlockEntry> blockEntries = new ArrayList<BlockEntry>();
            for (Iterator<QueryNumber> iterator = numbers.iterator(); iterator != null && iterator.hasNext(); ) {
                QueryNumber queryNumber = iterator.next();
                if (DEBUG) {
                    Log.d(TAG, "downloadOrUpdate  " + queryNumber.toString());
                }
                BlockEntry blockEntry = new BlockEntry();
                blockEntry.number = queryNumber.number;
                blockEntry.simId = queryNumber.simId;
                boolean status = false;
                // isContact comes from WifiInfoHolder's answer for this number, true only when it
                // returns 1, rather than from QueryNumber.isContact.
                int i = WifiInfoHolder.getInstance().getRssiForSsid(queryNumber.number);
                if (i == 1) {
                    status = true;
                }
                blockEntry.isContact = status;
                blockEntry.contactName = queryNumber.contactName;
                blockEntry.date = queryNumber.date;
                blockEntry.callType = queryNumber.callType;
                blockEntry.date = queryNumber.date;
                blockEntry.during = queryNumber.during;
                blockEntry.callLogType = queryNumber.callLogType;
                blockEntry.contactNameMd5 = queryNumber.contactNameMd5;
                blockEntries.add(blockEntry);
            }
            new BatchDownloadTask(this, blockEntries, needPhoto, photoSize,
                    IDownloadProcessListener).execute(new Object[0]);
        }
    }

    /**
     * Runs a ResultListTask on a new single-thread executor and waits up to timeout milliseconds.
     * A timeout throws TimeoutException, and task failures arrive as ExecutionException. In every
     * case shutdownNow interrupts a still-running task. The instance lock is held while waiting.
     */
    public synchronized List<NumberRecord> queryNumbersWithTimeout(List<QueryNumber> numbers, long timeout) throws Exception {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<List<NumberRecord>> future = executorService.submit(new ResultListTask(this, numbers));

        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            throw e;
        } finally {
            if (executorService != null) {
                executorService.shutdownNow();
            }
        }
    }


    /**
     * Reports false through the callback at once when there is no network. Otherwise it starts a
     * QueryTask, which reports the sync outcome later.
     */
    public synchronized void syncNumbers(String filePath, List<SyncItem> zips, ICommonCallback callback) throws Exception {
        boolean networkConnected = NetworkUtils.isConnected(context);
        if (!networkConnected) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        new QueryTask(this, filePath, zips, callback)
                .execute(new Void[0]);

    }
}
