/*
 * Hosts the app's bottom-tab shell, in which each RadioGroup button maps to an index in
 * selectFragment. selectFragment creates each tab fragment once, hides every existing one and
 * shows the chosen one in fl_main, all in a single transaction. onCreate starts JPush and requests
 * a server switch whose result goes to UserInfo.toggle and SharedPreferences. It then wires the
 * tab listener, registers a local receiver for pushed messages and asks for storage and location
 * permissions, and the first tab appears only once that permission request answers. The balance is
 * fetched again in onResume while the Me tab is checked, and a ChangePageEvent sends the user back
 * to the home tab.
 */
package com.caldato.creditmanager.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.bean.SwitchBean;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.event.ChangePageEvent;
import com.caldato.creditmanager.event.RefreshBalanceEvent;
import com.caldato.creditmanager.fragment.CommunityFragment;
import com.caldato.creditmanager.fragment.CustomerFragment;
import com.caldato.creditmanager.fragment.ExpandBusinessFragment;
import com.caldato.creditmanager.fragment.HomeFragment;
import com.caldato.creditmanager.fragment.MeFragment;
import com.caldato.creditmanager.fragment.PostOrderFragment;
import com.caldato.creditmanager.jiguang.ExampleUtil;
import com.caldato.creditmanager.utils.CheckNewVersionUtils;
import com.caldato.creditmanager.utils.VersionUtils;
import com.caldato.creditmanager.utils.klog.KLog;
import com.google.gson.Gson;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */

public class MainActivity extends BaseActivity {
    private RadioGroup mRgMain;
    private RadioButton rb_main_home;
    private RadioButton rb_main_customer;
    private RadioButton rb_main_post_order;
    private RadioButton rb_main_community;
    private RadioButton rb_main_me;
    private FrameLayout fl_main;

    //fragment对象
    private HomeFragment homeFragment;
    /**
     * Like homeFragment, each tab fragment stays null until its tab is first selected. After that
     * the same instance is reused and only hidden or shown, never removed, so it keeps its state
     * across tab switches.
     */
    private CustomerFragment customerFragment;
    private PostOrderFragment postOrderFragment;
    private CommunityFragment communityFragment;
    private MeFragment meFragment;
    private ExpandBusinessFragment expandBusinessFragment;

    //fragment管理器
    private FragmentManager fragmentManager;
    //fragment开启事务
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        JPushInterface.init(this);
        initView();
        initData();
        setListener();
        registerMessageReceiver();
        // The first tab is not shown here but in the permission callback, so fl_main stays empty
        // until the user answers the permission prompt.
        requestPermissions();

        //版本检测
        CheckNewVersionUtils checkNewVersionUtils = new CheckNewVersionUtils();
        checkNewVersionUtils.getNewVersion(this);
    }

    /**
     * Asks for external storage and both location permissions in one request. The callback gets a
     * single flag that is false if any one is refused, warns in that case, and selects tab 0
     * whatever the answer.
     */
    private void requestPermissions() {
        //Android M 的动态权限
        getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_COARSE_LOCATION//定位权限
                , Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (!granted) {
                showMessage("拒绝授予权限将会导致部分功能无法使用！");
            }
            selectFragment(0);
        });
    }

    /**
     * Extra names that MessageReceiver reads from the broadcast intent.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    /**
     * Only broadcasts with exactly this action reach MessageReceiver, and because it is registered
     * through LocalBroadcastManager, only intents sent inside this app's process.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Static so other classes can read it without an instance; it is true only between onResume
     * and onPause of this activity.
     */
    public static boolean isForeground = false;
    /**
     * Creates a new receiver on each call and keeps it in mMessageReceiver, the one onDestroy
     * unregisters.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver, an inner class holding this
        // activity, stops getting broadcasts once the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void initView() {
        mRgMain = findViewById(R.id.rg_main);
        rb_main_home = findViewById(R.id.rb_main_home);
        rb_main_customer = findViewById(R.id.rb_main_customer);
        rb_main_post_order = findViewById(R.id.rb_main_post_order);
        rb_main_community = findViewById(R.id.rb_main_community);
        rb_main_me = findViewById(R.id.rb_main_me);
        fl_main = findViewById(R.id.fl_main);
        // settingToggle only starts a network request; its result arrives later through the
        // listener and changes no view here.
        settingToggle();
    }

    /**
     * 获取开关
     */
    private void settingToggle() {
        RequestInter toggle=new RequestInter(this);
        String urlToggle = Constants.XINDAIKE_SYSTEM_URL+"getAndroidCreditSetting";

        Map<String,String> map =new HashMap<>();
        map.put("name", getString(R.string.get_wechat_app_name));
        map.put("storeName", AnalyticsConfig.getChannel(this));

        // The listener is attached after getData is called. parseData hands the body to
        // parseToggleData, while error responses are ignored, leaving UserInfo.toggle and the
        // stored value as they were.
        toggle.getData(urlToggle,false, map);
        toggle.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }
            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseToggleData(data);
            }
            @Override
            public void parseErrorData(String data) {
            }
        });
    }

    /**
     * The switch is open only when the response reports success, its content is exactly "open" and
     * its version equals what VersionUtils.getVersionCode returns. For example, content "open"
     * with both versions "12" gives open; a version of "13", a false success flag, malformed JSON
     * or a missing data object (caught as an exception) all give close.
     */
    private void parseToggleData(String data) {
        try{
            KLog.e(data);
            SwitchBean jsonBean = new Gson().fromJson(data,SwitchBean.class);
            if(jsonBean.isSuccess()){
                SwitchBean.SwitchDataBean.DataBean itemBean=jsonBean.getData().getData();
                if("open".equals(itemBean.getContent())&& VersionUtils.getVersionCode(this).equals(itemBean.getVersion())){
                    setToggleVisibleOrGone("open");
                }else{
                    setToggleVisibleOrGone("close");
                }
            }else{
                setToggleVisibleOrGone("close");
            }
        }catch(Exception e){
            e.printStackTrace();
            setToggleVisibleOrGone("close");
        }
    }

    /**
     * 设置隐藏
     */
    public void setToggleVisibleOrGone(String toggle){
        // Stores the switch in two places: UserInfo.toggle for this process, and the "toggle" key
        // of the "toggle" preferences file for later launches. Any value other than "open" is
        // stored as "close". commit writes synchronously on the calling thread, and toggle must
        // not be null because equals is called on it.
        SharedPreferences sp = getSharedPreferences("toggle", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if(toggle.equals("open")){
            UserInfo.toggle = toggle;
            edit.putString("toggle",toggle);
            edit.commit();
        }else{
            UserInfo.toggle = "close";
            edit.putString("toggle","close");
            edit.commit();
        }
    }
    @Override
    public void initData() {
        TextUtils.isEmpty(UserInfo.platformAndPhoneModelAndChannel);
    }

    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
        // The balance is fetched again on every resume only while the Me tab is checked; other
        // tabs skip the request.
        if (rb_main_me.isChecked()){
            getPointTotal();
        }
    }
    /**
     * 获取账户余额
     */
    private void getPointTotal() {
        RequestInter inter = new RequestInter(this);
        // No parameters are sent. On a success flag, the money string from data replaces
        // UserInfo.money and a RefreshBalanceEvent is posted; a false flag or an error response
        // keeps the old balance. A missing data object or money field throws JSONException, which
        // is only logged.
        inter.getData(Constants.XINDAIKE_CONSUME_URL + "getPointTotal", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }
            @Override
            public void parseData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.optBoolean("success")) {
                        UserInfo.money = json.getJSONObject("data").getString("money");
                        EventBus.getDefault().post(new RefreshBalanceEvent());
                    }
                } catch (JSONException e) {
                    KLog.e(e);
                }
            }
            @Override
            public void parseErrorData(String data) {
            }
        });
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void setListener() {
        //给RadioGroup设置一个监听
        mRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps button IDs to selectFragment indexes. The post-order button opens index 5,
                // ExpandBusinessFragment, and no button here maps to index 2.
                switch (checkedId){
                    //首页
                    case R.id.rb_main_home:
                        selectFragment(0);
                        break;
                    case R.id.rb_main_customer:
                        selectFragment(1);
                        break;
                    case R.id.rb_main_post_order:
                        selectFragment(5);
                        break;
                    case R.id.rb_main_community:
                        selectFragment(3);
                        break;
                    case R.id.rb_main_me:
                        // Posts RefreshBalanceEvent before showing MeFragment without fetching a
                        // new balance first; getPointTotal is only called from onResume.
                        RefreshBalanceEvent event =new RefreshBalanceEvent();
                        EventBus.getDefault().post(event);
                        selectFragment(4);
                        break;
                }
            }
        });
    }

    /**
     * 进入app加载的主界面----往布局中添加fragment
     */
    private void selectFragment(int select) {
        //获取fragment管理器
        fragmentManager = getSupportFragmentManager();
        //开启事务
        transaction = fragmentManager.beginTransaction();
        // setChecked below re-enters this method through the RadioGroup listener when the button
        // was not checked yet, and that call replaces the field; commit the one opened here.
        FragmentTransaction current = transaction;
        //隐藏所有fragment
        hideFragment();
        //判断进入哪个fragment
        if (select == 0){
            // A fragment is added to fl_main only the first time, so later selections never add a
            // second copy. Since hideFragment has already queued a hide for every existing
            // fragment, the show queued next leaves the chosen one the only visible fragment once
            // the transaction runs.
            if (homeFragment == null){
                homeFragment = new HomeFragment();
                transaction.add(R.id.fl_main, homeFragment);
            }
            transaction.show(homeFragment);
            // Keeps the bottom bar in step when the tab is chosen from code, through the
            // permission callback or a ChangePageEvent, rather than by a tap.
            rb_main_home.setChecked(true);
        } else if (select == 1){
            if (customerFragment == null){
                customerFragment = new CustomerFragment();
                transaction.add(R.id.fl_main, customerFragment);
            }
            transaction.show(customerFragment);
            rb_main_customer.setChecked(true);
        } else if (select == 2){
            if (postOrderFragment == null){
                postOrderFragment = new PostOrderFragment();
                transaction.add(R.id.fl_main, postOrderFragment);
            }
            transaction.show(postOrderFragment);
            rb_main_post_order.setChecked(true);
        } else if (select == 3){
            if (communityFragment == null){
                communityFragment = new CommunityFragment();
                transaction.add(R.id.fl_main, communityFragment);
            }
            transaction.show(communityFragment);
            rb_main_community.setChecked(true);
        } else if (select == 4){
            if (meFragment == null){
                meFragment = new MeFragment();
                transaction.add(R.id.fl_main, meFragment);
            }
            transaction.show(meFragment);
            rb_main_me.setChecked(true);
        } else if (select == 5){
            if (expandBusinessFragment == null){
                expandBusinessFragment = new ExpandBusinessFragment();
                transaction.add(R.id.fl_main, expandBusinessFragment);
            }
            transaction.show(expandBusinessFragment);
            // Index 5 checks the same post-order button as index 2, so either page leaves that
            // button checked.
            rb_main_post_order.setChecked(true);
        }
        //commit
        current.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(){
        //首页
        if (homeFragment != null){
            // Queues hides on the transaction field, so this must be called after selectFragment
            // has begun a new transaction and before that transaction is committed. Fragments
            // still null are skipped.
            transaction.hide(homeFragment);
        }
        if (customerFragment != null){
            transaction.hide(customerFragment);
        }
        if (postOrderFragment != null){
            transaction.hide(postOrderFragment);
        }
        if (communityFragment != null){
            transaction.hide(communityFragment);
        }
        if (meFragment != null){
            transaction.hide(meFragment);
        }
        if (expandBusinessFragment != null){
            transaction.hide(expandBusinessFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // tabs stay alive in the task. Returning true stops the default back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent i= new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Builds lines of the form "message : text", plus "extras : value" when
                // ExampleUtil.isEmpty says extras is not empty, and only logs them. A null message
                // is written as "message : null", and any exception while reading the intent is
                // ignored.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCustomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    private void setCustomMsg(String msg) {
        // Only logs the pushed text; nothing is shown on screen.
        KLog.e(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectLoanTips(ChangePageEvent changePageEvent) {
        // Any non-null ChangePageEvent returns to the home tab without reading its contents. It is
        // delivered on the main thread, and only while this object is registered with EventBus.
        if(changePageEvent!=null){
            selectFragment(0);
        }
    }

}
