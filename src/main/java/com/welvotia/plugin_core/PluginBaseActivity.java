/*
 * Base activity whose code runs either as an ordinary activity or inside a proxy activity. The
 * from flag picks the mode: 0 runs the normal AppCompatActivity lifecycle and uses itself as
 * proxy. Any other value skips the super calls, only logs lifecycle events, and forwards content,
 * view lookup and activity starts to the proxy passed to attach.
 */
package com.welvotia.plugin_core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 插件的基类Activity
 */
public class PluginBaseActivity extends AppCompatActivity implements IPlugin{
    private final String TAG="PluginBaseActivityTag";
    /**
     * 需要代理的Activity
     */
    protected Activity proxy;
    /**
     * Read only from the saved-state bundle under the key "from", so a first start with a null
     * bundle stays 0.
     */
    private int from = 0;//0：来自宿主，1：来自插件

    @Override
    public void attach(Activity proxyActivity) {
        // In plugin mode every forwarded call uses this proxy, so attach must run before
        // setContentView, findViewById or startActivity.
        this.proxy = proxyActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //savedInstanceState不为null时读取来源标记
            from = savedInstanceState.getInt("from");
        }

        // In mode 0 proxy is set to this, so subclasses can call proxy in either mode; in any
        // other mode super.onCreate is not called at all.
        if(from == 0){
            //如果是来自宿主，就super，否则就不去super
            super.onCreate(savedInstanceState);
            //from==0时说明是来自宿主，此时直接把this赋值给代理Activity对象
            this.proxy = this;
        }
    }

    @Override
    public void onStart() {
        // This same check runs in every lifecycle override below: mode 0 passes to super, and any
        // other mode only writes a log line.
        if(from == 0){
            //如果是来自宿主，就正常走流程
            super.onStart();
        }else{
            //如果是来自插件，只打印日志，不去super
            Log.d(TAG,"宿主启动：onStart()");
        }
    }

    @Override
    public void onResume() {
        if(from == 0){
            super.onResume();
        }else{
            Log.d(TAG,"宿主启动：onResume()");
        }
    }

    @Override
    public void onRestart() {
        if(from == 0){
            super.onRestart();
        }else{
            Log.d(TAG,"宿主启动：onRestart()");
        }
    }

    @Override
    public void onPause() {
        if(from == 0){
            super.onPause();
        }else{
            Log.d(TAG,"宿主启动：onPause()");
        }
    }

    @Override
    public void onStop() {
        if(from == 0){
            super.onStop();
        }else{
            Log.d(TAG,"宿主启动：onStop()");
        }
    }

    @Override
    public void onDestroy() {
        if(from == 0){
            super.onDestroy();
        }else{
            Log.d(TAG,"宿主启动：onDestroy()");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(from == 0){
            super.onActivityResult(requestCode, resultCode, data);
        }else{
            Log.d(TAG,"宿主启动：onActivityResult()");
        }
    }

    @Override
    public void onBackPressed() {
        if(from == 0){
            super.onBackPressed();
        }else{
            Log.d(TAG,"宿主启动：onBackPressed()");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if(from==0){
            super.setContentView(layoutResID);
        }else{
            // Plugin mode puts the layout into the proxy, so views are later found through
            // proxy.findViewById as well.
            proxy.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if(from==0){
            super.setContentView(view);
        }else{
            proxy.setContentView(view);
        }
    }

    @Override
    public View findViewById(int id) {
        if(from==0){
            return super.findViewById(id);
        }else{
            return proxy.findViewById(id);
        }
    }

    /**
     * 让被启动的Activity也是插件中的Activity
     * 自身的Activity就是this
     * 来自宿主的Activity就是ProxyActivity
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        if(from==0){
            super.startActivity(intent);
        }else{
            // The intent needs an explicit component, since only its class name is used;
            // gotoActivity then starts ProxyActivity with that name instead of the plugin class
            // itself.
            PluginManager.getInstance().gotoActivity(proxy,intent.getComponent().getClassName());
        }
    }
}
