/*
 * Holds mutable static settings: a pay app id, client credentials and a logging switch.
 */
package cn.evmerix.data;

public class Config {
    public static String WECAHT_PAY_APP_ID="";

    public static String client_id = "YOUR_CLIENT_ID";
    public static String client_secret = "YOUR_CLIENT_SECRET";

    public static boolean sEnableLog = true;
}
