/*
 * Runs the screen where a user turns order pushes on or off and picks which loan types to be
 * pushed, then posts the choice to the server's updatePushSet endpoint. onCreate builds the views
 * and reads the saved state from the static UserInfo fields. It then requests the loan-type list,
 * marks the saved codes as selected, and wires the click listeners. Tag taps rebuild sbOver, a
 * comma-joined string of type codes that the save step sends; isOpen tracks the toggle, and isLoad
 * blocks a second save while one is in flight. Saving, and leaving while push is on, first check
 * the notification app-op through reflection; if that op is not allowed, the user is offered the
 * app's system settings page.
 */
package com.caldato.creditmanager.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DoublePicker;

import com.caldato.creditmanager.R;
import com.caldato.creditmanager.adapter.PushSetOrderAdapter;
import com.caldato.creditmanager.bean.CommonBean;
import com.caldato.creditmanager.bean.LoanTypeBean;
import com.caldato.creditmanager.common.Constants;
import com.caldato.creditmanager.common.RequestInter;
import com.caldato.creditmanager.common.UserInfo;
import com.caldato.creditmanager.utils.klog.KLog;
import com.caldato.creditmanager.view.FlowTagLayout.FlowTagLayout;
import com.caldato.creditmanager.view.FlowTagLayout.OnTagSelectListener;
import com.caldato.creditmanager.view.SettingPermissionDialog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every click itself through onClick, which branches on the view id.
 */
public class PushManagerActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    /**
     * Mirrors the toggle and is sent as the openPush parameter on save; it stays true when
     * UserInfo.openPush is empty.
     */
    private boolean isOpen = true;
    private ImageView iv_toggle;
    private FlowTagLayout flow_order_type;
    private PushSetOrderAdapter adapter;
    /**
     * Loan types from the last successful fetch; it is null until then, which the toggle-on path
     * checks before re-marking selections.
     */
    private List<LoanTypeBean.DataBean.ListBean> list;
    /**
     * Type codes chosen in this visit, each followed by a comma, such as "A,B,". It stays empty if
     * no tag is tapped, so the save falls back to the saved codes; it contains the marker "empty"
     * when the last tap left nothing selected.
     */
    private StringBuilder sbOver = new StringBuilder();
    /**
     * True from the start of a save until its response or error arrives; a save tapped in between
     * only shows a toast.
     */
    private boolean isLoad = false;
    private TextView tv_time_select;
    /**
     * Overlay shown while push is off; tapping it only shows a toast saying push is off.
     */
    private LinearLayout ll_discover;

    /**
     * Order matters: initData and setListener both use the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_manager);
        initView();
        initData();
        setListener();
    }


    @Override
    public void initView() {
        mIvBack = this.findViewById(R.id.ll_back);
        mTvTitle = this.findViewById(R.id.tv_title);
        mTvMore = this.findViewById(R.id.tv_more);

        iv_toggle = findViewById(R.id.iv_toggle);
        tv_time_select = findViewById(R.id.tv_time_select);
        flow_order_type = this.findViewById(R.id.flow_order_type);
        ll_discover = findViewById(R.id.ll_discover);

        mTvTitle.setText("推送管理");
        mTvMore.setText("保存");
        adapter = new PushSetOrderAdapter(PushManagerActivity.this);
        // Several tags can be checked at once; the listener below treats selectedList as every
        // checked position.
        flow_order_type.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        flow_order_type.setAdapter(adapter);
        flow_order_type.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (null != selectedList && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        // Each position is looked up in the adapter to get that item's type code.
                        sb.append(((LoanTypeBean.DataBean.ListBean) parent.getAdapter().getItem(i)).getTypeCode()).append(",");
                        KLog.e(sb.toString());
                    }
                    // The new builder replaces sbOver, so any earlier "empty" marker is dropped.
                    // Items with codes A and B give "A,B,".
                    sbOver = sb;
                    if (sbOver.toString().contains("all") && sbOver.length() > 4) {

                        // Cuts the first four characters, the length of "all,"; with "all,A,B,"
                        // the tag codes become "A,B,". "all," alone is kept.
                        String s = sbOver.toString().substring(4, sbOver.length());
                        sbOver.delete(0, sbOver.length());
                        sbOver.append(s);
                    }
                    KLog.e("11111111111111" + sbOver.toString());

                } else {

                    // Appends rather than replaces, so sbOver may read "A,empty"; savePushManager
                    // rejects any value containing "empty".
                    sbOver.append("empty");
                    Toast.makeText(PushManagerActivity.this, "没有选择标签", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void initData() {

        // Only the exact string "true" turns push on; any other non-empty value turns it off and
        // shows the overlay. An empty value leaves isOpen at true and the views as the layout sets
        // them.
        if (!TextUtils.isEmpty(UserInfo.openPush)) {
            if (UserInfo.openPush.equals("true")) {
                isOpen = true;
                ll_discover.setVisibility(View.GONE);
                iv_toggle.setImageResource(R.drawable.icon_on);
            } else {
                isOpen = false;
                ll_discover.setVisibility(View.VISIBLE);
                iv_toggle.setImageResource(R.drawable.icon_off);
            }
        }

        // The list is fetched on every open; selections are restored from UserInfo.pushTypeCodes
        // once it arrives.
        getLoanTypeLabel();
    }

    /**
     * 获取贷款类型标签
     */
    private void getLoanTypeLabel() {
        RequestInter inter = new RequestInter(PushManagerActivity.this);

        String url = Constants.getAllLargeCreditType(PushManagerActivity.this);
        // Passing null sends no parameters; a reply goes to parseTypeData, while an error is only
        // logged and leaves the tag list empty.
        inter.getData(url, false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String content) {
                KLog.e(content);
                parseTypeData(content);
            }

            @Override
            public void parseErrorData(String content) {
                KLog.e(content);
            }

            @Override
            public void startLoading() {
            }
        });

    }

    private void parseTypeData(String content) {
        Gson gson = new Gson();
        // Gson maps the reply onto LoanTypeBean, whose data list holds the tag items.
        LoanTypeBean loanTypeBean = gson.fromJson(content, LoanTypeBean.class);
        // A failed flag, or a null or empty list, leaves the adapter unfilled.
        if (loanTypeBean.isSuccess()) {
            list = loanTypeBean.getData().getList();
            if (list != null && list.size() != 0) {
                KLog.e("UserInfo.pushTypeCodes--" + UserInfo.pushTypeCodes);
                if (!TextUtils.isEmpty(UserInfo.pushTypeCodes)) {
                    // A saved value containing "all" anywhere selects every loan type, not just an
                    // item with that code.
                    if (UserInfo.pushTypeCodes.contains("all")) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelect(true);
                        }


                    } else {
                        // split drops trailing empty strings, so a saved "A,B," yields A and B.
                        // Each code is compared against every item, so a code not in the list is
                        // ignored.
                        String[] split = UserInfo.pushTypeCodes.split(",");
                        for (int i = 0; i < split.length; i++) {
                            KLog.e(split[i]);
                            for (int j = 0; j < list.size(); j++) {

                                if (list.get(j).getTypeCode().equals(split[i])) {
                                    KLog.e(j);
                                    list.get(j).setSelect(true);
                                }
                            }
                        }
                    }
                }
                // Selection flags are set on the items before the list is handed to the adapter.
                adapter.onlyAddAll(list);


            }
        }

    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        iv_toggle.setOnClickListener(this);
        tv_time_select.setOnClickListener(this);
          ll_discover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back from the title bar never saves. With push on and notifications blocked, the
                // dialog's OK opens the settings page and keeps the screen, while cancel closes
                // it. In every other case the screen closes at once.
                if (isOpen) {

                    if (!isNotificationEnabled(this)) {

                        final SettingPermissionDialog dialog = new SettingPermissionDialog(this);
                        dialog.setContent("您还没有开启通知权限,设置订单推送需要开启通知，否则将无法收到订单推送哦！");

                        dialog.setOnOkListener(new SettingPermissionDialog.OnOkListener() {
                            @Override
                            public void onOk() {

                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                // The package URI points the settings action at this app's own
                                // details page.
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        if (!isFinishing()) {
                            dialog.show();
                        }

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_more:
                // The save itself runs only when notifications are allowed.
                checkNotificationEnable();

                break;
            case R.id.iv_toggle:
                // Turning push off clears every checked tag and shows the overlay.
                if (isOpen) {
                    iv_toggle.setImageResource(R.drawable.icon_off);
                    isOpen = false;
                    flow_order_type.clearAllOption();
                    ll_discover.setVisibility(View.VISIBLE);
                } else {
                    ll_discover.setVisibility(View.GONE);
                    iv_toggle.setImageResource(R.drawable.icon_on);
                    isOpen = true;

                    // Turning push on re-marks items from the saved UserInfo.pushTypeCodes, not
                    // from sbOver, then refreshes the adapter. This path only sets flags to true
                    // and never clears them.
                    if (!TextUtils.isEmpty(UserInfo.pushTypeCodes) && list != null) {
                        String[] split = UserInfo.pushTypeCodes.split(",");
                        for (int i = 0; i < split.length; i++) {
                            KLog.e(split[i]);
                            for (int j = 0; j < list.size(); j++) {

                                if (list.get(j).getTypeCode().equals(split[i])) {
                                    KLog.e(j);
                                    list.get(j).setSelect(true);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                }

                break;
            case R.id.tv_time_select:
                Toast.makeText(this, "选择时间", Toast.LENGTH_SHORT).show();
                // The picked hours are only shown in a toast; nothing here stores them or sends
                // them with the save.
                showTimePicker();
                break;
            case R.id.ll_discover:
                Toast.makeText(this, "您还未打开订单消息推送功能", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_city_select:
                //选择城市
                Intent intent = new Intent(this, CityPickerActivity.class);
                intent.putExtra("push", "push");
                startActivity(intent);
                break;

        }
    }

    private void checkNotificationEnable() {

        if (isNotificationEnabled(this)) {
            // isLoad stops a second request while the first is pending.
            if (!isLoad) {

                savePushManager();
            } else {
                Toast.makeText(PushManagerActivity.this, "您操作太快了", Toast.LENGTH_SHORT).show();
            }

        } else {
            final SettingPermissionDialog dialog = new SettingPermissionDialog(this);
            dialog.setContent("您还没有开启通知权限,设置订单推送需要开启通知，否则将无法收到订单推送哦！");
            dialog.setOnOkListener(new SettingPermissionDialog.OnOkListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                    dialog.dismiss();

                }

                @Override
                public void onCancel() {
                    // Unlike the back paths, cancel here only closes the dialog and keeps the
                    // screen open.
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            if (!isFinishing()) {
                dialog.show();
            }
        }


    }

    private void savePushManager() {
        // Set before any check so a fast second tap is turned away; every early return below sets
        // it back to false.
        isLoad = true;
        RequestInter inter = new RequestInter(PushManagerActivity.this);

        String url = Constants.XINDAIKE_CONSUME_URL + "updatePushSet";

        Map<String, String> params = new HashMap<>();
        // isOpen is sent as the string "true" or "false".
        if (isOpen) {
            params.put("openPush", "true");

        } else {
            params.put("openPush", "false");
        }

        // Codes chosen in this visit win. With none chosen, the previously saved codes are resent;
        // with neither, the save stops with a toast.
        if (!TextUtils.isEmpty(sbOver.toString())) {
            if (sbOver.toString().contains("empty")) {

                Toast.makeText(PushManagerActivity.this, "订单推送类型不能为空", Toast.LENGTH_SHORT).show();
                isLoad = false;
                return;
            }
            params.put("typeCodes", sbOver.toString());
            KLog.e("0000000000" + sbOver.toString());
        } else {

            if (TextUtils.isEmpty(UserInfo.pushTypeCodes)) {

                Toast.makeText(PushManagerActivity.this, "您没有选择订单推送类型", Toast.LENGTH_SHORT).show();
                isLoad = false;
                return;
            }

            params.put("typeCodes", UserInfo.pushTypeCodes);

            KLog.e("111111111111111111111" + UserInfo.pushTypeCodes);
        }

        inter.getData(url, false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String content) {

                KLog.e(content);
                Gson gson = new Gson();
                CommonBean bean = gson.fromJson(content, CommonBean.class);
                // isLoad is cleared before the result is checked, so an unsuccessful reply also
                // allows another save.
                boolean isSuccess = bean.isSuccess();
                isLoad = false;
                if (isSuccess) {

                    // On success the static UserInfo fields are updated so the next visit starts
                    // from what was just saved; an empty sbOver leaves the saved codes as they
                    // are.
                    if (!TextUtils.isEmpty(sbOver.toString())) {
                        UserInfo.pushTypeCodes = sbOver.toString();
                        KLog.e("UserInfo.pushTypeCodes--" + UserInfo.pushTypeCodes);
                    }

                    // isOpen + "" gives "true" or "false", the form initData compares against.
                    UserInfo.openPush = isOpen + "";

                    // An unsuccessful reply keeps the screen open and shows no message.
                    PushManagerActivity.this.finish();
                }

            }

            @Override
            public void parseErrorData(String content) {
                KLog.e(content);
                // A request error clears the guard so the user can tap save again.
                isLoad = false;


            }

            @Override
            public void startLoading() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same checks as the title-bar back: with push on and notifications blocked, a dialog
            // is shown instead of closing; otherwise the screen closes.
            if (isOpen) {

                if (!isNotificationEnabled(this)) {

                    final SettingPermissionDialog dialog = new SettingPermissionDialog(this);
                    dialog.setContent("您还没有开启通知权限,设置订单推送需要开启通知，否则将无法收到订单推送哦！");

                    dialog.setOnOkListener(new SettingPermissionDialog.OnOkListener() {
                        @Override
                        public void onOk() {

                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    if (!isFinishing()) {
                        dialog.show();
                    }

                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
        // BACK is handled here; other keys go to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    private void showTimePicker() {
        final ArrayList<String> data = new ArrayList<String>();
        // Builds 24 labels, "0:00" to "23:00"; the same list backs both columns, so each column
        // offers every hour of the day.
        for (int i = 0; i <= 23; i++) {
            data.add(i + ":00");
        }


        DoublePicker picker = new DoublePicker(this, data, data);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopLineColor(0xfffb2c3c);
        picker.setSubmitTextColor(0xfffb2c3c);
        picker.setCancelTextColor(0xfffb2c3c);

        picker.setLineSpaceMultiplier(2.2f);
        picker.setTextSize(15);
        picker.setSecondLabel("", "");
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int firstPosition, int secondPosition) {
                // Both positions index the shared list; picking 8 and 22 shows "8:0022:00", with
                // the two labels run together.
                Toast.makeText(PushManagerActivity.this, data.get(firstPosition) + data.get(secondPosition), Toast.LENGTH_SHORT).show();
            }
        });
        picker.show();
    }


    /**
     * 判断通知权限总开关是否开启
     *
     * @param context
     * @return false 表示关闭，true 表示打开
     */
    private boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // Looks up OP_POST_NOTIFICATION and checkOpNoThrow on AppOpsManager by name and calls
            // them through reflection.
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored and the op's int value
            // is read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Any mode other than MODE_ALLOWED counts as notifications disabled.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when a caught reflection step throws; false makes the callers treat
        // notifications as off and show the settings dialog.
        return false;
    }


}
