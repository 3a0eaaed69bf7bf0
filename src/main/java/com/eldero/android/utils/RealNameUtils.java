/*
 * Submits a person's identity details for real-name verification and reports the outcome through a
 * RealCallBack as either the success message "认证成功" or a failure message. There are two request
 * routes. When papersType is "1", and always in setRealNameCard, the ID number, name and
 * Constant.NAME_APPID are each encrypted with AesUtil and sent through JMASRequest.createSigh, and
 * success means a "code" of "200". Any other papersType packs the fields into JSON, encrypts that
 * with CryptoUtils, adds a timestamped sign, and sends it through JMASRequest.createSighs, where
 * success means a "retcode" of "000000". The only shared state is the instance returned by
 * getInstance.
 */
package com.eldero.android.utils;

import com.eldero.android.JMASRequest;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descrption 实名工具类
 */
public class RealNameUtils {

    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static RealNameUtils mRequest;

    private RealNameUtils() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RealNameUtils getInstance() {
        if (mRequest == null) {
            mRequest = new RealNameUtils();
        }
        return mRequest;
    }


    /**
     * papersType is the receiver of equals, so a null papersType throws NullPointerException
     * before any request is made. callBack may be null, and every notification checks for that
     * first.
     */
    public void setRealName(String papersNumber, String name, String papersType, String nationality, String passCardid, String startTime, String endTime, final RealCallBack callBack) {

        // Only "1" takes the AES route, and that route ignores nationality, passCardid, startTime
        // and endTime.
        if (papersType.equals("1")) {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("idcard", AesUtil.encrypt(papersNumber, "YOUR_AES_KEY"));
            mMap.put("name", AesUtil.encrypt(name, "YOUR_AES_KEY"));
            mMap.put("appid", AesUtil.encrypt(Constant.NAME_APPID, "YOUR_AES_KEY"));

            JMASRequest.createSigh("khdzyjk", "getrealNameAuthF",mMap, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // optString with no default gives an empty string when "code" is absent,
                        // so a reply without a code is reported as a failure.
                        String retcode = object.optString("code");
                        if (retcode.equals("200")) {
                            if (callBack != null) {
                                callBack.onSuccess("认证成功", "");
                            }
                        } else {
                            if (callBack != null) {
                                // Passes on the server's "msg" when present and falls back to
                                // "认证失败" otherwise.
                                callBack.onFail(object.optString("msg", "认证失败"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onFail("认证失败");
                        }
                    }
                }

                @Override
                public void onFail(int errorNo, String strMsg) {
                    if (callBack != null) {
                        callBack.onFail("认证失败");
                    }

                }
            });
        } else {
            // Builds a 14-digit stamp from year down to second, using the device's default time
            // zone. It feeds both the "time" field and the sign, so the two always match.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            String appmark = "YOUR_APP_MARK";
            String key = "YOUR_APP_SECRET";
            String servicename = "realNameAuth";
            String param = "";
            String sitemark = "jisjkzy";
            String moodname = "jisapiInterface";

            // The sign hashes appmark, key and time joined with no separators. Because time
            // changes every second, two requests sent in different seconds get different signs.
            String sign = EncryptUtils.encryptMD5ToString(appmark + key + time);

            JSONObject obj = new JSONObject();
            try {
                obj.put("name", name);
                obj.put("papersNumber", papersNumber);
                obj.put("papersType", papersType);
                // Optional fields are added only when non-empty, so the JSON omits the key
                // entirely instead of sending a blank value.
                if (!StringUtils.isEmpty(nationality)) {
                    obj.put("nationality", nationality);
                }
                if (!StringUtils.isEmpty(passCardid)) {
                    obj.put("passCardid", passCardid);
                }
                if (!StringUtils.isEmpty(startTime)) {
                    obj.put("startTime", startTime);
                }
                if (!StringUtils.isEmpty(endTime)) {
                    obj.put("endTime", endTime);
                }

                // Encrypts the JSON under the same key that goes into the sign.
                param = CryptoUtils.encrypt(key, obj.toString());

            } catch (Exception e) {
                // Exceptions here are only logged, and execution continues on to send the request.
                e.printStackTrace();
            }

            Map<String, String> mMap1 = new HashMap<>();
            mMap1.put("appmark", appmark);
            mMap1.put("time", time);
            mMap1.put("sign", sign);
            mMap1.put("servicename", servicename);
            mMap1.put("params", param);

            JMASRequest.createSighs(sitemark, moodname, mMap1, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // This route's success code, "000000", differs from the AES route's "200".
                        String retcode = object.optString("retcode", "");
                        if (retcode.equals("000000")) {
                            if (callBack != null) {
                                callBack.onSuccess("认证成功", "");
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFail(object.optString("msg", "认证失败"));
                            }
                        }
                    } catch (JSONException e) {
                        if (callBack != null) {
                            callBack.onFail("认证失败");
                        }
                    }
                }

                @Override
                public void onFail(int errorNo, String strMsg) {
                    if (callBack != null) {
                        callBack.onFail("认证失败");
                    }
                }
            });
        }
    }

    /**
     * Performs the same request and reply handling as the papersType "1" branch of setRealName,
     * without taking a document type.
     */
    public void setRealNameCard(String idCard, String name, final RealCallBack callBack) {

        Map<String, String> mMap = new HashMap<>();
        mMap.put("idcard", AesUtil.encrypt(idCard, "YOUR_AES_KEY"));
        mMap.put("name", AesUtil.encrypt(name, "YOUR_AES_KEY"));
        mMap.put("appid", AesUtil.encrypt(Constant.NAME_APPID, "YOUR_AES_KEY"));

        JMASRequest.createSigh("khdzyjk", "getrealNameAuthF", mMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (code.equals("200")) {
                        if (callBack != null) {
                            callBack.onSuccess("认证成功", "");
                        }

                    } else {
                        if (callBack != null) {
                            callBack.onFail(object.optString("msg", "认证失败"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail("认证失败");
                    }
                }
            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                if (callBack != null) {
                    callBack.onFail("认证失败");
                }
            }
        });
    }

}
