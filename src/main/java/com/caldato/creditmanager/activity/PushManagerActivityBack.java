/*
 * Lets the user switch order push notifications on or off and pick which large-loan type tags to
 * receive, then saves both to the server. initData restores the switch from UserInfo.openPush and
 * fetches the tag list, and parseTypeData marks the tags whose codes appear in
 * UserInfo.pushTypeCodes before handing them to the adapter. Tag clicks rebuild sbOver as a
 * comma-joined code string. savePushManager sends that string, or the stored codes when nothing
 * was picked, and copies the result back into UserInfo on success. Leaving by the back button or
 * back key while pushes are on first checks the notification app-op and offers this app's settings
 * page if it is not allowed.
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

public class PushManagerActivityBack extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;

    private ImageView iv_toggle;//开关
    private TextView tv_time_select;//时间选择
    private FlowTagLayout flow_order_type;

    private PushSetOrderAdapter adapter;
    /**
     * Set before a save request starts and cleared on every return path, so
     * checkNotificationEnable refuses a second save while one is in flight.
     */
    private boolean isLoad = false;//是否在加载保存数据
    private boolean isOpen = true;//是否开启
    //大额类型标签列表
    private List<LoanTypeBean.DataBean.ListBean> list;
    /**
     * Holds the comma-terminated codes of the current tag selection, for example "A,B," for tags A
     * and B. It gets "empty" appended when the user deselects every tag, which makes
     * savePushManager refuse to save. It starts empty, so if no tag is clicked on this visit the
     * stored UserInfo codes are sent instead.
     */
    private StringBuilder sbOver = new StringBuilder();

    /**
     * initView must run before initData, because initData writes to iv_toggle and the tag response
     * fills the adapter created in initView.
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
        mIvBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvMore = findViewById(R.id.tv_more);
        iv_toggle = findViewById(R.id.iv_toggle);
        tv_time_select = findViewById(R.id.tv_time_select);
        flow_order_type = findViewById(R.id.flow_order_type);

        mTvTitle.setText("推送管理");
        mTvMore.setText("保存");
        adapter = new PushSetOrderAdapter(this);
        //设置为多选模式
        flow_order_type.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        flow_order_type.setAdapter(adapter);
        //点击事件的监听
        flow_order_type.setOnTagSelectListener(new OnTagSelectListener() {
            //tag的点击事件
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each click reports all currently selected positions, so the string is rebuilt
                // from scratch: positions [0, 2] with codes X and Z give "X,Z,". An empty
                // selection keeps the previous string and adds the "empty" marker to it.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i : selectedList) {
                        stringBuilder.append(((LoanTypeBean.DataBean.ListBean) parent.getAdapter().getItem(i)).getTypeCode()).append(",");
                        KLog.e(stringBuilder.toString());
                    }
                    sbOver = stringBuilder;
                } else {
                    sbOver.append("empty");
                    Toast.makeText(PushManagerActivityBack.this, "没有选择标签", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {
        // A missing or empty openPush keeps the default isOpen = true and the layout's initial
        // toggle image. Any stored value other than "true" counts as off.
        if (!TextUtils.isEmpty(UserInfo.openPush)) {
            if (UserInfo.openPush.equals("true")) {
                isOpen = true;
                iv_toggle.setImageResource(R.drawable.icon_on);
            } else {
                isOpen = false;
                iv_toggle.setImageResource(R.drawable.icon_off);
            }
        }
        getLoanTypeLabel();
    }

    /**
     * 获取所有大额贷款类型标签
     */
    private void getLoanTypeLabel() {
        // Only a successful response is parsed. On an error it is just logged, which leaves list
        // null and the tag layout empty.
        RequestInter inter = new RequestInter(this);
        String url = Constants.getAllLargeCreditType(this);
        inter.getData(url, false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String resultData) {
                KLog.e(resultData);
                parseTypeData(resultData);
            }

            @Override
            public void parseErrorData(String resultMsg) {
                KLog.e(resultMsg);
            }
        });
    }

    private void parseTypeData(String resultData) {
        // The response is parsed as LoanTypeBean JSON. An unsuccessful result leaves list null and
        // adds nothing to the adapter.
        LoanTypeBean loanTypeBean = new Gson().fromJson(resultData, LoanTypeBean.class);
        if (loanTypeBean.isSuccess()) {
            list = loanTypeBean.getData().getList();

            //设置标签
            if (!TextUtils.isEmpty(UserInfo.pushTypeCodes)) {
                // Every stored code is compared with every tag, so a saved value "A,B," marks the
                // tags whose type code is A or B. split drops the trailing empty piece, so the
                // final comma produces no extra code.
                String[] myProductTypeCodes = UserInfo.pushTypeCodes.split(",");
                for (int j = 0; j < myProductTypeCodes.length; j++) {
                    KLog.e(myProductTypeCodes[j]);
                    for (int z = 0; z < list.size(); z++) {
                        if (list.get(z).getTypeCode().equals(myProductTypeCodes[j])) {
                            KLog.e(z);
                            list.get(z).setSelect(true);
                        }
                    }
                }
            }
            // The list goes to the adapter with its select flags already set, so the restored
            // selection is in place when the tags are added.
            adapter.onlyAddAll(list);
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        iv_toggle.setOnClickListener(this);
        tv_time_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.ll_back:
                // If pushes are on and the notification op is not allowed, a dialog is shown
                // instead of closing. OK opens this app's system details page and leaves the
                // screen open, while cancel dismisses the dialog and closes the screen. With
                // pushes off, or notifications allowed, the screen closes at once.
                if (isOpen) {
                    if (!isNotificationEnabled(this)) {
                        final SettingPermissionDialog dialog = new SettingPermissionDialog(this);
                        dialog.setContent("您还没有开启通知权限,设置订单推送需要开启通知，否则将无法收到订单推送哦！");
                        dialog.setOnOkListener(new SettingPermissionDialog.OnOkListener() {
                            @Override
                            public void onOk() {
                                Intent mIntent = new Intent();
                                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(mIntent);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        // The dialog is shown only if the activity is not already finishing.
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
            case R.id.iv_toggle:
                // Switching off clears every selected tag in the layout. Switching on re-marks the
                // tags stored in UserInfo.pushTypeCodes and refreshes the adapter. list is
                // null-checked here because the tag request may not have returned yet.
                if (isOpen) {
                    iv_toggle.setImageResource(R.drawable.icon_off);
                    isOpen = false;
                    flow_order_type.clearAllOption();
                } else {
                    iv_toggle.setImageResource(R.drawable.icon_on);
                    isOpen = true;
                    //设置标签
                    if (!TextUtils.isEmpty(UserInfo.pushTypeCodes) && list != null) {
                        String[] myProductTypeCodes = UserInfo.pushTypeCodes.split(",");
                        for (int j = 0; j < myProductTypeCodes.length; j++) {
                            KLog.e(myProductTypeCodes[j]);
                            for (int z = 0; z < list.size(); z++) {
                                if (list.get(z).getTypeCode().equals(myProductTypeCodes[j])) {
                                    KLog.e(z);
                                    list.get(z).setSelect(true);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_more:
                // Saving is gated by the notification check and by isLoad.
                checkNotificationEnable();
                break;
            case R.id.tv_city_select:
                Intent intent = new Intent(this, CityPickerActivity.class);
                intent.putExtra("push", "push");
                startActivity(intent);
                break;
            case R.id.tv_time_select:
                // The toast only labels the tap; the picker that follows does the work.
                Toast.makeText(this, "选择时间", Toast.LENGTH_SHORT).show();
                showTimePicker();
                break;
        }
    }

    /**
     * Saves only when the notification op is allowed and no save is running; a tap during a save
     * just shows a toast. When notifications are off, the settings dialog is shown, and unlike the
     * back paths, cancelling it keeps the screen open.
     */
    private void checkNotificationEnable() {
        if (isNotificationEnabled(this)) {
            if (!isLoad) {
                savePushManager();
            } else {
                Toast.makeText(PushManagerActivityBack.this, "您操作太快了", Toast.LENGTH_SHORT).show();
            }
        } else {
            final SettingPermissionDialog dialog = new SettingPermissionDialog(this);
            dialog.setContent("您还没有开启通知权限,设置订单推送需要开启通知，否则将无法收到订单推送哦！");
            dialog.setOnOkListener(new SettingPermissionDialog.OnOkListener() {
                @Override
                public void onOk() {
                    Intent mIntent = new Intent();
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(mIntent);
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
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
        // isLoad is raised before validation, so each early return below has to lower it again or
        // saving would stay blocked.
        isLoad = true;
        RequestInter inter = new RequestInter(this);
        String url = Constants.XINDAIKE_CONSUME_URL + "updatePushSet";
        Map<String, String> params = new HashMap<>();
        // The switch state is sent as the strings "true" or "false", the same form initData reads
        // back from UserInfo.openPush.
        if (isOpen) {
            params.put("openPush", "true");
        } else {
            params.put("openPush", "false");
        }
        // There are three cases. A selection containing "empty" aborts the save. A non-empty
        // selection is sent as typeCodes. With no selection made on this visit, the stored codes
        // are sent, or the save aborts if none are stored.
        if (!TextUtils.isEmpty(sbOver.toString())) {
            if (sbOver.toString().contains("empty")) {
                Toast.makeText(PushManagerActivityBack.this, "订单推送类型不能为空", Toast.LENGTH_SHORT).show();
                isLoad = false;
                return;
            }
            params.put("typeCodes", sbOver.toString());
            KLog.e("0000000000" + sbOver.toString());
        } else {
            if (TextUtils.isEmpty(UserInfo.pushTypeCodes)) {
                Toast.makeText(PushManagerActivityBack.this, "您没有选择订单推送类型", Toast.LENGTH_SHORT).show();
                isLoad = false;
                return;
            } else {
                params.put("typeCodes", UserInfo.pushTypeCodes);
                KLog.e("111111111111111111111" + UserInfo.pushTypeCodes);
            }
        }
        inter.getData(url, false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String resultData) {
                KLog.e(resultData);
                // isLoad is cleared on any parsed response, but UserInfo is updated and the screen
                // closed only on success. An empty sbOver leaves the stored codes unchanged, and
                // openPush becomes "true" or "false" from isOpen.
                boolean isSuccess = new Gson().fromJson(resultData, CommonBean.class).isSuccess();
                isLoad = false;
                if (isSuccess) {
                    if (!TextUtils.isEmpty(sbOver.toString())) {
                        UserInfo.pushTypeCodes = sbOver.toString();
                    }
                    UserInfo.openPush = isOpen + "";
                    finish();
                }
            }

            @Override
            public void parseErrorData(String resultMsg) {
                KLog.e(resultMsg);
                // Clearing isLoad on error lets the user retry the save.
                isLoad = false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same notification check as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //点击返回按钮的操作
            if (isOpen) {
                if (!isNotificationEnabled(this)) {
                    final SettingPermissionDialog dialog = new SettingPermissionDialog(this);
                    dialog.setContent("您还没有开启通知权限,设置订单推送需要开启通知，否则将无法收到订单推送哦！");
                    dialog.setOnOkListener(new SettingPermissionDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            Intent mIntent = new Intent();
                            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(mIntent);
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
        // Returning true for the back key consumes it, so the system does not also finish the
        // activity while the dialog is showing. Other keys fall through to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    private void showTimePicker() {
        // Both columns offer the same 24 labels, "0:00" through "23:00".
        final List<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hours.add(i + ":00");
        }

        DoublePicker picker = new DoublePicker(this, hours, hours);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopLineColor(0xfffb2c3c);
        picker.setSubmitTextColor(0xfffb2c3c);
        picker.setCancelTextColor(0xfffb2c3c);
        picker.setLineSpaceMultiplier(2.2f);
        picker.setTextSize(15);
        picker.setSecondLabel("", "");
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                // The two chosen hours are only shown in a toast; they are neither stored nor sent
                // by this code.
                Toast.makeText(PushManagerActivityBack.this, hours.get(selectedFirstIndex) + hours.get(selectedSecondIndex), Toast.LENGTH_SHORT).show();
            }
        });
        picker.show();
    }

    /**
     * 通过反射检查是否开启了通知权限
     */
    private boolean isNotificationEnabled(Context context) {
        // Reads AppOpsManager's OP_POST_NOTIFICATION constant and calls checkOpNoThrow through
        // reflection, passing this app's uid and package name. The result is true only when the
        // returned mode equals MODE_ALLOWED.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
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
        // Any reflection failure is printed and reported as not enabled, which makes the back and
        // save paths show the permission dialog.
        return false;
    }
}
