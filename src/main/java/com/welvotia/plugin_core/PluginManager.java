/*
 * Keeps one loaded plugin APK for the process in a singleton. loadPluginApk fills the package
 * info, a DexClassLoader over the APK and a Resources built on its assets, which the getters hand
 * out; a later load replaces these, so only the latest plugin is reachable. gotoActivity launches
 * a plugin activity by starting ProxyActivity with the class name as an extra. init must run
 * before loadPluginApk, which reads mContext.
 */
package com.welvotia.plugin_core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 管理插件APK的加载的类，单例模式
 */
public class PluginManager {

    /**
     * Application context from init, so the singleton keeps no reference to an activity.
     */
    private Context mContext;//上下文

    /**
     * 插件信息的包类，见PackageManager+getPackageArchiveInfo()
     */
    private PackageInfo packageInfo;//插件apk文件的包信息

    /**
     * Android的类加载器DexClassLoader
     */
    private DexClassLoader dexClassLoader;

    /**
     * 插件中的资源，见AssetManager
     */
    private Resources resources;

    /**
     * 初始化插件的字段packageInfo、dexClassLoader、resources
     * @param apkPath 插件路径
     */
    public void loadPluginApk(String apkPath, IPluginCallBack pluginCallBack) {
        //apk文件的具体信息
        //GET_ACTIVITIES：具体到Activity
        //GET_SERVICES：具体到Service
        //GET_XXX:etc

        // 类型 1 和 PackageManager.GET_ACTIVITIES 一致
        this.packageInfo = mContext.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        // onFail is called and the method returns without throwing. dexClassLoader
        // and resources keep their values from any earlier load.
        if (this.packageInfo == null) {
            pluginCallBack.onFail();
            return;
        }
        //ClassLoader
        //dexPath：apk路径
        //optimizedDirectory：解压缩之后，存放dex的地方
        //libraryPath：插件中的so库的地址
        //parent：父类加载器，形参为父类加载器
        // 插件中的dex解压后存放的地方，私有目录
        File file = mContext.getDir("odex", Context.MODE_PRIVATE);
        // The optimized dex goes to a private app directory, no native library path is given, and
        // the host's class loader is the parent, so under parent delegation shared classes resolve
        // through the host first.
        this.dexClassLoader = new DexClassLoader(
                apkPath,
                file.getAbsolutePath(),
                null,
                mContext.getClassLoader());

        try {
            //Resources
            //AssetManager
            //加载时，需要一些处理资源的Api，这里通过反射调用隐藏的addAssetPath()
            AssetManager assetManager = AssetManager.class.newInstance();
            // A fresh AssetManager gets only the APK path through the hidden addAssetPath reached
            // by reflection; the Resources over it takes the host's display metrics and
            // configuration, so density and locale match the host.
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, apkPath);

            this.resources = new Resources(
                    assetManager,
                    mContext.getResources().getDisplayMetrics(),
                    mContext.getResources().getConfiguration());
            pluginCallBack.onSuccess();
        } catch (Exception e) {
            // Any reflection or construction failure reports onFail, though dexClassLoader has
            // already been replaced by this point.
            e.printStackTrace();
            pluginCallBack.onFail();
        }
    }

    //单例：双重检查锁
    private static volatile PluginManager instance = null;

    private PluginManager() {
    }

    /**
     * Double-checked locking: volatile makes the unsynchronized first read see a fully built
     * instance, and the second check inside the lock keeps two threads from each constructing one.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * 获取宿主中已解析的插件信息
     * @return
     */
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * 获取插件的ClassLoader
     * @return
     */
    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    /**
     * 获取插件的Resources
     */
    public Resources getResources() {
        return resources;
    }

    /**
     * 在宿主中调用，启动插件中的指定Activity
     * @param context 上下文对象
     * @param className 插件中的Activity完整类名
     */
    public void gotoActivity(Context context,String className){
        // The plugin class is not started directly; ProxyActivity is started and receives the
        // class name under "className".
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra("className",className);
        context.startActivity(intent);
    }
    public void gotoActivity(Context context,String className,Map<String,String> data){
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra("className",className);
        // The map travels as its toString text, so a map holding id to 7 arrives as the string
        // {id=7} under "data".
        intent.putExtra("data",data.toString());
        context.startActivity(intent);
    }
}
