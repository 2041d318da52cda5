/*
 * Wraps one analysis of a CallRequest as a Callable so it can run on an executor and yield a
 * RouteInfo. call fills the supplied result from the request, runs CallAnalyzer with the owner's
 * context and the notify flag, and updates the record category. It then returns that same result
 * object.
 */
package alnezo;

import java.util.concurrent.Callable;

class CallableTask implements Callable {


    final SmsFiltrator owner;

    final CallRequest request;


    /**
     * Supplied by the caller and filled in place; call returns this very instance.
     */
    final RouteInfo result;


    final boolean notify;

    CallableTask(SmsFiltrator owner, final CallRequest request, final RouteInfo rr, final boolean notify) {
        this.owner = owner;
        this.request = request;
        this.result = rr;
        this.notify = notify;
    }


    @Override
    public RouteInfo call() throws Exception {
        try {
            SmsFiltrator.copyMessageFields(owner, request, result);
            CallAnalyzer.getInstance().analyzeCall(owner.context, request, result, notify);
            ReportRecordUtil.updateCategory(result);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }
}
