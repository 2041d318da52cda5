/*
 * Drives a pendant detail screen that pages through a list of pendants and lets the user buy, wear
 * or take off the selected one. setPendantDataList must run first: until then currentPendant stays
 * null, and buyPendant, wearPendant, cancelPendant and onClick return early. clickLeft and
 * clickRight move currentIndex, clamp it through updateNavigationState and swap currentPendant.
 * onClick picks buy, wear, cancel or a promotions event from the same ownership test that
 * getPendantStatus uses. Each network callback reports progress through the loading LiveData and
 * the new state through the status LiveData.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.List;

public class PendantShowViewModel extends BaseViewModel {
	/**
	 * Status values posted to the status LiveData and returned by getPendantStatus. BUY means the
	 * pendant is neither owned nor unlocked by VIP, WEAR means it can be worn but is not in use,
	 * and USED means it is on the avatar.
	 */
	public final static int PENDANT_STATUS_BUY = 1;
	public final static int PENDANT_STATUS_WEAR = 2;
	public final static int PENDANT_STATUS_USED = 3;

	private MutableLiveData<Boolean> loadingLiveData;
	private MutableLiveData<OrderData> buySuccessLiveData;
	private MutableLiveData<Integer> pendantStatusLiveData;
	private MutableLiveData<Void> promotionsLiveData;

	private int currentIndex = 0;
	/**
	 * Item at currentIndex in pendantDataList. It is read again inside network callbacks, so it
	 * can change while a request is in flight.
	 */
	IPendantData currentPendant;
	/**
	 * Arrow flags that only updateNavigationState writes; they stay false until a non-empty list
	 * is set.
	 */
	boolean canGoLeft = false;
	boolean canGoRight = false;

	private List<IPendantData> pendantDataList = null;

	public PendantShowViewModel(@NonNull Application application) {
		super(application);
	}

	// Clamps the current index into the list and updates which arrows are enabled
	private void updateNavigationState() {
		if (pendantDataList != null) {
			// Clamping keeps the later get(currentIndex) in range. For example, clickLeft at index
			// 0 goes to -1 and comes back to 0.
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			if (currentIndex >= pendantDataList.size()) {
				currentIndex = pendantDataList.size() - 1;
			}
			// With a single item, index 0 is both ends, so right stays off because the size is not
			// greater than 1. With three items, index 1 enables both arrows and index 2 enables
			// only left.
			if (currentIndex == 0) {
				canGoLeft = false;
				canGoRight = pendantDataList.size() > 1;
			} else if (currentIndex == pendantDataList.size() - 1) {
				canGoLeft = true;
				canGoRight = false;
			} else {
				canGoLeft = true;
				canGoRight = true;
			}
		}
	}

	/**
	 * An empty list is ignored, which keeps the previous list and selection. The given index is
	 * clamped before get, so index 10 on a four-item list selects the last item.
	 */
	public void setPendantDataList(List<IPendantData> pendantDataList, int currentIndex) {
		if (!ListUtils.isEmpty(pendantDataList)) {
			this.pendantDataList = pendantDataList;
			this.currentIndex = currentIndex;
			updateNavigationState();
			this.currentPendant = this.pendantDataList.get(this.currentIndex);
		}
	}

	public void buyPendant() {
		if (currentPendant == null) {
			return;
		}
		if (!currentPendant.isCanBuy()) {
			return;
		}
		getLoadingLiveData().setValue(true);
		// The pendant is captured so the success callback updates the one that was bought, even if
		// the user has paged to another item meanwhile.
		final IPendantData pendant = currentPendant;
		AppDepend.Ins.provideDataManager().buyGoods(pendant.getId(), 1)
				.enqueue(new HttpCallback<OrderData>() {
					@Override
					public void onFail(String message, int errorCode) {
						getLoadingLiveData().setValue(false);
						// The failure text checks the pendant selected now, not the captured one.
						if (currentPendant != null) {
							toast(message, currentPendant.isPromotions() ? "领取失败" : "购买失败");
						}
					}

					@Override
					public void onSuccess(ApiResponse<OrderData> response) {
						getLoadingLiveData().setValue(false);
						// Order data is written back into the pendant model before the buy-success
						// event fires, so observers read the updated pendant.
						if (response.getData() != null) {
							pendant.updateGoodsData(response.getData());
							getBuySuccessLiveData().setValue(response.getData());
						}
						// While the bought pendant is still selected, the status moves to WEAR even
						// when the response carries no order data.
						if (pendant == currentPendant) {
							getPendantStatusLiveData().setValue(PENDANT_STATUS_WEAR);
						}
						toast(pendant.isPromotions() ? "领取成功" : "购买成功");
					}
				});
	}

	public void wearPendant() {
		if (currentPendant == null) {
			return;
		}
		getLoadingLiveData().setValue(true);
		// A VIP user wearing a VIP-only pendant sends its goods id with the flag set. Otherwise
		// the order id is sent; for example, a VIP-only pendant that a non-VIP user bought goes by
		// its order id.
		boolean wearAvatarVip = currentPendant.isVipOnly() && WallpaperLoginUtils.getInstance().isVip();
		String id = "";
		if (wearAvatarVip) {
			id = currentPendant.getGoodsId();
		} else {
			id = currentPendant.getOrderId();
		}
		AppDepend.Ins.provideDataManager().wearDecoration(id, wearAvatarVip)
				.enqueue(new HttpCallback<String>() {
					@Override
					public void onFail(String message, int errorCode) {
						getLoadingLiveData().setValue(false);
						toast(message, "佩戴失败");
					}

					@Override
					public void onSuccess(ApiResponse<String> response) {
						getLoadingLiveData().setValue(false);
						// Success moves the view to USED without re-reading the pendant model.
						getPendantStatusLiveData().setValue(PENDANT_STATUS_USED);
						toast("佩戴成功");
					}
				});
	}

	public void cancelPendant() {
		if (currentPendant == null) {
			return;
		}
		getLoadingLiveData().setValue(true);
		// Cancellation is keyed by the pendant type as a string rather than by its id, and success
		// returns the view to WEAR.
		AppDepend.Ins.provideDataManager().cancelDecoration(String.valueOf(currentPendant.getType()))
				.enqueue(new HttpCallback<String>() {
					@Override
					public void onFail(String message, int errorCode) {
						getLoadingLiveData().setValue(false);
						toast(message, "卸下失败");
					}

					@Override
					public void onSuccess(ApiResponse<String> response) {
						getLoadingLiveData().setValue(false);
						getPendantStatusLiveData().setValue(PENDANT_STATUS_WEAR);
						toast("卸下成功");
					}
				});
	}

	/**
	 * Each arrow press posts null to the status LiveData instead of a computed status. This
	 * happens even when clamping kept the index unchanged at an end of the list.
	 */
	public void clickLeft() {
		if (!ListUtils.isEmpty(pendantDataList)) {
			currentIndex--;
			updateNavigationState();
			currentPendant = pendantDataList.get(currentIndex);
			getPendantStatusLiveData().setValue(null);
		}
	}

	public void clickRight() {
		if (!ListUtils.isEmpty(pendantDataList)) {
			currentIndex++;
			updateNavigationState();
			currentPendant = pendantDataList.get(currentIndex);
			getPendantStatusLiveData().setValue(null);
		}
	}

	/**
	 * Uses the same ownership test as onClick: owned, or VIP-only while the user is VIP. With no
	 * selection it reports BUY.
	 */
	public int getPendantStatus() {
		if (currentPendant == null) {
			return PENDANT_STATUS_BUY;
		}
		if (currentPendant.isOwned() || (currentPendant.isVipOnly() && WallpaperLoginUtils.getInstance().isVip())) {
			if (currentPendant.isAvatarUsing()) {
				return PENDANT_STATUS_USED;
			} else {
				return PENDANT_STATUS_WEAR;
			}
		} else {
			return PENDANT_STATUS_BUY;
		}
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Drops the pendant and list references when the ViewModel is destroyed.
		currentPendant = null;
		if (pendantDataList != null) {
			pendantDataList = null;
		}
	}

	public void onClick() {
		if (currentPendant == null) {
			return;
		}
		// The branches match getPendantStatus, so USED cancels, WEAR wears and BUY buys, and each
		// logs its own event name. A promotional pendant that cannot be bought fires the
		// promotions event instead, since buyPendant would return early for it.
		if (currentPendant.isOwned() || (currentPendant.isVipOnly() && WallpaperLoginUtils.getInstance().isVip())) {
			if (currentPendant.isAvatarUsing()) {
				cancelPendant();
				UmengEvent.logBuyAvatarPendantDialog("cancel_wear");
			} else {
				wearPendant();
				UmengEvent.logBuyAvatarPendantDialog("wear");
			}
		} else {
			if (currentPendant.isPromotions() && !currentPendant.isCanBuy()) {
				getPromotionsLiveData().setValue(null);
				UmengEvent.logBuyAvatarPendantDialog("promotions_detail");
			} else {
				buyPendant();
				UmengEvent.logBuyAvatarPendantDialog("buy");
			}
		}
	}

	/**
	 * Each LiveData is created on first access, so all callers of a getter share one instance.
	 */
	public MutableLiveData<Boolean> getLoadingLiveData() {
		if (loadingLiveData == null) {
			loadingLiveData = new MutableLiveData<>();
		}
		return loadingLiveData;
	}

	public MutableLiveData<OrderData> getBuySuccessLiveData() {
		if (buySuccessLiveData == null) {
			buySuccessLiveData = new MutableLiveData<>();
		}
		return buySuccessLiveData;
	}

	public MutableLiveData<Integer> getPendantStatusLiveData() {
		if (pendantStatusLiveData == null) {
			pendantStatusLiveData = new MutableLiveData<>();
		}
		return pendantStatusLiveData;
	}

	public MutableLiveData<Void> getPromotionsLiveData() {
		if (promotionsLiveData == null) {
			promotionsLiveData = new MutableLiveData<>();
		}
		return promotionsLiveData;
	}
}
