/*
 * Builds the reward grid that PromotionsTaskFragment uses as its list header. initData flattens
 * every task's reward list into two parallel lists: parsed display objects (GoodsData, MedalData,
 * SimpleRewardData) for PromotionsRewardAdapter, and the raw reward records for logging. Each
 * parsed item carries its task's claimed flag. A grid tap logs the raw record at that position,
 * then opens a detail screen, a dialog or a toast depending on the display object's type.
 */
package com.soldaren.wallpaper.ui.promotions;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.GridView;

import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.promotions.PromotionsRewardData;
import com.soldaren.wallpaper.model.promotions.PromotionsTaskData;
import com.soldaren.wallpaper.model.promotions.SimpleRewardData;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdDetailActivity;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantShowDialog;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.ui.level.UserLevelActivity;
import com.soldaren.wallpaper.ui.medal.MedalShowDialog;

import java.util.ArrayList;
import java.util.List;

public class PromotionsTaskView extends BaseView {
    /**
     * Found in initView, and initData does nothing while it is null.
     */
    private GridView gridView;
    private PromotionsRewardAdapter rewardAdapter;

    public PromotionsTaskView(Context context) {
        super(context);
    }

    public PromotionsTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionsTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_view_promotions_task_reward;
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.grid_reward);
    }

    @Override
    protected void initListener() {

    }

    public void initData(List<PromotionsTaskData> taskList) {
        // With no grid or no list, no adapter is set and the grid stays empty.
        if(gridView == null || taskList == null){
            return;
        }

        // Both lists are appended together and only when parsing succeeds, so grid position i
        // always matches reward record i. For example, rewards [goods parsed, medal failed, simple
        // parsed] give two entries in each list, and position 1 maps to the simple reward's
        // record.
        List<Object> dataList = new ArrayList<>();
        List<PromotionsRewardData> rewardDataList = new ArrayList<>();
        for (PromotionsTaskData taskItem : taskList) {
            if (taskItem == null) {
                continue;
            }

            // A task with no reward list adds nothing to the grid.
            List<PromotionsRewardData> rewardDataItemList = taskItem.getRewardList();
            if (rewardDataItemList == null) {
                continue;
            }

            // Every reward of a task gets that task's claimed flag, so one claimed task marks all
            // its rewards as claimed.
            boolean gotPromotionsReward = taskItem.isGot();
            for (PromotionsRewardData rewardDataItem : rewardDataItemList) {
                // The type checks run in order goods, medal, simple, and a reward matching none of
                // them is dropped.
                if (rewardDataItem.isGoodsReward()) {//商品
                    GoodsData goodsData = GsonUtils.jsonToBean(rewardDataItem.getContent(), GoodsData.class);
                    if (goodsData != null) {
                        goodsData.setGotPromotions(gotPromotionsReward);

                        dataList.add(goodsData);
                        rewardDataList.add(rewardDataItem);
                    }
                } else if (rewardDataItem.isMedalReward()) {//勋章
                    MedalData medalData = GsonUtils.jsonToBean(rewardDataItem.getContent(), MedalData.class);
                    if (medalData != null) {
                        medalData.setGotPromotions(gotPromotionsReward);

                        dataList.add(medalData);
                        rewardDataList.add(rewardDataItem);
                    }
                } else if (rewardDataItem.isSimpleReward()) {
                    SimpleRewardData rewardData = GsonUtils.jsonToBean(rewardDataItem.getContent(),
                            SimpleRewardData.class);
                    // Simple rewards also need a non-empty icon to be shown.
                    if (rewardData != null && !StringUtils.isEmpty(rewardData.getIcon())) {
                        rewardData.setGotPromotions(gotPromotionsReward);

                        dataList.add(rewardData);
                        rewardDataList.add(rewardDataItem);
                    }
                }
            }
        }

        // Each call replaces the adapter, and the click lambda reads this field.
        rewardAdapter = new PromotionsRewardAdapter(getContext(), dataList);
        gridView.setAdapter(rewardAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {

            // Stops before any navigation if the hosting activity is already destroyed.
            FragmentActivity activity = getFragmentActivity();
            if (ActivityUtils.isDestroy(activity)) {
                return;
            }

            // The bounds check keeps the logging call from failing on a stray position.
            if (rewardDataList != null && position >= 0 && position < rewardDataList.size()) {
                UmengEvent.logPromotionsRewardClick(rewardDataList.get(position));
            }

            Object dataObject = rewardAdapter.getData(position);
            if (dataObject instanceof GoodsData) {
                GoodsData goodsData = (GoodsData) dataObject;
                if (goodsData.isSkinGoods()) {
                    SkinDetailActivity.start(activity, goodsData);
                } else if (goodsData.isFreeAdGoods()) {
                    FreeAdDetailActivity.start(activity, goodsData);
                } else if(goodsData.isPendantGoods()){
                    List<GoodsData> pendantList = new ArrayList<>();
                    pendantList.add(goodsData);
                    PendantShowDialog.show(activity, 0, pendantList);
                }
            } else if (dataObject instanceof MedalData) {
                // The medal dialog also gets a single-item list, opened at index 0.
                List<MedalData> medalList = new ArrayList<>();
                medalList.add((MedalData) dataObject);
                MedalShowDialog.newInstance(medalList, 0).show(activity.getSupportFragmentManager());
            } else if(dataObject instanceof SimpleRewardData){
                SimpleRewardData rewardData = (SimpleRewardData) dataObject;
                // For a claimed simple reward, type 1001 opens UserLevelActivity, 1002 opens
                // CoinShopActivity and any other type shows a toast. An unclaimed one only shows a
                // hint toast.
                if(rewardData.isGotPromotions()){
                    int rewardType = rewardData.getRewardType();
                    if (rewardType == 1001) {
                        UserLevelActivity.start(activity);
                    } else if (rewardType == 1002) {
                        CoinShopActivity.start(activity);
                    } else {
                        ToastUtils.showShort("您已领取该奖励");
                    }
                } else {
                    ToastUtils.showShort("完成下面任务领取奖励");
                }
            }
        });
    }
}
