/*
 * Turns a list of call requests into block records and saves them in the background, then reports
 * one integer result code. doInBackground checks the preconditions in a fixed order, builds
 * records with buildRecordList and passes them to BlockSaver, storing the outcome in resultCode.
 * onPostExecute later hands that same code to the progress listener and then to the result
 * callback.
 */
package alnezo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BlockCollectTask extends AsyncWorker<Long, Integer, Boolean> {
    private static final String TAG = "ie";

    private final Context context;
    private final ResultCallback callback;

    /**
     * 外部结果监听
     */
    private final ProgressCallback resultListener;

    private List<CallRequest> blocks;

    /**
     * Starts at -5 so that any path that never assigns a code reports the same value as a failed
     * save.
     */
    private int resultCode = -5;

    public BlockCollectTask(Context context, List<CallRequest> blocks,
                            ResultCallback callback, ProgressCallback listener) {
        this.context = context;
        this.callback = callback;
        this.resultListener = listener;
        this.blocks = blocks;
    }

    @Override
    protected Boolean doInBackground(Long... params) {
        // The checks run in order and the first failure wins: no network gives -4, a null or empty
        // list gives -3, and more than 500 requests without Wi-Fi gives -2 (501 requests over
        // mobile data stop here, while 500 pass).
        if (!NetworkUtils.isNetworkAvailable(context)) {
            resultCode = -4;
            return false;
        }

        if (blocks == null || blocks.isEmpty()) {
            resultCode = -3;
            return false;
        }

        if (!NetworkUtils.isWifi(context) && this.blocks.size() > 500) {
            resultCode = -2;
            return false;
        }

        ArrayList<BlockRecord> blocks = buildRecordList(context, this.blocks);
        boolean ret = BlockSaver.save(context, false, blocks);
        // The boolean returned is true on every path that reaches the save; whether the save
        // worked is carried only by resultCode, 0 or -5.
        resultCode = ret ? 0 : -5;
        return true;
    }

    private void notifyListener(ProgressCallback listener, int code) {
        try {
            if (listener != null) {
                listener.onProgress(code);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The listener is notified first, and any exception it throws is swallowed so that the
     * callback still runs.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        notifyListener(resultListener, resultCode);
        if (callback != null) {
            callback.onResult(resultCode);
        }
    }

    /**
     * Every record gets fixed defaults (type 3, special, empty strings, zeros) and copies only
     * source, phone number and timestamp from the request.
     */
    private ArrayList<BlockRecord> buildRecordList(Context context,
            List<CallRequest> list) {
        ArrayList<BlockRecord> result = new ArrayList<BlockRecord>();
        BlockRecord block;
        for (CallRequest call : list) {
            block = new BlockRecord();
            block.type = 3;
            block.isSpecial = true;
            block.location = new ModelRecord("", 0, 0, 0, false, 0,
                    "", 0);
            block.extra = "";
            block.flag = 0;
            block.source = call.source;
            block.label = "";
            block.score = 0;
            block.level = 0;
            block.name = "";
            block.region = 0;
            block.phoneNumber = call.phoneNumber;
            block.timestamp = String.valueOf(call.timestamp);

            // An empty number is marked isEmpty and only hashed; a non-empty one gets its first
            // two alphanumeric tokens and a normalized form instead.
            boolean valid = block.phoneNumber.length() != 0;
            if (!valid) {
                block.isEmpty = true;
                block.hash = HashUtil.hash(call.phoneNumber.getBytes());
            } else {
                ArrayList<String> list2 = TextNormalizer.extractAlnumTokens(block.phoneNumber);
                if (list2 != null && list2.size() > 0) {
                    block.token1 = list2.get(0);
                    if (list2.size() > 1) {
                        block.token2 = list2.get(1);
                    }
                }
                block.normalized = TextNormalizer.normalize(block.phoneNumber);
            }
            result.add(block);
        }
        return result;
    }
}
