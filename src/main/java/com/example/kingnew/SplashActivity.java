/*
 * Runs the app's launch sequence: a first-launch consent dialog, loading saved settings, an
 * optional import of the built-in city table, an optional company-id request, then a hand-off to
 * the guide, login, lock or main screen, or a splash ad that leads to the main screen. Work moves
 * between three threads: the UI thread, a process-wide background HandlerThread that handles MSG_*
 * messages, and a one-off Thread that checks the city table. The loadPending flag is set just
 * before prepareCompanyInfo and cleared by the guide or login message, so each preparation pass
 * produces at most one transition. Results from the login presenter and the ad SDK come back
 * through the SplashView and SplashADListener callbacks, and these pick the final screen.
 */
package com.example.kingnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.ads.AdConfig;
import com.example.kingnew.common.ApiManager;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.DataUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.NetworkUtil;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.enums.VipHelper;
import com.example.kingnew.guide.GuideActivity440;
import com.example.kingnew.model.Constants;
import com.example.kingnew.myview.LoadingDialog;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.other.message.MessageHelper;
import com.example.kingnew.presenter.DisplayState;
import com.example.kingnew.present.PresenterUserLogin;
import com.example.kingnew.service.StartService;
import com.example.kingnew.service.UpdateVersionService;
import com.example.kingnew.storage.GoodsItemDao;
import com.example.kingnew.user.aboutuser.UserLoginActivity;
import com.example.kingnew.user.lock.SetLockAcitivity;
import com.example.kingnew.user.videoweb.WebViewActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.view.SplashView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.kingnew.dian.User;

/**
 * Acts as the presenter's view and as the splash-ad listener, so both the login flow and the ad
 * SDK report back into this activity.
 */
public class SplashActivity extends BaseActivity implements SplashView, SplashADListener {


    @Bind(R.id.splash_container)
    FrameLayout splashContainer;
    /**
     * Set only in fetchSplashAd; onADClicked and onADLoaded dereference it, so they depend on an
     * ad having been requested first.
     */
    private SplashAD splashAD;


    /**
     * Format for the skip label; %d takes the whole seconds left, as computed in onADTick.
     */
    private static final String SKIP_TEXT = "跳过 %d";
    /**
     * Minimum time, in milliseconds, that the splash stays up when no ad arrives; onNoAD waits out
     * the remainder before leaving.
     */
    private static final long MIN_DISPLAY_MS = 1000;

    @Bind(R.id.skip_view)
    TextView skipView;
    @Bind(R.id.app_logo)
    ImageView appLogo;

    /**
     * One-shot gate. It is set to true right before prepareCompanyInfo, and the MSG_GUIDE or
     * MSG_LOGIN handler clears it before acting, so a repeated message does nothing.
     */
    private boolean loadPending = false;
    /**
     * Mirrors the "isFirstIn" setting; it chooses between the guide path and the auto-login path
     * in scheduleNextStep.
     */
    boolean isFirstIn = false;
    public boolean started = false;
    /**
     * Moment the ad request began; onNoAD measures elapsed time from here.
     */
    private long startTime = 0;
    /**
     * Bound to the main looper so the delayed goMain in onNoAD runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Message codes for workHandler. MSG_INIT_CITY starts the import, MSG_GUIDE and MSG_LOGIN pick
     * the next screen, and MSG_ANIMATE advances the progress bar.
     */
    private static final int MSG_INIT_CITY = 1;
    private static final int MSG_ANIMATE = 250;
    private static final int MSG_LOGIN = 1000;
    private static final int MSG_GUIDE = 1001;
    /**
     * Static, so one background looper is shared by every instance of this activity in the
     * process.
     */
    final private static HandlerThread workerThread = new HandlerThread("localThread");

    static {
        // The static initializer runs before any instance field, so the thread is alive when the
        // workHandler field calls getLooper().
        workerThread.start();
    }

    private PresenterUserLogin presenter;

    private String username;

    @Bind(R.id.progress_area)
    RelativeLayout progressArea; //进度原所在区域
    @Bind(R.id.progress_loadcity)
    ProgressBar progressBar; //进度条

    /**
     * Null check because the bound view may be absent; it is called from the worker thread during
     * the import.
     */
    private void incrementProgress() {
        if (progressBar != null) {
            progressBar.incrementProgressBy(1);
        }
    }

    /**
     * An error equal to the literal checked here leads on to the splash ad. Any other text is
     * shown as a toast and sends the user to the login screen.
     */
    private void handleLoginResult(String result) {
        if (result.equals("网络异常")) {
            ToastUtils.show(context, result);
            showSplashAd();
        } else {
            ToastUtils.show(context, result);
            goLogin();
        }
    }

    /**
     * Queues the final transition on the worker thread. It removes any queued copy of the same
     * message first, so only one MSG_GUIDE or MSG_LOGIN is pending. It also starts the update
     * service on every call.
     */
    private void scheduleNextStep() {
        workHandler.obtainMessage();
        if (isFirstIn) { //首次启动
            workHandler.removeMessages(MSG_GUIDE);
            workHandler.sendEmptyMessageDelayed(MSG_GUIDE, 0);
        } else { //非首次启动
            workHandler.removeMessages(MSG_LOGIN);
            workHandler.sendEmptyMessageDelayed(MSG_LOGIN, 0);
        }
        startUpdateService();
    }

    //加载内置城市库
    private static final int CITY_BATCH_SIZE = 472; //每读取这么多条推进一次进度
    /**
     * Runs on workerThread, not the UI thread, so view changes inside it are posted with
     * runOnUiThread.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_CITY:
                    // Reveals the progress area on the UI thread before the blocking import starts
                    // on this thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressArea.setVisibility(View.VISIBLE);
                        }
                    });
                    loadCityData(); //加载内置城市库

                    break;
                case MSG_GUIDE:
                    // goGuide is called directly here, on the worker thread, and only if the gate
                    // is still open.
                    if (loadPending) {
                        loadPending = false;
                        goGuide();
                    }
                    break;
                case MSG_LOGIN:
                    if (loadPending) {
                        loadPending = false;
                        // autoLogin touches the presenter and AppConfig, so it is posted to the UI
                        // thread instead of running on the worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                autoLogin();
                            }
                        });
                    }
                    break;
                case MSG_ANIMATE: //处理进度动画
                    incrementProgress();
                    break;
            }
            // Returning true marks every message as handled, so the Handler does not fall through
            // to its own handleMessage.
            return true;
        }
    };

    /**
     * Built on the shared worker looper with handlerCallback, so every message sent here is
     * processed off the UI thread in arrival order.
     */
    private Handler workHandler = new Handler(workerThread.getLooper(), handlerCallback);

    private LoadingDialog loadingDialog = null;

    /**
     * Rebuilds the wheelcity table from the bundled CSV inside one transaction. Success or
     * failure, the finally block opens the gate and continues to prepareCompanyInfo.
     */
    private void loadCityData() {//载入城市库
        SQLiteDatabase kingnew = null;
        BufferedReader reader = null;
        try {
            kingnew = openOrCreateDatabase("kingnewTest", Context.MODE_PRIVATE, null);
            // Runs before beginTransaction, so the clear is already in effect even if the import
            // below fails and rolls back.
            kingnew.execSQL("delete from wheelcity");
            InputStream is = getAssets().open("citydata.csv");
            reader = new BufferedReader(new InputStreamReader(is));
            int count = 0;
            String line = null;
            // Discards the CSV header line before the loop.
            reader.readLine();
            String insertPrefix = "INSERT INTO wheelcity (regionid,higherid,cityname,lvl,thelast) VALUES ";
            //开启事务
            kingnew.beginTransaction();
            while ((line = reader.readLine()) != null) {
                count++;
                if (count == (CITY_BATCH_SIZE)) { //每CITY_BATCH_SIZE条更新一次
                    incrementProgress();
                    count = 0;
                }
                // 按照regionid,higherid,cityname,lvl,thelast顺序插入
                String[] fields = line.split(",");
                // String.split drops trailing empty strings, so only a line of commas alone gives
                // length 0. An empty line yields one empty field and fails at fields[1], which
                // ends the import through the catch.
                if (fields.length == 0) continue;
                String regionid = fields[0];
                String higherid = fields[1];
                String cityname = fields[2];
                String lvl = fields[3];
                String thelast = "0";
                // Rows of level 4 are stored with thelast = 1; every other level gets 0.
                if ("4".equals(lvl)) thelast = "1";
                // Values are concatenated straight into the SQL. For example, the row "5,2,Name,4"
                // becomes "... VALUES (5,2,'Name',4,1)".
                String sql = insertPrefix + "(" + regionid + "," + higherid + ",'"
                        + cityname + "'," + lvl + "," + thelast + ")";
                kingnew.execSQL(sql);
            }
            // Reached only when the whole file was read without an exception, so only a full import
            // is committed. Once set, initSplash and initCityData skip the import on later launches.
            kingnew.setTransactionSuccessful(); //设置事务处理成功
            DataUtils.markCityDataUpdated(context); //标记城市数据库已更新完毕
        } catch (Exception e) {
            if (progressBar != null)
                progressBar.setProgress(100);
        } finally {
            if (kingnew != null) {
                // Ends the transaction in both cases: it commits when marked successful and rolls
                // back otherwise.
                if (kingnew.inTransaction()) kingnew.endTransaction();   //处理完成
                kingnew.close();
            }
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Set here, in finally, so the next stage runs after both a full import and a failed
            // one.
            loadPending = true;
            //排队进入下一阶段
            prepareCompanyInfo();
        }
    }

    //检查城市库条数，不完整或需要更新时重新导入
    private void initCityData() {
        // Checks the city table off the UI thread. A row count of 47282 with data not outdated
        // skips the import. Otherwise the import is queued on the worker thread. Any error, such
        // as a missing table, skips the import and continues.
        Cursor cursor = null;
        SQLiteDatabase kingnew = null;
        try {
            kingnew = openOrCreateDatabase("kingnewTest", Context.MODE_PRIVATE, null);
            cursor = kingnew.rawQuery("select count(*) from wheelcity", null);
            cursor.moveToNext();
            // Both conditions must hold: the exact expected row count and DataUtils not reporting
            // outdated data. A partial table, such as one left empty by a failed import, triggers
            // a re-import.
            if (cursor.getInt(0) == 47282 && !DataUtils.isCityDataOutdated(context)) { //内置城市总条数
                loadPending = true;
                prepareCompanyInfo();
            } else {
                workHandler.obtainMessage();
                // Clearing a queued MSG_INIT_CITY first keeps the import from being queued twice.
                workHandler.removeMessages(MSG_INIT_CITY);
                workHandler.sendEmptyMessageDelayed(MSG_INIT_CITY, 0);
            }
        } catch (Exception e) {
            // On failure the import is skipped entirely and the flow continues as if the table
            // were complete.
            Log.i("KingnewDebug", "initCityData: e = " + e.getMessage());
            loadPending = true;
            prepareCompanyInfo();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (kingnew != null) {
                    kingnew.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run on the UI thread because it changes splashContainer's visibility.
     */
    private void showSplashAd() {
        Log.i("KingnewDebug", "fetchSplashAD: PV.vipstates = " + AppConfig.vipStates);
        // VIP users skip the ad and go straight to the main or lock screen.
        if (AppConfig.vipStates == VipHelper.OPEN) {
            goMain();
            return;
        }
        //--广告初始化
        splashContainer.setVisibility(View.VISIBLE);
        fetchSplashAd(this, splashContainer, skipView, "YOUR_SPLASH_POS_ID", this);
    }

    /**
     * Decides whether company identifiers must be fetched before moving on. Without a network,
     * with both ids already saved, or on any exception, it goes straight to scheduleNextStep.
     */
    private void prepareCompanyInfo() {
        try {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                //没有网络直接到下一阶段
                scheduleNextStep();
            } else { //有网络
                // Either id being empty triggers the request. requestState = 1 makes
                // onCompanyIdResult continue with scheduleNextStep when the presenter answers.
                if (AppConfig.companyId.equals("") || AppConfig.appId.equals("")) {
                    requestState = 1;
                    presenter.onRequestCompanyID();
                } else
                    scheduleNextStep();
            }
        } catch (Exception e) {
            Log.i("KingnewDebug", "getAppVersionFromServer initView: e = " + e.toString());
            //还是到下一阶段
            scheduleNextStep();
        }
    }

    /**
     * Copies saved values from several SharedPreferences files into static AppConfig fields that
     * later screens read. Each getter's second argument is the default for a key never written. It
     * needs userStorage set, because loadFeatureFlags writes module state.
     */
    private void loadPreferences() {
        SharedPreferences preferences = getSharedPreferences(Constants.SP_NAME_COMPANY, Context.MODE_PRIVATE);
        AppConfig.companyId = preferences.getString("companyId", "");
        AppConfig.appId = preferences.getString("appId", "");
        AppConfig.jpushId = preferences.getString(Constants.SP_KEY_JPUSHID, "");
        AppConfig.showAttendDialogTimes = preferences.getInt("showAttendDialogTimes", 0);
        AppConfig.lastShowAttendDialogDay = preferences.getString("lastShowAttendDialogDay", "");
        AppConfig.lastShowAttendDialogLeakageDay = preferences.getString("lastShowAttendDialogLeakageDay", "");
        AppConfig.isAttendLeakageShow = preferences.getBoolean("isAttendLeakageShow", true);
        AppConfig.showAssistantOnly = preferences.getBoolean("showAssiantOnly", true); //判断是否显示只有一个权限的对话

        // Runs before the print and Bluetooth settings are read and uses the same company
        // preferences file.
        loadFeatureFlags(preferences);
        SharedPreferences printPreferences = getSharedPreferences(Constants.PRINTPREFERENCES, Context.MODE_PRIVATE);
        AppConfig.autoPrint = printPreferences.getBoolean("isprint", false);
        AppConfig.printPaperType = printPreferences.getInt("printsize", 1);
        SharedPreferences bluetoothPreferences = getSharedPreferences(Constants.DEVICEADDRESSPREFERENCES, Context.MODE_PRIVATE);
        AppConfig.deviceAddress = bluetoothPreferences.getString("deviceAddress", null);
        AppConfig.deviceName = bluetoothPreferences.getString("deviceName", null);

        // Read from the inherited settings object rather than a SharedPreferences file opened
        // here.
        AppConfig.isShowShareDialog = settings.getBoolean("isShowShareDialog", true);
    }

    /**
     * Records startTime before the request so onNoAD can measure how long the splash has already
     * been shown.
     */
    private void fetchSplashAd(Activity activity, ViewGroup adViewGroup, View skipView,
                               String posId, SplashADListener adListener) {
        startTime = System.currentTimeMillis();
        splashAD = createSplashAd(activity, skipView, posId, adListener, 0);
        splashAD.fetchFullScreenAndShowIn(adViewGroup);
    }

    /**
     * Protected, so a subclass can customise construction. A null fetchTime is treated as 0.
     */
    protected SplashAD createSplashAd(Activity activity, View skipView, String posId, SplashADListener adListener, Integer fetchTime) {
        SplashAD splashAD = new SplashAD(activity, posId, adListener, fetchTime == null ? 0 : fetchTime);
        // The logo resource comes from the launching intent's "developer_logo" extra and defaults
        // to 0 when absent.
        splashAD.setDeveloperLogo(getIntent().getIntExtra("developer_logo", 0));
        return splashAD;
    }

    /**
     * Builds the privacy-policy link: the text is styled by NumberFormatUtils.createSpan, and a
     * tap opens WebViewActivity with the policy URL and title.
     */
    private SpannableString buildPrivacyLinkSpan() {
        SpannableString span = NumberFormatUtils.createSpan(getString(R.string.user_privacy), true, R.color.text_color_orange, android.R.color.transparent, 0);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", getString(R.string.url_privacy_dian));
                intent.putExtra("title", getString(R.string.title_privacy_dian));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Suppresses the default link underline and keeps the colour from createSpan.
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Same construction as buildPrivacyLinkSpan, but it opens the user agreement URL.
     */
    private SpannableString buildProtocolLinkSpan() {
        SpannableString span = NumberFormatUtils.createSpan(getString(R.string.user_protocol), true, R.color.text_color_orange, android.R.color.transparent, 0);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", getString(R.string.url_usercontract_store));
                intent.putExtra("title", getString(R.string.user_protocol));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * First-launch path. It resets a fixed set of modules to disabled, then enables the defaults.
     * Modules in both lists end enabled; jinhuo, jingyinggaikuang and shangjiaguanli end disabled.
     */
    private void goGuide() {
        Intent intent;
        try {
            userStorage.setModuleEnabled("kaidan", false);
            userStorage.setModuleEnabled("xiaoshouliushui", false);
            userStorage.setModuleEnabled("yushou", false);
            userStorage.setModuleEnabled("jinhuo", false);
            userStorage.setModuleEnabled("jingyinggaikuang", false);
            userStorage.setModuleEnabled("kehuguanli", false);
            userStorage.setModuleEnabled("shangjiaguanli", false);
            userStorage.setModuleEnabled("shangpinguanli", false);
            userStorage.setModuleEnabled("nongzizhuisu", false);

            enableDefaultModules(); //默认权限

        } catch (Exception e) {
            Log.i("KingnewDebug", "goGuide: 420 e = " + e.toString());
        } finally {
            // The finally block navigates and finishes even if a module write throws.
            if (Constants.APP_IS_DIAN) { //点版本无需设置首次启动
                intent = new Intent(this, GuideActivity440.class);
            } else {
                // The first-launch flag is cleared only in this branch. In the other branch it
                // stays set.
                settings.putBoolean("isFirstIn", false);
                intent = new Intent(this, UserLoginActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    //默认开启的模块
    private void enableDefaultModules() {
        // Used by goGuide and by autoLogin when AppConfig.needDefaultModules is set; each call
        // writes enabled = true for eight modules.
        userStorage.setModuleEnabled("kaidan", true); //快速开单
        userStorage.setModuleEnabled("xiaoshouliushui", true); //销售流水
        userStorage.setModuleEnabled("yushou", true); //预售
        userStorage.setModuleEnabled("chakucun", true); //查库存
        userStorage.setModuleEnabled("shangpinguanli", true); //商品管理
        userStorage.setModuleEnabled("kehuguanli", true); //客户管理
        userStorage.setModuleEnabled("nongzizhuisu", true);//农资追溯
        userStorage.setModuleEnabled("fastscancode", true); //快速收款
    }

    private void showVideoTutorial() { //首次打开，如果有视频教程权限，默认显示一次
        SharedPreferences preferences = context.getSharedPreferences("first_pref", MODE_PRIVATE);
        // While "showShipinShuoming" is unset or true, the module is enabled and then disabled, so
        // it ends disabled.
        if (preferences.getBoolean("showShipinShuoming", true)) {
            userStorage.setModuleEnabled("shipinjiaocheng", true);
            userStorage.setModuleEnabled("shipinjiaocheng", false);
            preferences.edit().putBoolean("showShipinShuoming", false);
        }
    }

    /**
     * Restores the stored session and asks the presenter to log in. A missing user or an empty
     * username, the experience account, or any exception sends the user to the login screen
     * instead.
     */
    private void autoLogin() {
        try {
            // Cleared before use so the defaults are applied only once per true value.
            if (AppConfig.needDefaultModules) {
                AppConfig.needDefaultModules = false;
                //没有权限默认开启一些权限
                enableDefaultModules();
            }
            final User user = userStorage.getUser();
            // onLoginError("") takes the branch that goes directly to the login screen.
            if (user == null || TextUtils.isEmpty(user.getUsername())) {
                onLoginError("");
                return;
            }
            username = user.getUsername();
            // The experience account is never auto-logged in; its credentials are blanked first.
            if (username.equals(Constants.ExperienceZH)) {
                AppConfig.userName = "";
                AppConfig.password = "";
                goLogin();
                return;
            }
            AppConfig.userName = username;
            // Password and token are stored encoded and decoded into AppConfig for the login
            // request.
            AppConfig.password = NumberFormatUtils.decode(user.getPassword());
            AppConfig.token = NumberFormatUtils.decode(user.getToken());
            AppConfig.userId = user.getUserid() + "";
            SharedPreferences preferences = getSharedPreferences(Constants.SP_NAME_COMPANY, Context.MODE_PRIVATE);
            // The lock password is keyed by user id in the company preferences; goMain reads it
            // again before choosing the lock screen.
            AppConfig.lockPassword = preferences.getString(AppConfig.userId, "");
            MessageHelper.init(context);
            // The outcome returns asynchronously through the SplashView callbacks, such as
            // onLoginError or onSplashRequested.
            presenter.onRequestLogin(true);
        } catch (Exception e) {
            onLoginError("");
        }
    }


    /**
     * Null until initSplash runs; every module write in this class depends on that call coming
     * first.
     */
    private GoodsItemDao userStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only lays out and binds views here. All initialisation waits for showProtocolDialog, so
        // nothing is set up before consent on a first launch.
        Log.i("KingnewTrace", "SplashActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        showProtocolDialog(); //同意服务协议和隐私政策后才初始化
    }

    /**
     * A non-empty lock password for the current user routes to the lock screen with locktype 3;
     * otherwise MainActivity opens. Either way this activity finishes without a transition
     * animation.
     */
    private void goMain() {
        SharedPreferences preferences = getSharedPreferences(Constants.SP_NAME_COMPANY, Context.MODE_PRIVATE);
        AppConfig.lockPassword = preferences.getString(AppConfig.userId, "");
        if (!TextUtils.isEmpty(AppConfig.lockPassword)) {
            Intent intent = new Intent(context, SetLockAcitivity.class);
            intent.putExtra("locktype", 3);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Finishing removes the splash, so the login screen cannot return to it.
     */
    private void goLogin() {
        Intent intent = new Intent(context, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Main initialisation, run once consent is settled. The presenter and userStorage must be set
     * before loadPreferences and the city check, which both use them.
     */
    public void initSplash() {
        // Starts StartService only when its static instance is null.
        if (StartService.instance == null) {
            Intent intentStart = new Intent(context, StartService.class);
            startService(intentStart);
        }
        presenter = presenterFactory.getUserLoginPresenter();
        presenter.setView(this);
        userStorage = GoodsItemDao.getInstance(this);
        AppConfig.displayState = new DisplayState();
        //保存屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        Resources res = this.getResources();
        // Resolves the platform status_bar_height dimension by name at run time.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        AppConfig.statusBarHeight = res.getDimensionPixelSize(resourceId);
        // Read again here and published to AppConfig.isFirstIn for other screens.
        isFirstIn = settings.getBoolean("isFirstIn");
        AppConfig.isFirstIn = isFirstIn;
        loadPreferences();
        //非首次进入且城市库无需更新时直接进入下一阶段，否则检查城市库
        if (!isFirstIn && !DataUtils.isCityDataOutdated(context)) {
            loadPending = true;
            prepareCompanyInfo();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initCityData();
                }
            }).start();
        }
    }

    /**
     * Records why the company-id request was made, so onCompanyIdResult knows how to continue.
     */
    private int requestState = 0;

    /**
     * Called by the presenter once company ids are obtained. Value 1 resumes the splash flow, and
     * value 2 retries the login.
     */
    @Override
    public void onCompanyIdResult() {
        switch (requestState) {
            case 1: //请求企业id
                scheduleNextStep();
                break;

            case 2: //登录
                presenter.onRequestLogin(true);
                break;
        }
    }

    @Override
    protected void onInitData() {
        initBaseData();
    }

    /**
     * Runs each one-time module adjustment once per install, using a boolean marker in the company
     * preferences. Where two writes are made, the second decides the final state: true then false
     * leaves the module disabled, and false then true leaves it enabled. Each marker is saved
     * right after its adjustment.
     */
    private void loadFeatureFlags(SharedPreferences preferences) {
        if (!preferences.getBoolean("isReadSmsStatus", false)) {
            userStorage.setModuleEnabled("faduanxin", true);
            userStorage.setModuleEnabled("faduanxin", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isReadSmsStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isReadChargeStatus", false)) {
            userStorage.setModuleEnabled("kuaisuchongzhi", true);
            userStorage.setModuleEnabled("kuaisuchongzhi", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isReadChargeStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isReadBalanceStatus", false)) {
            userStorage.setModuleEnabled("shouzhiguanli", true);
            userStorage.setModuleEnabled("shouzhiguanli", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isReadBalanceStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isFastScanReceiptStatus", false)) {
            userStorage.setModuleEnabled("fastscancode", true);
            userStorage.setModuleEnabled("fastscancode", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isFastScanReceiptStatus", true);
            edit.apply();
        }
        // Single writes: these modules are set disabled once and left alone afterwards.
        if (!preferences.getBoolean("isJingYingBaoBiaoStatus", false)) {
            userStorage.setModuleEnabled("jingyingbaobiao", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isJingYingBaoBiaoStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isNongziAccountsStatus", false)) {
            userStorage.setModuleEnabled("nongziaccounts", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isNongziAccountsStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isDianVipStatus", false)) {
            userStorage.setModuleEnabled("dianvip", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isDianVipStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isStockManageStatus", false)) {
            userStorage.setModuleEnabled("chakucun", false);
            userStorage.setModuleEnabled("chakucun", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isStockManageStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isVideoStatus", false)) {
            userStorage.setModuleEnabled("shipinjiaocheng", false);
            userStorage.setModuleEnabled("shipinjiaocheng", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isVideoStatus", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isPresell", false)) {
            userStorage.setModuleEnabled("yushou", false);
            userStorage.setModuleEnabled("yushou", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isPresell", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isPackagingRecycling", false)) {
            userStorage.setModuleEnabled("packagingrecyclingmanage", false);
            userStorage.setModuleEnabled("packagingrecyclingmanage", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isPackagingRecycling", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isPolicyFeedback", false)) {
            userStorage.setModuleEnabled("policyfeedback", false);
            userStorage.setModuleEnabled("policyfeedback", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isPolicyFeedback", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isRecycle", false)) {
            userStorage.setModuleEnabled("washou", false);
            userStorage.setModuleEnabled("washou", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isRecycle", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isNiushop", false)) {
            userStorage.setModuleEnabled("niushop", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isNiushop", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isMyPaymentCode", false)) {
            userStorage.setModuleEnabled("mypaymentcode", false);
            userStorage.setModuleEnabled("mypaymentcode", true);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isMyPaymentCode", true);
            edit.apply();
        }
        if (!preferences.getBoolean("isQuickLoan", false)) {
            userStorage.setModuleEnabled("quickloan", false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isQuickLoan", true);
            edit.apply();
        }
    }

    /**
     * Clears the in-memory credentials before routing. An empty error goes straight to login,
     * while a message is handled by handleLoginResult.
     */
    @Override
    public void onLoginError(String error) {
        AppConfig.password = "";
        AppConfig.userName = "";
        if (!TextUtils.isEmpty(error)) {
            handleLoginResult(error);
        } else {
            goLogin();
        }
    }

    /**
     * A failed company request still lets the launch go on to the next stage after showing the
     * error.
     */
    @Override
    public void onCompanyRequestFailed(String error) {
        ToastUtils.show(context, error);
        scheduleNextStep();
    }

    /**
     * Presenter signal that login succeeded far enough to show the splash ad.
     */
    @Override
    public void onSplashRequested() {
        showSplashAd();
    }


    @Override
    public void onADClicked() {
        // The SDK may return a null APK info URL, which is logged as an empty string.
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " +
                (splashAD.getApkInfoUrl() == null ? "" : splashAD.getApkInfoUrl()));
    }

    /**
     * The ad finished or was skipped, so the user moves on to the main or lock screen.
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        goMain();
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /**
     * When AdConfig asks for it, the shared download-confirm listener is attached to the loaded
     * ad.
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("AD_DEMO", "SplashADFetch expireTimestamp: " + expireTimestamp + ", eCPMLevel = "
                + splashAD.getECPMLevel());
        if (AdConfig.needDownloadConfirm) {
            splashAD.setDownloadConfirmListener(AdConfig.downloadConfirmListener);
        }
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        if (skipView != null) {
            // Rounds the remaining milliseconds to whole seconds, so 4600 ms shows 5 and 4400 ms
            // shows 4.
            skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    }

    /**
     * No ad was available. The ad views are hidden and goMain is delayed so the splash lasts at
     * least MIN_DISPLAY_MS in total.
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                        error.getErrorCode(),
                        error.getErrorMsg())
        );
        appLogo.setVisibility(View.GONE); //隐藏logo
        splashContainer.setVisibility(View.GONE);
        skipView.setVisibility(View.GONE);
        /** 如果加载广告失败，则直接跳转 */
        long alreadyDelayMills = System.currentTimeMillis() - startTime;//计算已经加载的时间
        // With 300 ms already elapsed the delay is 1000 - 300 = 700 ms. At 1000 ms or more the
        // delay is 0.
        long shouldDelayMills = alreadyDelayMills > MIN_DISPLAY_MS ? 0 : MIN_DISPLAY_MS - alreadyDelayMills;//计算还需要延时的时间

        mainHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        goMain();
                    }
                },
                shouldDelayMills
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes these keys so the user cannot leave during startup; all other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //同意协议之后初始化内容
    private void initAppAfterAgree() {
        // Runs after consent, or directly for returning users, and clears the API listeners after
        // the splash is initialised.
        initSplash(); //初始化系统内容
        clearApiCallbacks();
    }

    //清除接口回调
    private void clearApiCallbacks() {
        // Each null is cast so the call resolves to the matching setListener overload, resetting
        // that listener type.
        ApiManager.setListener(context, (ApiManager.ErrorListener) null);
        ApiManager.setListener(context, (ApiManager.DataListener) null);
        ApiManager.setListener(context, (CommonOkhttpReqListener) null);
    }

    //先同意用户协议和隐私政策后才开始初始化内容
    private void showProtocolDialog() {
        // Shows the consent dialog only on a first launch; returning users initialise immediately.
        Log.i("KingnewTrace", "SplashActivity showProtocolDialog");
        //判断是否是首次启动
        isFirstIn = settings.getBoolean("isFirstIn");
        if (!isFirstIn) {  //若不是首次进入，直接初始化
            initAppAfterAgree();
        } else { //反之，则在首次登入软件的时候弹出同意内容弹窗
            final CommonDialogFragment dialogFragment = new CommonDialogFragment();
            dialogFragment.setTitle("温馨提示");
            dialogFragment.setLeftText("不同意");
            dialogFragment.setRightText("同意");
            // Joins the hint text with the two clickable link spans into a single message.
            dialogFragment.setContent(TextUtils.concat(getString(R.string.protocal_hint), buildProtocolLinkSpan(), "和", buildPrivacyLinkSpan()));
            dialogFragment.setListener(new CommonDialogFragment.CommonDialogListener() {
                @Override
                public void commonDialogBtnCancelListener(int dialogId, int requestId) {
                    // Declining does not exit at once; a second, final prompt is shown first.
                    showExitDialog(); //再次确认
                }

                @Override
                public void commonDialogBtnOkListener(int dialogId, int requestId) {
                    // The application is told of consent before initialisation starts.
                    DaggerApplication.getInstance().onPrivacyAgreed();
                    initAppAfterAgree();//初始化内容
                }
            });
            FragmentUtils.showDialog(getSupportFragmentManager(), dialogFragment, CommonDialogFragment.TAG);
        }
    }

    //退出应用提示弹窗
    private void showExitDialog() {
        // Final consent prompt. Declining again ends the process, and agreeing follows the same
        // path as the first dialog.
        final CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setTitle("温馨提示");
        dialogFragment.setLeftText("仍不同意"); //仍不同意
        dialogFragment.setRightText("同意");
        dialogFragment.setContent(TextUtils.concat( //拼接最后内容
                getString(R.string.protocal_hint_last),
                buildProtocolLinkSpan(),
                "和",
                buildPrivacyLinkSpan()
        ));
        dialogFragment.setListener(new CommonDialogFragment.CommonDialogListener() {
            @Override
            public void commonDialogBtnCancelListener(int dialogId, int requestId) {
                // Exits the process with status 0, so no screen opens when consent is refused
                // twice.
                System.exit(0); //直接退出
            }

            @Override
            public void commonDialogBtnOkListener(int dialogId, int requestId) {
                DaggerApplication.getInstance().onPrivacyAgreed();
                initAppAfterAgree(); //初始化系统内容
            }
        });
        FragmentUtils.showDialog(getSupportFragmentManager(), dialogFragment, CommonDialogFragment.TAG);
    }

    /**
     * Called from scheduleNextStep, so the update service starts once per pass through the launch
     * flow.
     */
    private void startUpdateService() {
        //开启版本更新服务
        Intent intent = new Intent(this, UpdateVersionService.class);
        startService(intent);
    }
}
