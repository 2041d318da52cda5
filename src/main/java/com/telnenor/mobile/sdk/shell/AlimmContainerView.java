/*
 * Hosts a container view created by the plugin inside a FrameLayout; init creates it on first use
 * through ContainerPluginBridge.
 */
package com.telnenor.mobile.sdk.shell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.mobile.sdk.config.system.bridge.ContainerPluginBridge;

public class AlimmContainerView extends FrameLayout {
	private View container;
	boolean init = false;
	
	public AlimmContainerView(Context context) {
		super(context);
	}

	public AlimmContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AlimmContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public View getContainer(){
		return container;
	}
	
	/**
	 * Creates the container once and adds it so it fills this layout; later calls return true
	 * without creating it again. Any exception is logged, leaves init false and returns false, so
	 * init can be tried again. This includes the NullPointerException thrown when the bridge is
	 * null because setup failed.
	 */
	public boolean init(){
		if(!init){
			try {
				container = ContainerPluginBridge.getInstance().invoke_create_containerview(getContext());
				addView(container,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				init = true;
				return true;
			} catch (Exception e) {
				MMLog.e(e, "");
				return false;
			}
		}
		return init;
	}
}
