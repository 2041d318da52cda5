/*
 * Do-nothing IChatConfig that ChatAppConfig supplies when the host gives none. Every void method
 * is empty. Boolean checks answer false except isChatNotify. The other getters return null, except
 * getCirclesRegu, which returns an empty string.
 */
package com.melnodex.componentbase.chat.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.coin.GoodsData;

import org.json.JSONArray;

public class DefaultChatConfig implements IChatConfig {

	@Override
	public boolean checkLogin(Context context) {
		return false;
	}

	@Override
	public void startMainActivity(Activity activity) {

	}

	@Override
	public boolean isGroupAdmin(String groupId) {
		return false;
	}

	@Override
	public boolean isGroupOwner(String groupId) {
		return false;
	}

	@Override
	public void userIconClick(Activity activity, int userId) {

	}

	/**
	 * Returns null, so a caller must check the result before asking it for views.
	 */
	@Override
	public IChatCirclesViewConfig getCirclesViewImpl(Context context, String groupId) {
		return null;
	}

	/**
	 * The listener is never called with either success or error. The same holds for checkTIMLogin,
	 * onSelectMedia and checkJoinGroup, so code that waits for those callbacks gets no answer from
	 * this class.
	 */
	@Override
	public void getCirclesInfo(int circlesId, String timId, ICirclesInfoListener listener) {

	}

	@Override
	public void openCirclesUpdatePage(int circlesId) {

	}

	@Override
	public void clickShareMedia(Activity activity, MediaData mediaData) {

	}

	@Override
	public void clickShareGoods(Activity activity, GoodsData goodsData) {

	}

	@Override
	public void clickSharePost(Activity activity, PostData postData) {

	}

	@Override
	public void logGroupIm(String groupId) {

	}

	@Override
	public void clickShareGroup(Activity activity, CirclesData circlesData) {

	}

	@Override
	public void openVipPage(Activity activity) {

	}

	@Override
	public void cancelCirclesFollow(String groupId) {

	}

	@Override
	public void checkTIMLogin(IChatCheckListener listener) {

	}

	@Override
	public String getCirclesRegu() {
		// Returns an empty string rather than null, unlike the other string getters in this class.
		return "";
	}

	@Override
	public void applyGroupManager(Activity activity, String groupId) {

	}

	@Override
	public void openLevelPage(Activity activity, int level) {

	}

	@Override
	public String getHeadPlaceHolderUrl() {
		return null;
	}

	@Override
	public String getLevelPlaceHolderUrl() {
		return null;
	}

	@Override
	public boolean isChatNotify() {
		// The only boolean check in this class that answers true.
		return true;
	}

	@Override
	public String getOPPOChannelId() {
		return null;
	}

	@Override
	public String getMIOfflineMessage(Bundle extras) {
		return null;
	}

	@Override
	public String getViVoOfflineMessage() {
		return null;
	}

	/**
	 * Returns null for any url, and sysMediaScanFile ignores its path, so this class offers no
	 * save location.
	 */
	@Override
	public String getSavePath(String url, boolean isVideo){
		return null;
	}

	@Override
	public void sysMediaScanFile(String path, boolean isVideo){
	}

	@Override
	public void selectMedia(Activity activity){
	}

	@Override
	public void onSelectMedia(int requestCode, int resultCode, Intent data, ISelectMediaListener listener){
	}

	@Override
	public void groupImShare(Activity activity, CirclesData circlesData){
	}

	@Override
	public void reportChatUser(Activity activity, String userId, boolean isBlack){
	}

	@Override
	public void setWallpaper(Activity activity, MediaData mediaData){
	}

	@Override
	public void setWallpaper(Activity activity, String path, String preview, boolean isVideo){
	}

	@Override
	public void showChatUserDialog(Activity activity, String userId, int groupId, IUserInfoPopListener listener){
	}

	@Override
	public void logSendIm(int suid){
	}

	/**
	 * Both network methods return null instead of a Call, so a caller must check for null before
	 * enqueuing or executing.
	 */
	@Override
	public Call<String> getChatGroupMsg(String groupId, long seq, String direct) {
		return null;
	}

	@Override
	public Call<Void> groupMsgRecall(String groupId, final JSONArray msgs) {
		return null;
	}

	@Override
	public void checkJoinGroup(String groupId, IChatCheckListener listener) {

	}
}
