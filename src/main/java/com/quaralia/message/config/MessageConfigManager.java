/*
 * Keeps the process-wide message configuration and builds the MQTT client used for message push.
 * The lazily created singleton loads channel id, REST URL and MQTT URI from ConfigStorage in its
 * constructor, adds credentials from string resources, and stores them as a MessageConfigBean that
 * MessageApiClient reads for every request. getMqttClient combines that config with the logged-in
 * user's guid and the device id into a client subscribed to that user's topic.
 */
package com.quaralia.message.config;

import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.message.bean.MessageConfigBean;
import com.quaralia.mqttshell.MqttShellClient;
import com.quaralia.mqttshell.TopicSubscription;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.UUID;

/**
 * 保存消息接口和推送相关信息
 */
public class MessageConfigManager {
    /**
     * 单例
     */
    private static volatile MessageConfigManager instance;
    /**
     * 配置类对象
     */
    private MessageConfigBean config;

    private MqttShellClient mqttClient;

    /**
     * 获取单例对象
     *
     * @return 返回单例对象
     */
    public static MessageConfigManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partially
        // built instance.
        if (instance == null) {
            synchronized (MessageConfigManager.class) {
                if (instance == null) {
                    instance = new MessageConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法
     */
    private MessageConfigManager() {
        // Config is loaded once on creation; later ConfigStorage changes need loadConfig or
        // configure to be called again.
        loadConfig();
    }

    /**
     * 初始化配置信息
     */
    public void loadConfig() {
        String channelid = ConfigStorage.INSTANCE.getString("message-channel-id");
        String messageresturl = ConfigStorage.INSTANCE.getString("message-rest-url");
        String mqttserveruri = ConfigStorage.INSTANCE.getString("message-mqtt-uri");
        configureFromResources(channelid, messageresturl, mqttserveruri);
    }

    /**
     * 从资源文件中加载配置
     */
    public void configureFromResources(String channelid, String messageresturl, String mqttserveruri) {
        int resId = ResManager.getStringInt("msg_mqtt_username");
        // getStringInt yields 0 when no such resource exists, in which case the fixed literal is
        // used instead.
        String username = resId != 0 ? AppContext.getApplication().getString(resId) : "changeme";
        resId = ResManager.getStringInt("msg_mqtt_password");
        String password = resId != 0 ? AppContext.getApplication().getString(resId) : "changeme";
        configure(username, password, channelid, messageresturl, mqttserveruri);
    }

    /**
     * 初始化配置信息
     */
    public void configure(String username, String password, String channelid, String messageresturl, String mqttserveruri) {
        MessageConfigBean config = new MessageConfigBean();
        config.username = username;
        config.password = password;
        config.channelid = channelid;
        config.messageresturl = messageresturl;
        config.mqttserveruri = mqttserveruri;
        // Replaces the whole config object, so nothing from the previous config is carried over.
        setConfig(config);
    }

    public MqttShellClient getMqttClient() {
        // An existing client is reused only while the common-info provider reports offline mode;
        // in every other case a new client is built and stored, replacing the previous reference.
        if (mqttClient == null || !ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            if (config == null) {
                //未配置返回空
                return null;
            }
            String clientid = buildClientId();
            // buildClientId returns null when the user guid is missing, so this is the
            // not-logged-in case.
            if (TextUtils.isEmpty(clientid)) {
                //未登录返回空
                return null;
            }
            String mqttServerUri = config.mqttserveruri;
            // Returns null, not an exception, when the configured URI fails isValidUrl.
            if (!PhoneNumberUtil.isValidUrl(mqttServerUri)) {
                return null;
            }
            String userguid = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("userguid");
            if (TextUtils.isEmpty(userguid)) {
                //未登录返回空
                return null;
            }
            String username = config.username;
            String password = config.password;
            // One topic per user at QoS 1 (at-least-once delivery): guid u1 subscribes to
            // topic-common-message-u1.
            String[] topics = new String[]{"topic-common-message-" + userguid};
            int[] qos = new int[]{1};
            mqttClient = new MqttShellClient(mqttServerUri, clientid, username, password);
            // Persistence goes under the app cache path in an mqtt subfolder, and auto-reconnect
            // is turned on before the client is handed out.
            mqttClient.setPersistenceDir(AppCacheUtil.getCachePath() + "mqtt/");
            mqttClient.setAutoReconnect(true);
            mqttClient.setSubscription(new TopicSubscription(topics, qos));
        }
        return mqttClient;
    }

    public void setMqttClient(MqttShellClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    /**
     * 设置配置信息
     */
    public void setConfig(MessageConfigBean config) {
        this.config = config;
    }

    /**
     * 获取消息配置信息
     *
     * @return 返回配置信息类
     */
    public MessageConfigBean getConfig() {
        if (config == null) {
            // Falls back to an all-empty config so callers such as buildBaseUrl can read fields
            // without a null check; the fallback is stored and returned on later calls.
            config = new MessageConfigBean();
            config.channelid = "";
            config.messageresturl = "";
            config.mqttserveruri = "";
            config.password = "";
            config.username = "";
        }
        return config;
    }

    private String buildClientId() {
        String userguid = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("userguid");
        if (TextUtils.isEmpty(userguid)) {
            //未登录返回空
            return null;
        }
        String deviceId = DeviceUtil.getDeviceId(AppContext.getApplication());
        if (TextUtils.isEmpty(deviceId)) {
            // Without a device id a random UUID is used, so in that case the client id changes on
            // every call.
            deviceId = UUID.randomUUID().toString();
        }
        // The client id joins user guid and device id with an underscore, so u1 and d9 give u1_d9.
        return userguid + "_" + deviceId;
    }
}
