package com.quaralia.message.bean;

/**
 * Where the message centre is: its REST base, the MQTT server and the credentials of the MQTT connection, and the
 * channel id sent with the message requests.
 */
public class MessageConfigBean {
    public String username;
    public String password;
    public String channelid;
    public String messageresturl;
    public String mqttserveruri;
}
