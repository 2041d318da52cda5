/*
 * Resolves a feed manager, a feed type and a view factory inside the plugin through the plugin
 * class loader, and exposes typed wrappers that call them reflectively. getInstance builds a
 * candidate and registers it as the global assertion-failure handler. It runs allClasses before
 * allMethods, because the method and constructor handles are looked up on the class handles, then
 * clears the handler. A candidate with no recorded failures becomes the shared bridge, and only
 * then is one shared manager object built with the application context. Every manager wrapper
 * targets that shared object.
 */
package com.telnenor.mobile.sdk.config.system.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.telnenor.mobile.pluginframework.core.PluginFramework;
import com.telnenor.mobile.sdk.config.FeedController;
import com.telnenor.mobile.sdk.config.FeedProperties;
import com.telnenor.mobile.sdk.config.system.BridgeSystem;
import com.telnenor.mobile.sdk.hack.AssertionArrayException;
import com.telnenor.mobile.sdk.hack.Hack;

import java.lang.reflect.InvocationTargetException;

public class FeedPluginBridge implements BridgeSystem.HackCollection,
Hack.AssertionFailureHandler {
	private AssertionArrayException mExceptionArray = null;
	private static FeedPluginBridge mBridge;
	/**
	 * Shared manager instance that addMaterial, getProduct and setIncubatedListener run against;
	 * it stays null until getInstance has published a bridge.
	 */
	private static Object feedMgr;
	private static ClassLoader getClassLoader(){
		ClassLoader classLoader = null;
		try {
			classLoader = PluginFramework.getPluginClassLoader();
		} catch (Exception e) {
			Log.e("wt", "", e);
		}
		return classLoader;
	}
	//the FeedsManager initiate
	private Hack.HackedClass<Object> FeedsManager;
	private Hack.HackedMethod FeedsManager_addMaterial;
	private Hack.HackedMethod FeedsManager_getProduct;
	private Hack.HackedMethod FeedsManager_setIncubatedListener;
	private Hack.HackedConstructor FeedsManger_obj;
	
	//the Feed_class initiate
	public Hack.HackedClass<Object> Feed;
	public Hack.HackedMethod Feed_cleanReportFlag;
	public Hack.HackedMethod Feed_getStyle;
	public Hack.HackedMethod Feed_existOnlineFeed;
	public Hack.HackedMethod Feed_existCacheFeed;
	public Hack.HackedMethod Feed_getPromoters;
	public Hack.HackedMethod Feed_getExtraPromoters;
	public Hack.HackedMethod Feed_isReady;
	public Hack.HackedMethod Feed_getDataService;
	
	//the FeedViewFactory initiate
	private Hack.HackedClass<Object> FeedViewFactory;
	public Hack.HackedMethod FeedViewFactory_getFeedView;
	private FeedPluginBridge(){
	}

	public static FeedPluginBridge getInstance(){
		if(mBridge == null){
			// One failure comes from an assertion collected by onAssertionFailure, another from a
			// thrown HackAssertionException. Either one keeps mBridge null, so this call returns
			// null and a later call repeats every lookup.
			int failCount = 0;
			FeedPluginBridge config = new FeedPluginBridge();
			
			try {
				Hack.setAssertionFailureHandler(config);
				config.allClasses();
				config.allMethods();
				config.allFields();
				if (config.mExceptionArray != null) {
					failCount++;
				}
			} catch (Hack.HackDeclaration.HackAssertionException e) {
				Log.e("Hack", "HackAssertionException", e);
				failCount++;
			} catch (Throwable e) {
				if (mBridge == null) {
					Log.e("Hack", "Create FeedPluginBridge failed.", config.mExceptionArray);
				} else {
					Log.e("Hack", "Create FeedPluginBridge failed.", mBridge.mExceptionArray);
				}
				// Other errors are logged and propagated after the finally block clears the
				// handler; a null class handle hit in allMethods is one example.
				throw e;
			} finally {
				Hack.setAssertionFailureHandler(null);
			}
			
			if(failCount != 0){
				if (mBridge == null) {
					Log.e("Hack", "Create FeedPluginBridge failed.", config.mExceptionArray);
				} else {
					Log.e("Hack", "Create FeedPluginBridge failed.", mBridge.mExceptionArray);
				}
			} else {
				mBridge = config;
				
				// Runs only after mBridge is assigned, so the manager is built once, using the
				// constructor handle resolved during this setup and the application context from
				// CMPluginBridge.
				feedMgr = mBridge.FeedsManger_obj.getInstance(CMPluginBridge.getAppContext());
			}
		}
		
		return mBridge;
	}


	public void allClasses() throws Hack.HackDeclaration.HackAssertionException {
		FeedsManager = Hack.into(getClassLoader(),"com.taobao.newxp.view.feed.FeedsManager");
		Feed  = Hack.into(getClassLoader(), "com.taobao.newxp.view.feed.Feed");
		FeedViewFactory = Hack.into(getClassLoader(),"com.taobao.newxp.view.feed.FeedViewFactory");
	}

	public void allMethods() throws Hack.HackDeclaration.HackAssertionException {
		FeedsManager_addMaterial = FeedsManager.method("addMaterial", FeedProperties.class);
		FeedsManager_getProduct = FeedsManager.method("getProduct",String.class);
		FeedsManager_setIncubatedListener = FeedsManager.method("setIncubatedListener",FeedController.IncubatedListener.class);
		// Handle on the manager's Context constructor, used later to create feedMgr.
		FeedsManger_obj = FeedsManager.constructor(Context.class);
		
		
		Feed_cleanReportFlag = Feed.method("cleanReportFlag");
		Feed_getStyle = Feed.method("getStyle");
		Feed_existOnlineFeed = Feed.method("existOnlineFeed");
		Feed_existCacheFeed = Feed.method("existCacheFeed");
		Feed_getPromoters = Feed.method("getPromoters");
		Feed_getExtraPromoters = Feed.method("getExtraPromoters");
		Feed_isReady = Feed.method("isReady");
		Feed_getDataService = Feed.method("getDataService", Context.class);
		
		FeedViewFactory_getFeedView = FeedViewFactory.method("getFeedView",Activity.class,FeedController.MMFeed.class);
	}

	public void allFields() throws Hack.HackDeclaration.HackAssertionException {
		
	}
	
	/**
	 * Wraps an InvocationTargetException from the plugin call in an unchecked exception. Callers
	 * must obtain the bridge through getInstance first, so that feedMgr is set.
	 */
	public void invoke_addMaterial(FeedProperties properties) {
		try {
			FeedsManager_addMaterial.invoke(feedMgr,properties);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Hack调用失败", e);
		}
	}
	
	public View invoke_getFeedView(Activity activity,FeedController.MMFeed feed) {
		try {
			// Passes null as the target object, so getFeedView is called as a static method of the
			// factory.
			return (View) FeedViewFactory_getFeedView.invoke(null,activity,feed);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Hack调用失败", e);
		}
	}
	
	public Object invoke_getProduct(String productId) {
		try {
			return FeedsManager_getProduct.invoke(feedMgr, productId);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Hack调用失败", e);
		}
	}
	
	public void invoke_setIncubatedListener(FeedController.IncubatedListener listener) {
		try {
			FeedsManager_setIncubatedListener.invoke(feedMgr,listener);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Hack调用失败", e);
		}
	}
	
	@Override
	public boolean onAssertionFailure(Hack.HackDeclaration.HackAssertionException e) {
		if (mExceptionArray == null) {
			mExceptionArray = new AssertionArrayException("FeedPluginBridge hack failed");
		}
		mExceptionArray.addException(e);
		
		return true;
	}
}
