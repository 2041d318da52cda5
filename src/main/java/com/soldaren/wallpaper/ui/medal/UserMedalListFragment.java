/*
 * Shows the user's medals as a vlayout list and lets the user pick up to three owned medals to
 * wear. initAllTypeView turns each non-empty group in the view model's medal LiveData value into a
 * one-row title adapter followed by a three-column grid adapter. The LiveData observer redraws the
 * list and hands the data to the host through OnDataListener. showCheckMedalView opens a bottom
 * popup listing owned medals, where MedalCheckClickListener toggles checks against the view
 * model's shared mCheckMedalCount. Confirm sends the choice through the view model's wearMedal,
 * whose success LiveData closes the popup, and the popup's dismissal tells the host to update worn
 * medals when anything was toggled.
 */
package com.soldaren.wallpaper.ui.medal;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseVLListFragment;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.common.ui.vlayout.VLayoutDelegateAdapter;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.medal.MedalDetailData;
import com.soldaren.wallpaper.model.medal.MedalListData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户勋章列表
 */
public class UserMedalListFragment extends BaseVLListFragment<UserMedalListViewModel> {
    /**
     * Host callbacks; every use checks for null, so without a host the popup fills the screen
     * height, no got-medal dialog shows, and confirm just closes the popup.
     */
    private OnDataListener dataListener;
    /**
     * Popup from the latest showCheckMedalView call; the wear-success observer dismisses it only
     * while it is showing.
     */
    private BottomPopupWindow checkMedalPopup;
    /**
     * Reset to false just before each popup is shown and set true on any toggle, even one later
     * undone, so confirm and dismiss act on whether the user touched the checks, not on whether
     * the final set differs.
     */
    private boolean medalCheckChanged;

    /**
     * Item view types passed to the title adapters and the medal grid adapters.
     */
    public interface viewType{
        int typeTitle = 1;
        int typeMedal = 2;
    }

    public interface column{
        /**
         * Column count used by createGridHelper for both the page grids and the popup grid.
         */
        int medalColumn = 3;
    }

    /**
     * Grid spacing in pixels, converted from dp once when the class loads.
     */
    private static final int horizontalPadding = (int) DensityUtils.dp2px(13);
    private static final int verticalGap = (int) DensityUtils.dp2px(16);
    private static final int horizontalGap = (int) DensityUtils.dp2px(20);
    private static final int bottomPadding = (int) DensityUtils.dp2px(20);

    public static UserMedalListFragment newInstance(){
        return new UserMedalListFragment();
    }

    @Override
    protected boolean isLazyLoadData() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_base_vlayout_list;
    }

    @Override
    protected void initAllTypeView() {
        // Reads only the value the LiveData holds right now; before the first response it is null
        // and no adapters are added.
        MedalDetailData medalDetailData = mViewModel.getUserMedalLiveData().getValue();
        if (medalDetailData == null) {
            return;
        }

        ArrayList<MedalListData> medalListDataArrayList = medalDetailData.getMedalList();
        if (ListUtils.isEmpty(medalListDataArrayList)) {
            return;
        }

        // Each group appends its title adapter and then its grid adapter, so mAdapters alternates
        // title and grid for the non-empty groups.
        for (MedalListData listData : medalListDataArrayList) {
            addMedalGroup(listData);
        }
    }

    /**
     * Passing false makes the view model show the loading view first; refreshData passes true to
     * skip it.
     */
    @Override
    protected void loadData() {
        // 获取服务器的勋章数据
        mViewModel.getServiceData(false);
    }

    @Override
    protected void refreshData() {
        // 刷新服务器的勋章数据
        mViewModel.getServiceData(true);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();

        mViewModel.getUserMedalLiveData().observe(this, new Observer<MedalDetailData>() {
            @Override
            public void onChanged(@Nullable MedalDetailData medalDetailData) {
                // Null values are ignored, so the host's onLoadData is never handed null.
                if (medalDetailData == null) {
                    return;
                }

                notifyDataSetChanged();

                // The host decides through isShowGotDialog whether MedalDialogManage shows a
                // dialog for this data.
                boolean showGotDialog = dataListener != null && dataListener.isShowGotDialog();
                if (showGotDialog) {
                    MedalDialogManage.showMedalDialog(getActivity(), medalDetailData);
                }

                if (dataListener != null) {
                    dataListener.onLoadData(medalDetailData);
                }
            }
        });

        mViewModel.getWearSuccessLiveData().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // Dismissing here also runs the popup's dismiss listener, and since a wear request
                // is only sent when medalCheckChanged is true, the host's updateWearMedal is then
                // called.
                if (checkMedalPopup != null && checkMedalPopup.isShowing()) {
                    checkMedalPopup.dismiss();
                }
            }
        });
    }

    @Override
    protected boolean isCanRefresh() {
        return false;
    }

    //========================================================================
    // 逻辑代码
    //========================================================================
    public void setDataListener(OnDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 展示选择勋章view
     */
    public void showCheckMedalView() {
        // Quick repeated taps are ignored so a second popup is not built on top of the first.
        if (CommonUtils.isFastClick()) {
            return;
        }

        if (mViewModel == null) {
            return;
        }

        // This call also resets mCheckMedalCount to the number of owned medals currently worn,
        // which the click listener counts from, so it must run before any toggling.
        List<MedalData> gotMedalDataList = mViewModel.getGotMedalDataList();
        if (ListUtils.isEmpty(gotMedalDataList)) {
            ToastUtils.showShortCenter("您还没有勋章哦~");
            return;
        }

        View amountView = View.inflate(mActivity, R.layout.wallpaperdd_view_user_medal_check_layout, null);
        BottomPopupWindow.Builder builder =
            new BottomPopupWindow.Builder(mActivity).setContentView(amountView).setDimAmount(false);
        // The host chooses the popup height; without a host the popup uses the full screen height.
        int height = (dataListener != null? dataListener.getCheckViewHeight() : ScreenUtils.getScreenHeight());
        checkMedalPopup = builder.setHeight(height).build();
        // Runs on every dismissal, by cancel or after a successful wear, but only notifies the
        // host when a toggle happened in this session.
        checkMedalPopup.setOnDismissListener(() -> {
            if (dataListener != null && medalCheckChanged) {
                dataListener.updateWearMedal();
            }
        });
        amountView.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            checkMedalPopup.dismiss();
            UmengEvent.logUserMedalWearDialog("cancel");
        });
        // Confirm closes the popup at once only when nothing is sent. Otherwise it closes when the
        // wear-success LiveData fires, so on failure it stays open for another try.
        amountView.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            if (dataListener != null && medalCheckChanged) {
                mViewModel.wearMedal(dataListener.getCheckedMedalList());
            } else {
                checkMedalPopup.dismiss();
            }
            UmengEvent.logUserMedalWearDialog("confirm");
        });

        // 初始化列表
        RecyclerView recyclerView = amountView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);    //设置固定大小
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mActivity);
        recyclerView.setLayoutManager(virtualLayoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        // Lists owned medals with the worn ones first and already checked, in the order
        // getGotMedalDataList builds.
        UserMedalListAdapter mAdapter =
            new UserMedalListAdapter(mActivity, createGridHelper(), viewType.typeMedal,
            new AdapterListData<>(gotMedalDataList), true);
        mAdapter.setOnItemClickListener(delegateAdapter, new MedalCheckClickListener(mAdapter));

        delegateAdapter.addAdapter(mAdapter);
        recyclerView.setAdapter(delegateAdapter);

        // Reset for this popup session; only MedalCheckClickListener sets it back to true.
        medalCheckChanged = false;                              // 设置是否修改了选择的勋章
        checkMedalPopup.show();
        UmengEvent.logUserMedalWearDialog("show");
    }

    /**
     * 生成GridLayoutHelper
     */
    private GridLayoutHelper createGridHelper(){
        // Three columns, 13dp side padding, 20dp bottom padding, 16dp row gap and 20dp column gap
        // on white; auto-expand is off so a short last row is not stretched across the width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(column.medalColumn);
        gridLayoutHelper.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
        gridLayoutHelper.setVGap(verticalGap);
        gridLayoutHelper.setHGap(horizontalGap);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setBgColor(Color.WHITE);
        return gridLayoutHelper;
    }

    /**
     * 添加勋章组
     */
    private void addMedalGroup(MedalListData medalListData) {
        // A null group or one with no medals adds neither a title nor a grid.
        if (medalListData == null) {
            return;
        }

        if (ListUtils.isEmpty(medalListData.getMedalList())) {
            return;
        }

        // 添加标题
        addTitleView(medalListData.getName());

        // 添加勋章列表
        UserMedalListAdapter mAdapter =
            new UserMedalListAdapter(mActivity, createGridHelper(), viewType.typeMedal,
            new AdapterListData<>(medalListData.getMedalList()), false) {
                @Override
                protected void convert(ViewHolder holder, MedalData data, int position) {
                    super.convert(holder, data, position);
                    // Tapping a medal opens MedalShowDialog over the flattened list of all medals,
                    // starting at this medal.
                    holder.getConvertView().setOnClickListener(v -> {
                        if (CommonUtils.isFastClick()) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        if (mViewModel == null) {
                            return;
                        }

                        List<MedalData> medalDataList = mViewModel.getAllMedalDataList();
                        if (medalDataList == null) {
                            return;
                        }

                        // The guard compares the in-group adapter position with the flattened list
                        // size, while the dialog's start index is found by medal id instead.
                        if (position < 0 || position >= medalDataList.size()) {
                            return;
                        }

                        UmengEvent.logUserMedalListClick(data.getId(), data.getName());
                        // For example, with 4 medals in the first group, the second medal of the
                        // second group opens at index 5.
                        MedalShowDialog.newInstance(medalDataList, getMedalPosition(data.getId())).show(
                            getChildFragmentManager());
                    });
                }
            };
        mAdapters.add(mAdapter);
    }

    /**
     * 添加勋章组标题
     */
    private void addTitleView(String title) {
        // A single-item adapter (count 1) on a linear helper; the anonymous subclass binds the
        // captured title into title_tv.
        VLayoutDelegateAdapter mAdapter =
            new VLayoutDelegateAdapter(mActivity, new LinearLayoutHelper(), R.layout.wallpaperdd_view_user_medal_type_title,
            viewType.typeTitle, 1) {
                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                    holder.setText(R.id.title_tv, title);
                }
            };

        mAdapters.add(mAdapter);
    }

    /**
     * Linear scan returning the first index in the flattened list whose id matches; for ids [5, 8,
     * 9] and medalId 8 it returns 1, an absent id returns the list size 3, and a null or empty
     * list returns 0.
     */
    private int getMedalPosition(int medalId) {
        if (ListUtils.isEmpty(mViewModel.getAllMedalDataList())) {
            return 0;
        }
        int pos = 0;
        for (MedalData data : mViewModel.getAllMedalDataList()) {
            if (data != null && data.getId() == medalId) {
                break;
            }

            pos++;
        }
        return pos;
    }

    //========================================================================
    // 逻辑代码
    //========================================================================

    /**
     * 选择勋章的格子事件
     */
    private class MedalCheckClickListener implements CommonVLAdapter.OnItemClickListener {
        /**
         * Adapter of the popup grid; each tapped pos is looked up in its list data.
         */
        private UserMedalListAdapter adapter = null;

        public MedalCheckClickListener(UserMedalListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
            // Returns false, so long presses are not consumed.
            return false;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
            if (adapter == null) {
                return;
            }

            // 如果选满3个勋章，提示，不允许再选
            MedalData data = adapter.getListData(pos);
            if (data == null) {
                return;
            }

            // Unchecking frees a slot, and checking is refused once three are checked: with 3
            // checked, a fourth tap toasts and returns before the icon, the host or
            // medalCheckChanged are touched.
            boolean checked = data.isChecked();
            if (checked) {
                data.setChecked(false);
                mViewModel.mCheckMedalCount--;
            } else {
                if (mViewModel.mCheckMedalCount >= 3) {
                    ToastUtils.showShortCenter("最多选择3个勋章");
                    return;
                }

                data.setChecked(true);
                mViewModel.mCheckMedalCount++;
            }

            // Only the check icon is updated in place; the item is not rebound.
            if (viewHolder instanceof ViewHolder) {
                ((ViewHolder) viewHolder).setSelected(R.id.check_iv, data.isChecked());
            }
            // The host mirrors each toggle, and its getCheckedMedalList is what confirm sends to
            // wearMedal.
            if (dataListener != null) {
                dataListener.checkMedal(data);
            }
            medalCheckChanged = true;
        }
    }

    //========================================================================
    // 内部类代码
    //========================================================================

    /**
     * 显示的数据监听接口
     */
    public interface OnDataListener {
        /**
         * 通知更新获取到的数据
         */
        void onLoadData(MedalDetailData medalDetailData);

        boolean isShowGotDialog();

        /**
         * 获取选择的勋章列表
         */
        List<MedalData> getCheckedMedalList();

        /**
         * 选择勋章
         *
         * @param medalData 勋章数据
         */
        void checkMedal(MedalData medalData);

        /**
         * 更新配载的勋章信息
         */
        void updateWearMedal();

        int getCheckViewHeight();
    }
}
