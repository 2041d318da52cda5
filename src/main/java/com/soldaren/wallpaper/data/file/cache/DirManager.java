/*
 * Resolves and creates the app's storage folders: the per-app external and internal cache and
 * files directories, plus a shared home folder on the external storage root chosen by package
 * name. Each set of folders comes from a directory enum whose getDirName values end in a slash, so
 * paths are built by plain concatenation. The check methods create missing folders and return
 * false at the first one that cannot be made. The get methods only build path strings. External
 * paths fall back to an internal 'external/' folder when storage is not mounted, and the home path
 * is cached for the running app.
 */
package com.soldaren.wallpaper.data.file.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;

import java.io.File;

public class DirManager{    
    private static final String TAG = "DirManager";
    
    /**
     * This is appended directly after the external storage root. The leading slash joins it to the
     * root, and the trailing slash lets an EStorageDir name follow directly.
     */
    private static final String WALLPAPER_HOME_CHILD_DIR = "/soldaren/Wallpaper/";

    private static final String VIDEO_HOME_CHILD_DIR = "/DuoVideoWP/";

    /**
     * The holder class loads only on the first call, so the single instance is created lazily, and
     * JVM class initialization ensures it is created once.
     */
    public static DirManager getInstance(){
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * 判断是否sdcard已准备好
     */
    public static boolean hasSDCardMounted() {
        // Any state other than mounted, including read-only media, counts as unavailable. An
        // exception from the query is printed and also yields false.
        try {
            String state = Environment.getExternalStorageState();
            if (state!= null && state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 检查外部存储（专区）目录，若缺少则自动创建，并返回创建结果
     */
    public boolean checkExternalDir(){
        // sdcard 检测
        if(!hasSDCardMounted()){
            DDLog.e(TAG, "checkExternalDir: sd card not mounted");
            return false;
        }
        // 外部目录检测
        Context context = BaseApplication.getContext();

        // This may be null, and then the .nomedia step is skipped.
        File externalCacheFile = context.getExternalCacheDir();
        if (externalCacheFile != null) {
            // The empty .nomedia file tells the media scanner not to index the images and videos
            // kept in this cache tree.
            String nomediaPath = externalCacheFile.getAbsolutePath() + "/.nomedia";
            if (!FileUtils.fileExists(nomediaPath)) {
                FileUtils.createEmptyFile(nomediaPath, 0L);
            }
        }
        
        // 外部缓存目录检测
        boolean validDFile;
        // Folders are created in enum declaration order. The first one that neither exists nor can
        // be made ends the check with false, and any folders created before it stay in place.
        for(EExternalCacheDir eDir : EExternalCacheDir.values()){
            File cacheDir = new File(externalCacheFile, eDir.getDirName());
            // isDirectory short-circuits, so mkdirs runs only for a missing folder. A plain file
            // at the path makes both calls false.
            validDFile = cacheDir.isDirectory() || cacheDir.mkdirs();
            if(!validDFile){
                return false;
            }
        }
        
        // 外部文件目录检测
        File externalFileFile = context.getExternalFilesDir("");
        for(EExternalFileDir eDir : EExternalFileDir.values()){
            File fileDir = new File(externalFileFile, eDir.getDirName());
            validDFile = fileDir.isDirectory() || fileDir.mkdirs();
            if(!validDFile){
                return false;
            }
        }
        return true;
    }
    
    /**
     * 检查内部存储（专区）目录，若缺少则自动创建，并返回创建结果
     */
    public boolean checkInternalDir(){
        Context context = BaseApplication.getContext();

        boolean validDFile;
        
        // 内部缓存目录检测
        File internalCacheFile = context.getCacheDir();
        // There is no mount test here, because the app's private cache and files directories are
        // used directly.
        for(EInternalCacheDir eDir : EInternalCacheDir.values()){
            File cacheDir = new File(internalCacheFile, eDir.getDirName());
            validDFile = cacheDir.isDirectory() || cacheDir.mkdirs();
            if(!validDFile){
                return false;
            }
        }

        // 内部文件目录检测
        File internalFileFile = context.getFilesDir();
        for(EInternalFileDir eDir : EInternalFileDir.values()){
            File fileDir = new File(internalFileFile, eDir.getDirName());
            validDFile = fileDir.isDirectory() || fileDir.mkdirs();
            if(!validDFile){
                return false;
            }
        }
        return true;
    }
    
    /**
     * 检查外存目录
     */
    public boolean checkStorageDir(){
        // Checks the shared home folders under this app's own package name.
        return checkStorageDir(BaseApplication.getContext().getPackageName());
    }
    
    /************************************* 缓存目录 **************************************************/
    
    /**
     * 外部缓存目录 若无外部情况返回沙盒外部情况代替
     */
    public String getExternalCacheDir(EExternalCacheDir eDir){
        String targetDir;
        if(!hasSDCardMounted()){
            DDLog.e(TAG, "getExternalCacheDir: sd card not mounted");
            // Fallback example: for LIST this gives '<cacheDir>/external/.list/'. checkInternalDir
            // creates 'external/' but not this child folder.
            targetDir = getInternalCacheDir(EInternalCacheDir.EXTERNAL) + eDir.getDirName();
        }else{
            File externalDir =  BaseApplication.getContext().getExternalCacheDir();
            if(externalDir!=null){
                // Example: a cache dir of '/sdcard/Android/data/pkg/cache' with DOWNLOAD gives
                // '/sdcard/Android/data/pkg/cache/download/'.
                targetDir = externalDir.getPath() + File.separator + eDir.getDirName();
            }else{
                targetDir = getInternalCacheDir(EInternalCacheDir.EXTERNAL) + eDir.getDirName();
            }
        }
        return targetDir;
    }
    
    /**
     * 内部缓存目录
     */
    public String getInternalCacheDir(EInternalCacheDir eDir){
        // This only builds the string; the folder is neither checked nor created here.
        return BaseApplication.getContext().getCacheDir().getPath() + File.separator + eDir.getDirName();
    }
    
    /************************************* 存储目录 ******************************************************/
   
    /**
     * 外部文件目录相对于外部存储根目录的路径；
     * 若不在外部存储根目录下则返回完整路径
     */
    public String getExternalFileChildDir(){
        if(!hasSDCardMounted()){
            DDLog.e(TAG, "getExternalFileChildDir: sd card not mounted");
            // An empty string, not null, is returned when storage is not mounted.
            return "";
        }
        String externalFilePath = BaseApplication.getContext().getExternalFilesDir("").getPath();
        String storageDirPath = Environment.getExternalStorageDirectory().toString();
        // Example: files dir '/storage/emulated/0/Android/data/pkg/files' under root
        // '/storage/emulated/0' yields '/Android/data/pkg/files/', keeping the leading slash. A
        // files dir outside the root is returned whole with a slash appended.
        if(externalFilePath.startsWith(storageDirPath)){
            return externalFilePath.substring(storageDirPath.length()) + File.separator;
        }else{
            return externalFilePath + File.separator;
        }        
    }
    
    /**
     * 外部文件目录 若无外部情况返回沙盒外部情况代替
     */
    public String getExternalFileDir(EExternalFileDir eDir) {
        String targetDir;       
        if(!hasSDCardMounted()){
            DDLog.e(TAG, "getExternalFileDir: sd card not mounted");
            // Uses the same fallback scheme as getExternalCacheDir, rooted at
            // '<filesDir>/external/'.
            targetDir = getInternalFileDir(EInternalFileDir.EXTERNAL) + eDir.getDirName();
        }else{
            File externalDir = BaseApplication.getContext().getExternalFilesDir("");
            if(externalDir != null){
                targetDir = externalDir.getPath() + File.separator + eDir.getDirName();
            }else{
                targetDir = getInternalFileDir(EInternalFileDir.EXTERNAL) + eDir.getDirName();
            }
        }
        return targetDir;
    }
    
    /**
     * 内部文件目录
     */
    public String getInternalFileDir(EInternalFileDir eDir){
        return BaseApplication.getContext().getFilesDir().getPath() + File.separator + eDir.getDirName();
    }

    public String getStorageDir(EStorageDir eDir){
        return getStorageDir(BaseApplication.getContext().getPackageName(), eDir);
    }
    
    public String getStorageHomeChildDir(){
        return getStorageHomeChildDir(BaseApplication.getContext().getPackageName());
    }
    
    public String getStorageHomeDir(){
        return getStorageHomeDir(BaseApplication.getContext().getPackageName());
    }
    
    private static class InstanceHolder{
        private final static DirManager INSTANCE = new DirManager();
    }

    /**
     * The constructor is private so that getInstance is the only way to obtain the instance.
     */
    private DirManager(){}

    /**
     * 依据包名检查外存目录，若缺少则自动创建，并返回检查结果
     * @param packageName 调用包名
     */
    public boolean checkStorageDir(String packageName){
        // 外存检测
        if(ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
            // The permissions are not enough on their own; without mounted media, no folder is
            // created.
            if(!hasSDCardMounted())
            {
                return false;
            }
            
            // 名为cache的文件与目录冲突时删除
            File cacheFile = new File(getStorageHomeDir(packageName) + "cache");
            // Only a plain file is removed; an existing directory named 'cache' is kept.
            if (cacheFile.exists() && cacheFile.isFile()) {
                cacheFile.delete();
            }
            
            // 目录检测
            boolean validDFile = false;
            // Each entry is first tried under its current name, which starts as the Chinese name
            // for the four user folders.
            for(EStorageDir eDir : EStorageDir.values()){
                File storageDir = new File(getStorageHomeDir(packageName) + eDir.getDirName());
                validDFile = storageDir.isDirectory() || storageDir.mkdirs();
                if(!validDFile){
                    // Setting the flag on the shared enum constant switches that folder to its
                    // English name for every later getDirName call in the process. For entries
                    // that have no Chinese name, the retry uses the same path again.
                    eDir.supportChinese = false;

                    // 改用英文目录名重试
                    storageDir = new File(getStorageHomeDir(packageName) + eDir.getDirName());
                    validDFile = storageDir.isDirectory() || storageDir.mkdirs();
                }
                if(!validDFile){
                    return false;
                }
            }
            return true;
        }   
        DDLog.e(TAG, "checkStorageDir: 无存储权限");
        return false;
    }
    
    /**
     * 依据包名获取所在文件夹返回
     * @param packageName 调用包名
     * @param eDir 目录枚举
     */
    public String getStorageDir(String packageName, EStorageDir eDir){
        return getStorageHomeDir(packageName) + eDir.getDirName();
    }
    
    /**
     * 依据包名获取所在子目录根目录
     * @param packageName 调用包名
     */
    public String getStorageHomeChildDir(String packageName){
        String homeChildDir;
        // Only two hard-coded package names map to a home folder. Any other name throws, and the
        // exception propagates out of getStorageHomeDir and every method built on it.
        if("com.melnodex.hiwallpaper".equals(packageName)){
            homeChildDir = WALLPAPER_HOME_CHILD_DIR;
        }else if("com.soldaren.videodesk".equals(packageName)){
            homeChildDir = VIDEO_HOME_CHILD_DIR;
        }else{
            throw new RuntimeException("An unknown application!");
        }
        return homeChildDir;
    }
    
    /**
     * Remembers the home path for the running app only; other package names are resolved on every
     * call.
     */
    private String cachedStorageHomeDir = null;

    /**
     * 依据包名获取所在分区根目录
     * @param packageName 调用包名
     */
    public String getStorageHomeDir(String packageName) {
        // A cached null, including one stored after a failed mkdirs, sends the lookup through
        // again. A later call can therefore succeed once storage becomes available.
        if (BaseApplication.isCurrentApp(packageName) && cachedStorageHomeDir != null) {
            return cachedStorageHomeDir;
        }

        // The result stays null when storage is not mounted or the folder cannot be created, and
        // callers receive that null.
        String homeDir = null;
        // 外存检测
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardFile = Environment.getExternalStorageDirectory();
            String childDir = getStorageHomeChildDir(packageName);
            // Example: root '/storage/emulated/0' plus the wallpaper child gives
            // '/storage/emulated/0/soldaren/Wallpaper/'.
            homeDir = sdcardFile.toString() + childDir;

            File homeFile = new File(homeDir);
            if (!homeFile.isDirectory()) {
                if (!homeFile.mkdirs()) {
                    homeDir = null;
                }
            }
        }

        if (BaseApplication.isCurrentApp(packageName)) {
            cachedStorageHomeDir = homeDir;
        }

        return homeDir;
    }
    
    /**
     * 将本应用外部文件目录路径中的包名替换为指定包名，并拼接子目录
     * @param packageName 替换成的包名
     * @param contextFileDir 子目录名
     */
    public String getExternalFileDir(String packageName, String contextFileDir){
        String targetDir;
        if(!hasSDCardMounted()){
            DDLog.e(TAG, "getExternalFileDir2: sd card not mounted");
            return "";
        }else{
            File externalDir =  BaseApplication.getContext().getExternalFilesDir("");
            // String.replace swaps every occurrence of this app's package name, so the equivalent
            // folder of another package is addressed. Example: '/sdcard/Android/data/com.a/files'
            // with 'com.b' and 'skins' gives '/sdcard/Android/data/com.b/files/skins/'.
            targetDir = externalDir.getPath()
                    .replace(BaseApplication.getContext().getPackageName(), packageName) + File.separator +contextFileDir + File.separator;
        }
        return targetDir;
    }
}
