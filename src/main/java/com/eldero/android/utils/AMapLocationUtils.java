/*
 * Wraps the AMap location client for continuous, high-accuracy positioning with address lookup.
 * Each callback stores the latest good fix in public fields and passes a Message to the Handler
 * given at construction. Expected order of calls is construct, startLocation, stopLocation, then
 * destroyLocation. After destroy, start and stop do nothing. compusedistance is a standalone
 * helper that returns kilometres between two points.
 */
package com.eldero.android.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.location.CoordinateConverter;
import com.eldero.android.utilslibrary.UtilsInit;

/**
 * 高德地图定位工具类
 */

public class AMapLocationUtils {
	
	/**
	 * Stays null if client creation throws in initLocation, which is why every public method
	 * checks it.
	 */
	public AMapLocationClient mLocationClient = null;
    /**
     * Replaced by getDefaultOption during construction, and set to null by destroyLocation.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

	
	/**
	 * Overwritten only by fixes whose error code is 0, so a failed fix leaves the previous values
	 * in place.
	 */
	public double latitude,longitude;
    public String locationAddr;
    public String locationCity;
	private Handler mHandler;
    
	public AMapLocationUtils(Handler handler ) {
		mHandler = handler;
        initLocation();
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		try {

			// Exceptions are only printed. The object is still built, but without a working
			// client.
			mLocationClient = new AMapLocationClient(UtilsInit.getApp()); 			//初始化定位
            locationOption = getDefaultOption();
            mLocationClient.setLocationOption(locationOption);
			mLocationClient.setLocationListener(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();

		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
		mOption.setOnceLocation(false);//可选，设置是否单次定位
		mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
		// Together with setOnceLocation(false), this asks for a new fix about every 2000 ms until
		// stopLocation.
		mOption.setInterval(2000);//可选，设置定位间隔
		mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
		mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
		mOption.setWifiActiveScan(false);//可选，设置是否主动扫描wifi
		// A static setter, so it applies at class level rather than to this one option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setMockEnable(false);
		mOption.setKillProcess(true);
		mOption.setGpsFirst(true);//可选， 设置是否gps优先
		return mOption;
	}


	/**
	 * 高德定位监听
	 */

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Message msg = new Message();

            Bundle bundle = new Bundle();
            if (location != null) {

                //可在其中解析amapLocation获取相应内容。
                    //定位成功回调信息，设置相关消息
                if (location.getErrorCode() == 0) {
                    latitude = location.getLatitude();//获取纬度
                    longitude = location.getLongitude();//获取经度
                    locationAddr = location.getAddress();
                    locationCity = location.getCity();
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putString("addrStr", locationAddr);
                    bundle.putString("city", locationCity);
                    bundle.putString("district", location.getDistrict());
                    bundle.putString("province", location.getProvince());
                } 
                // A non-null location always gets what 456, even when its error code is non-zero.
                // In that case the bundle is empty, so the handler must check for missing keys.
                msg.what = 456;
                msg.setData(bundle);
            } else {
                msg.what = 123;
            }

            // handleMessage is called directly, so the message is handled on the thread that
            // delivers the location callback rather than queued on the Handler's looper.
            mHandler.handleMessage(msg);
        }
    };

	public void startLocation(){
		if(mLocationClient != null){
			// The stored option is applied again before each start.
			mLocationClient.setLocationOption(locationOption);
			//重新设置定位参数
			mLocationClient.startLocation();
			//启动定位
		}
		
	}
	
	public void stopLocation(){
		if(mLocationClient != null){
			//停止定位
			mLocationClient.stopLocation();
		}
        
	}
	
	public void destroyLocation(){
		if(mLocationClient != null){
			mLocationClient.onDestroy();
			// Nulling the client makes later start, stop and destroy calls no-ops.
			mLocationClient=null;
			locationOption = null;
		}
        
	}
	
	public double compusedistance(double lat1, double lng1, double lat2, double lng2) {
		 DPoint p1=new DPoint(lat1,lng1);
		 DPoint p2=new DPoint(lat2,lng2);
		 // calculateLineDistance returns metres, so dividing by 1000 gives kilometres. For
		 // example, two points 1500 m apart give 1.5.
		 return  CoordinateConverter.calculateLineDistance(p1, p2)/1000;
	}

	
	
}
