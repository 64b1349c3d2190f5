/*
 * Plain static fields shared by the whole process: any screen reads and writes them directly, and
 * they hold their values only as long as the process lives.
 */
package com.example.kingnew.common;

import com.example.kingnew.enums.VipHelper;
import com.example.kingnew.javabean.UpdateVersionBean;
import com.example.kingnew.presenter.DisplayState;
import com.example.kingnew.presenter.request.GoodsRequest;

/**
 * The app's global state: the backend address, the logged-in user and store, permissions, print
 * settings and start-up values. Filled at start-up (SplashActivity) and by the login presenter.
 */
public class AppConfig {
    /** The backend's base URL, ending in "/"; a setting, pointed at this machine. */
    public static String API_URL = System.getProperty("kingnew.api", "http://localhost:8080/");
    public static GoodsRequest api = new GoodsRequest();

    /**
     * The String fields start as "" rather than null, so emptiness checks such as
     * UserUtil.isLoggedIn work before login.
     */
    public static String companyId = "";
    public static String appId = "";
    public static String jpushId = "";
    /**
     * groupId is sent as "groupId" with every request shown here, so it must be filled before any
     * screen loads data.
     */
    public static String groupId = "";
    public static String storeId = "";
    public static String userId = "";
    public static String operatorUserId = "";
    public static String userName = "";
    public static String userPhone = "";
    public static String password = "";
    public static String token = "";
    public static String lockPassword = "";
    public static String storeName = "";
    public static String storeContact = "";
    public static String storeAddress = "";

    public static boolean isOwner;
    /**
     * viewOwn and the permission fields below stay at false or 0 until the login fills them.
     */
    public static int viewOwn;
    /** The user may filter bills by their creator. */
    public static boolean canFilterByCreator;
    /** The total amounts are shown (the eye icon). */
    public static boolean showTotalAmount;
    public static boolean hasCostPermission;
    public static int permissionType;
    public static boolean billDateEditable;
    public static int billDateEditPermission;
    public static boolean allowNegativeStock;
    public static double pointRatePoint;
    public static double pointRateAmount;
    /**
     * The VIP state starts as CLOSE until it is set.
     */
    public static VipHelper vipStates = VipHelper.CLOSE;

    /**
     * The printer fields are null, false or 0 until a printer is set up.
     */
    public static String deviceAddress;
    public static String deviceName;
    public static String connectedDevice;
    public static boolean autoPrint;
    public static int printPaperType;

    public static String smsSign = "";
    public static long smsCount;

    public static int showAttendDialogTimes;
    public static String lastShowAttendDialogDay = "";
    public static String lastShowAttendDialogLeakageDay = "";
    public static boolean isAttendLeakageShow;
    public static boolean showAssistantOnly;
    public static boolean isShowShareDialog;
    public static boolean needDefaultModules;
    public static boolean isFirstIn;
    /**
     * The display state and update info are null until set at start-up.
     */
    public static DisplayState displayState;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static UpdateVersionBean updateVersionBean;
}
