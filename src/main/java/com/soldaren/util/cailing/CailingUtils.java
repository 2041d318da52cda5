/*
 * Looks up the user's default ring-back tone (彩铃) for one service type and reports it through a
 * ResponseHandler on the main thread. getDefaultCailing runs the lookup on a DDThreadPool thread
 * and picks one of three query paths by service type. Each path ends in postSuccess or
 * postFailure, which hand the callback to a Handler bound to the main looper. The cm path may
 * instead post a DefaultRingTask to that Handler, whose callback reports back the same way. The cu
 * and ct paths make two blocking requests: the first yields the default tone's ID and the second
 * supplies its name and singer.
 */
package com.soldaren.util.cailing;

import android.os.Handler;
import android.os.Looper;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.base.log.DDLog;
import com.soldaren.core.modulemgr.ModMgr;
import com.soldaren.util.CommonUtils;
import com.soldaren.util.DDThreadPool;
import com.soldaren.util.StringUtil;
import com.soldaren.util.cmcc.ChinaMobileWebMgr;
import com.soldaren.util.ctcc.ChinaTelecomUtils;
import com.soldaren.util.cucc.ChinaUnicomUtils;

import java.util.List;

/**
 * 彩铃查询类，获取默认彩铃
 */
public class CailingUtils {
    private static final String TAG = "CailingUtils";

    /**
     * Both methods run on the main looper through postSuccess and postFailure. resCode is "-1"
     * when the failure is detected here; otherwise it is the code from the server result.
     */
    public interface ResponseHandler {
        public void onSuccess(CailingInfo info);

        public void onFailure(String resCode, String msg);
    }

    /**
     * On the cu and ct paths, songname and singer are copied from the list entry whose ID matched
     * id.
     */
    public static class CailingInfo {
        public String id;
        public String songname;
        public String singer;
    }

    /**
     * Returns at once; the Handler is built on the main looper, so it works whichever thread calls
     * this method.
     */
    public static void getDefaultCailing(final CommonUtils.ServiceType serviceType, final ResponseHandler responseHandler) {
        final Handler handler = new Handler(Looper.getMainLooper());
        DDThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                if (serviceType == CommonUtils.ServiceType.cm) {
                    queryCmDefault(handler, responseHandler);
                } else if (serviceType == CommonUtils.ServiceType.cu) {
                    queryCuDefault(handler, responseHandler);
                } else if (serviceType == CommonUtils.ServiceType.ct) {
                    queryCtDefault(handler, responseHandler);
                } else {
                    // Any other service type only logs, so responseHandler is never called for it.
                    DDLog.d(TAG, "wrong type");
                }
            }
        });
    }

    /**
     * Reports failure if the ChinaMobileWebMgr SDK has not been initialized. A cached default ring
     * with a non-empty name is reported directly.
     */
    private static void queryCmDefault(Handler handler, ResponseHandler responseHandler) {
        if (ChinaMobileWebMgr.getInstance().isInited()) {
            RingData ring = ChinaMobileWebMgr.getInstance().getDefaultRing();
            if (ring != null && !StringUtil.isNullOrEmpty(ring.name)) {
                CailingInfo info = new CailingInfo();
                info.id = ring.cid;
                info.songname = ring.name;
                info.singer = ring.artist;
                postSuccess(handler, responseHandler, info);
            } else {
                // With no usable cached ring, the app-side query is started on the main thread
                // through DefaultRingTask, and its DefaultRingCallback posts the outcome.
                handler.post(new DefaultRingTask(handler, responseHandler));
            }
        } else {
            postFailure(handler, responseHandler, "-1", "sdk 尚未初始化");
        }
    }

    /**
     * Runs two synchronous requests on the worker thread: the tone settings give the default tone
     * ID, and the user's tone list gives its name and singer.
     */
    private static void queryCuDefault(Handler handler, ResponseHandler responseHandler) {
        RequstResult.BaseResult result = ChinaUnicomUtils.getInstance().qryToneSetSync();
        if (result.isSucceed() && result instanceof RequstResult.QryToneSetResult) {
            RequstResult.QryToneSetResult qryToneSetResult = (RequstResult.QryToneSetResult) result;
            CailingInfo info = new CailingInfo();
            if (qryToneSetResult.settings != null) {
                // Only the first setting whose toneType is "0" is used; for types ["1","0","0"],
                // the ID at index 1 is taken.
                for (int i = 0; i < qryToneSetResult.settings.length; i++) {
                    if (qryToneSetResult.settings[i].toneType.equals("0")) { //0：彩铃
                        info.id = qryToneSetResult.settings[i].toneID;
                        DDLog.d(TAG, "default cucc cailing id:" + info.id);
                        break;
                    }
                }
            }
            // With no such setting, id stays null and failure "-1" is posted without making the
            // second request.
            if (!StringUtil.isNullOrEmpty(info.id)) {
                result = ChinaUnicomUtils.getInstance().qryUserToneSync();
                if (result instanceof RequstResult.QryUserToneResult) {
                    RequstResult.QryUserToneResult userToneResult = (RequstResult.QryUserToneResult) result;

                    RequstResult.RingConciseInfo[] ringList = userToneResult.ringList;
                    boolean find = false;
                    if (ringList != null && ringList.length > 0) {
                        for (int i = 0; i < ringList.length; i++) {
                            // The name and singer come from the list entry whose ringID equals the
                            // default ID. No list, an empty list or no match each post "-1" with
                            // an empty message.
                            if (info.id.equals(ringList[i].ringID)) {
                                info.songname = ringList[i].ringName;
                                info.singer = ringList[i].ringSinger;
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            postSuccess(handler, responseHandler, info);
                        } else {
                            postFailure(handler, responseHandler, "-1", "");
                        }
                    } else {
                        postFailure(handler, responseHandler, "-1", "");
                    }
                } else {
                    postFailure(handler, responseHandler, "-1", "");
                }
            } else {
                postFailure(handler, responseHandler, "-1", "");
            }
        } else {
            // Only this branch passes the server's own code and message on to the caller.
            postFailure(handler, responseHandler, result.getResCode(), result.getResMsg());
        }
    }

    /**
     * Uses the phone number stored in UserInfo for both synchronous requests.
     */
    private static void queryCtDefault(Handler handler, ResponseHandler responseHandler) {
        UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
        RequstResult.BaseResult result = null;
        if (!StringUtil.isNullOrEmpty(user.getPhoneNum())) {
            result = ChinaTelecomUtils.getInstance().queryUserDefaultRingSync(user.getPhoneNum());
        }
        // An empty phone number ends the query with only a log line, and no callback is posted.
        if (result == null) {
            DDLog.d(TAG, "ctcc, phone number is empty");
            return;
        }
        if (result.isSucceed() && result instanceof RequstResult.RingBoxResult) {
            RequstResult.RingBoxResult boxResult = (RequstResult.RingBoxResult) result;
            if (boxResult.getResCode() != null && boxResult.getToneInfos() != null && boxResult.getToneInfos().size() > 0) {
                CailingInfo info = new CailingInfo();
                List<RequstResult.ToneInfo> toneInfos = boxResult.getToneInfos();
                // The first ToneInfo of the default-ring response is taken as the default tone ID;
                // the ring-box query for the same number then supplies its details.
                info.id = toneInfos.get(0).getToneID();

                result = ChinaTelecomUtils.getInstance().queryRingBoxSync(user.getPhoneNum());
                if (result.isSucceed() && result instanceof RequstResult.RingBoxResult) {
                    boxResult = (RequstResult.RingBoxResult) result;
                    boolean find = false;
                    toneInfos = boxResult.getToneInfos();
                    // For example, if the default ID is the third box entry, its singer and name
                    // are filled in and success is posted; if it is absent from the box, "-1" is
                    // posted.
                    for (RequstResult.ToneInfo toneInfo : toneInfos) {
                        if (info.id.equals(toneInfo.getToneID())) {
                            info.singer = toneInfo.getSingerName();
                            info.songname = toneInfo.getToneName();
                            find = true;
                            break;
                        }
                    }
                    if (find) {
                        postSuccess(handler, responseHandler, info);
                    } else {
                        postFailure(handler, responseHandler, "-1", "");
                    }
                } else {
                    postFailure(handler, responseHandler, result.getResCode(), result.getResMsg());
                }
            } else {
                postFailure(handler, responseHandler, "-1", "");
            }
        } else {
            postFailure(handler, responseHandler, result.getResCode(), result.getResMsg());
        }
    }

    /**
     * Package-private so that DefaultRingCallback can report too. The callback runs on the
     * handler's looper, which is the main looper for handlers created in getDefaultCailing.
     */
    static void postSuccess(Handler handler, final ResponseHandler responseHandler, final CailingInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onSuccess(info);
            }
        });
    }

    static void postFailure(Handler handler, final ResponseHandler responseHandler, final String resCode, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFailure(resCode, msg);
            }
        });
    }
}
