/*
 * Converts a list of QueryNumber items into BlockEntry objects and builds a result from them with
 * ResultBuilder, using the data source's context. A null or empty list returns null without
 * building anything. Every item must be a QueryNumber, otherwise the cast throws and the exception
 * propagates out of call.
 */
package alnezo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ResultListTask implements Callable {

    final NumberFiltrator dataSource;
    final List items;

    ResultListTask(NumberFiltrator source, List itemList) {
        this.dataSource = source;
        this.items = itemList;
    }

    @Override
    public Object call() throws Exception {
        Object result = null;
        try {
            if (this.items == null || this.items.size() <= 0) {
                return result;
            }
            ArrayList<BlockEntry> blockEntryList = new ArrayList<>();
            for (Object item : items) {
                QueryNumber queryNumber = (QueryNumber) item;
                BlockEntry entry = new BlockEntry();
                entry.number = queryNumber.number;
                entry.simId = queryNumber.simId;
                // An entry is flagged only when WifiInfoHolder's getRssiForSsid returns exactly 1
                // for the entry's number.
                entry.flagged = WifiInfoHolder.getInstance().getRssiForSsid(queryNumber.number) == 1;
                entry.contactName = queryNumber.contactName;
                entry.date = queryNumber.date;
                entry.callType = queryNumber.callType;
                entry.date = queryNumber.date;
                entry.during = queryNumber.during;
                entry.callLogType = queryNumber.callLogType;
                entry.contactNameMd5 = queryNumber.contactNameMd5;
                blockEntryList.add(entry);
            }
            // The -1 and false arguments are passed unchanged for every call.
            return ResultBuilder.build(this.dataSource.context, blockEntryList,
                    -1, false);
        } catch (Exception e) {
            throw e;
        }
    }
}
