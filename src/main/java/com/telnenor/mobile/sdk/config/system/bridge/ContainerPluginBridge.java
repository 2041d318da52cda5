/*
 * Resolves a container view class inside the plugin through the plugin class loader and builds
 * instances of it as Android views. getInstance builds a candidate bridge, registers it as the
 * global assertion-failure handler, runs the lookups, then clears the handler. Only a candidate
 * with no recorded failures becomes the shared instance, and invoke_create_containerview uses the
 * class handle filled in during that setup.
 */
package com.telnenor.mobile.sdk.config.system.bridge;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.telnenor.mobile.pluginframework.core.PluginFramework;
import com.telnenor.mobile.sdk.config.system.BridgeSystem;
import com.telnenor.mobile.sdk.hack.AssertionArrayException;
import com.telnenor.mobile.sdk.hack.Hack;

public class ContainerPluginBridge implements BridgeSystem.HackCollection,
Hack.AssertionFailureHandler{
	private AssertionArrayException mExceptionArray = null;
	private static ContainerPluginBridge mBridge;
	private Hack.HackedClass<Object> MunionContainerView;
	/**
	 * Logs and returns null when the plugin framework throws, so the lookups then receive a null
	 * loader.
	 */
	private static ClassLoader getClassLoader(){
		ClassLoader classLoader = null;
		try {
            classLoader = PluginFramework.getPluginClassLoader();
        } catch (Exception e) {
			Log.e("wt", "", e);
        }
        return classLoader;
    }
	private ContainerPluginBridge(){
		
	}

	public static ContainerPluginBridge getInstance(){
		if(mBridge == null){
			// Either signal counts as a failure: an assertion collected by onAssertionFailure, or
			// a thrown HackAssertionException.
			int failCount = 0;
			ContainerPluginBridge config = new ContainerPluginBridge();
			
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
				throw e;
			} finally {
				// Runs on every exit path, so the static handler never keeps pointing at a
				// discarded candidate.
				Hack.setAssertionFailureHandler(null);
			}
			
			// On failure mBridge stays null, so this call returns null and the next call repeats
			// every lookup.
			if(failCount != 0){
				if (mBridge == null) {
					Log.e("Hack", "Create FeedPluginBridge failed.", config.mExceptionArray);
				} else {
					Log.e("Hack", "Create FeedPluginBridge failed.", mBridge.mExceptionArray);
				}
			} else {
				mBridge = config;
			}
		}

		return mBridge;
	}


	public void allClasses() throws Hack.HackDeclaration.HackAssertionException {
        MunionContainerView = Hack.into(getClassLoader(), "com.taobao.newxp.view.container.MunionContainerView");
	}

	public void allMethods() throws Hack.HackDeclaration.HackAssertionException {
	}

	public void allFields() throws Hack.HackDeclaration.HackAssertionException {

	}

	/**
	 * Calls the plugin class's one-argument Context constructor and casts the result to View; a
	 * lookup failure is rethrown as an unchecked exception.
	 */
	public View invoke_create_containerview(Context context){
		try {
			return (View)MunionContainerView.constructor(Context.class).getInstance(context);
		} catch (Hack.HackDeclaration.HackAssertionException e) {
			throw new RuntimeException("Hack调用失败", e);
		}
	}
	
	/**
	 * Creates one aggregate exception on first use and appends each failure to it, so a non-null
	 * mExceptionArray after setup means at least one lookup failed.
	 */
	public boolean onAssertionFailure(Hack.HackDeclaration.HackAssertionException e) {
		if (mExceptionArray == null) {
			mExceptionArray = new AssertionArrayException("FeedPluginBridge hack failed");
		}
		mExceptionArray.addException(e);
		
		return true;
	}
}
