package com.soldaren.common.duoduolist;

/**
 * 把列表状态码分成加载中、成功、失败三种回调，按需覆写
 */
public class SimpleDDListListener implements IMelnodexListListener {

    @Override
    public void onListUpdate(MelnodexList list, int status) {
        switch (status) {
            case MSG_FIRST_LOADING:
                onLoading(list);
                break;
            case MSG_FIRST_SUCCESS:
            case MSG_LOCAL_CHANGED:
                onSuccess(list, true);
                break;
            case MSG_MORE_SUCCESS:
                onSuccess(list, false);
                break;
            case MSG_FIRST_FAILED:
                onFailed(list, true);
                break;
            case MSG_MORE_FAILED:
                onFailed(list, false);
                break;
            default:
                break;
        }
    }

    protected void onLoading(MelnodexList list) {
    }

    /**
     * @param isFirstLoad true 为首页（或本地变化），false 为加载更多
     */
    protected void onSuccess(MelnodexList list, boolean isFirstLoad) {
    }

    protected void onFailed(MelnodexList list, boolean isFirstLoad) {
    }
}
