/*
 * Sets up the filter module through one shared instance. init stores the context and runs the
 * module initializer. It then copies the SDK context's settings into SdkConfig and finally
 * installs a shared-preferences provider and a context adapter, each built from this instance and
 * the context.
 */
package alnezo;

import android.content.Context;

import com.qihoo.blockdroid.sdk.QHSDKContext;

/**
 * 过滤模块初始化（单例）
 */
public class FiltratorInitializer {
    private static final String TAG = "ij";
    private static FiltratorInitializer instance;

    private FiltratorInitializer() {
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized FiltratorInitializer getInstance() {
        if (instance == null) {
            instance = new FiltratorInitializer();
        }
        return instance;
    }

    /**
     * Exceptions from the setup calls propagate; otherwise the result is true. Debug is forced
     * off, extra config is cleared and the mode is set to DEFAULT, whatever the SDK context holds.
     */
    public boolean init(Context context, WifiInfoProvider provider) throws Exception {
        AppHolder.context = context;
        ModuleInitializer.init(context, "filtrator", provider);
        SdkConfig.setProduct(QHSDKContext.getProduct());
        SdkConfig.setCid(QHSDKContext.getCid());
        boolean isDebug = false;
        SdkConfig.setDebug(isDebug);
        SdkConfig.setExtraConfig(null);
        SdkConfig.setAbiMode(QHSDKContext.getAbiMode());
        SdkConfig.setNumberInfoCachePath(QHSDKContext.getNumberInfoCachePath());
        // Personal show is enabled for every value except the exact string "0", null included.
        SdkConfig.setPersonalShowAvailable(!"0".equals(QHSDKContext.getPersonalShowAvailable()));
        SdkConfig.setCallHost(QHSDKContext.getCallHost());
        SdkConfig.setSmsHost(QHSDKContext.getSmsHost());
        SdkConfig.setSmsRuleGroupId(QHSDKContext.getSmsRuleGroupId());
        SdkConfig.setCallRuleGroupId(QHSDKContext.getCallRuleGroupId());
        SdkConfig.setMode(SdkMode.DEFAULT);
        SdkConfig.setInnerUniqId(QHSDKContext.getInnerUniqId());
        SdkConfig.setUniqId(QHSDKContext.getUniqId());
        SdkConfig.setQcsLibName(QHSDKContext.getQcsLibName());
        SdkConfig.setTsfLibName(QHSDKContext.getTsfLibName());

        SharedPrefUtils.setProvider(new DefaultSharedPrefsProvider(this, context));
        AdapterRegistry.setAdapter(new ContextTransformAdapter(this, context));
        return true;
    }

}
