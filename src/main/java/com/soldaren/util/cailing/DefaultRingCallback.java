package com.soldaren.util.cailing;

import com.soldaren.base.bean.RingData;
import com.soldaren.util.cmcc.ChinaMobileWebMgr;

/**
 * Passes the app-side default ring result back to the task's handler and listener. On success it
 * reads the cached default ring again, and if that is still null a failure is posted.
 */
class DefaultRingCallback extends RequestHandler {
    final DefaultRingTask ringTask;

    DefaultRingCallback(DefaultRingTask task) {
        this.ringTask = task;
    }

    @Override
    public void onFailure(RequstResult.BaseResult baseResult) {
        super.onFailure(baseResult);
        CailingUtils.postFailure(ringTask.handler, ringTask.responseHandler, "-1", "RingBoxResult 格式错误");
    }

    @Override
    public void onSuccess(RequstResult.BaseResult baseResult) {
        super.onSuccess(baseResult);

        RingData ring = ChinaMobileWebMgr.getInstance().getDefaultRing();
        if (ring != null) {
            CailingUtils.CailingInfo info = new CailingUtils.CailingInfo();
            info.id = ring.cid;
            info.songname = ring.name;
            info.singer = ring.artist;
            CailingUtils.postSuccess(ringTask.handler, ringTask.responseHandler, info);
        } else {
            CailingUtils.postFailure(ringTask.handler, ringTask.responseHandler, "-1", "RingBoxResult 格式错误");
        }
    }
}
