/*
 * Keeps process-wide request and session values in mutable static fields that any code can read or
 * assign directly. The setters do plain assignment with no checks. Identity and session fields
 * start empty until set, while platform and sdkVersion start with fixed values. Nothing is
 * synchronized, so concurrent writers can race, and listCache is a plain HashMap shared by every
 * caller.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class AppConfig2 {
    public static String userId = "";

    public static String deviceId = "";

    public static String phoneNumber = "";

    public static String osName = "";

    public static String imei = "";

    public static String mac = "";

    public static String platform = "2";

    public static String sdkVersion = "12";

    public static HashMap<String, List<ListItem>> listCache = new HashMap<>();

    public static String token = "";

    public static String sessionId = "";

    public static String region = "";

    public static String appId = "";

    public static void ignore(String place){

    }

    public static void setToken(String token){
        AppConfig2.token = token;
    }
    public static void setPhoneNumber(String phoneNumber){
        AppConfig2.phoneNumber = phoneNumber;
    }
    public static void setDeviceId(String deviceId){
        AppConfig2.deviceId = deviceId;
    }
    public static void setUserId(String userId){
        AppConfig2.userId = userId;
    }
    public static void setAppId(String appId){
        AppConfig2.appId = appId;
    }
    public static void setRegion(String region){
        AppConfig2.region = region;
    }
    public static void setSessionId(String sessionId){
        AppConfig2.sessionId = sessionId;
    }
}
