package com.jaldazo.wifipenbox.bean;

/**
 * A message between the app and the pen server, as JSON. msgId says what it is: 100601 sets a
 * box's server address, 100602 answers it, 100603 asks for a box's parameters, 100604 answers with
 * them, 100701 carries points (its whole JSON is a PointBean) and 100702 a code.
 */
public class MsgBean {
    public static final String SET_SERVICE = "100601";
    public static final String SET_SERVICE_RESULT = "100602";
    public static final String GET_PARAMS = "100603";
    public static final String PARAMS = "100604";
    public static final String POINTS = "100701";
    public static final String CODE = "100702";

    public String msgId;
    public String mac;
    public String ip;
    public String port;
    public String ssid;
    public String pswd;
    public String status;
    public Integer code;
}
