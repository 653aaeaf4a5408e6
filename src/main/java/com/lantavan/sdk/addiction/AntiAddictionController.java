/*
 * Runs a real-name and age gate for play time, drawn over the current activity's content view.
 * init passes straight through when an earlier check stored an adult result. Otherwise it inflates
 * a full-screen form whose commit button validates the name and ID number locally and hands them
 * to checkAutonym for remote verification. checkAutonym routes the reply to handlerAdult, which
 * stores the adult flag, or to handlerNonage, which allows play only under a day rule and a
 * 20:00–21:00 window and then starts AntiAddcationServer with a reminder time. The listener,
 * activity and form view live in static fields, so only one form is tracked at a time.
 */
package com.lantavan.sdk.addiction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.R;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.addiction.net.HttpUtils;
import com.lantavan.sdk.addiction.net.date.HolidayBean;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.sdk.addiction.utils.IdCardUtil;
import com.lantavan.sdk.addiction.utils.SoftKeyboardUtil;
import com.lantavan.sdk.utils.NetWorkUtils;
import com.lantavan.sdk.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionController {
    /**
     * Every outcome goes through this listener without a null check, so init must have been given
     * a non-null listener before any form action or network reply arrives.
     */
    private static OnAddictionListener mOnAddictionListener;
    private static final String TAG = "AntiAddictionController";
    /**
     * Preference key for the stored adult flag: only handlerAdult writes it (as true), and
     * getRealNameStatus reads it with a default of false.
     */
    private static final String SP_REAL_NAME_STATUS_KEY = "real_name_key";
    private static final String IDENTITY_OFF = "off";

    /**
     * Activity from the latest init with a non-null activity; the network-failure path in
     * checkAutonym uses it to hide the keyboard.
     */
    public static Activity mActivity;
    /**
     * The form currently attached, if any; init detaches it before inflating a new one so repeated
     * calls don't stack forms.
     */
    private static View mAntiAddictionView;

    /**
     * Caps input by truncating after each change: typing a 19th character into the ID field cuts
     * the text back to 18 characters and moves the cursor to the end. The setText call fires
     * onTextChanged again, but the length now equals the cap, so the recursion stops there.
     */
    private static void setMaxLength(final EditText editText, final int length) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = s.toString();
                int len = editable.length();
                if (len > length) {
                    String newstr = editable.substring(0, length);
                    editText.setText(newstr);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * True only after handlerAdult has stored the adult result; otherwise it returns the default
     * false.
     */
    public static boolean getRealNameStatus(Activity activity) {
        return (Boolean) SharePreferenceUtils.getParam(activity.getApplicationContext(), SP_REAL_NAME_STATUS_KEY, false);
    }

    public static void init(final Activity activity, OnAddictionListener listener) {
        mOnAddictionListener = listener;
        // A null activity ends here without any callback, although the listener above has already
        // been replaced.
        if (activity == null) {
            Log.e(TAG, "activity null return");
            return;
        }
        mActivity = activity;
        boolean realNameStatus = getRealNameStatus(activity);
        // An adult result saved earlier skips the report calls and the form, and reports success
        // at once.
        if (realNameStatus) {
            mOnAddictionListener.onSuccess();
            Log.e(TAG, "上次已经实名认证通过 成年人,不弹防沉迷窗口 return");
            return;
        }

        //初始化上报需要的信息
        AntiAddicationReportManager.saveFirstLaucherTime(activity);
        // These report calls run only for users without a stored adult result, each time the form
        // is about to be built.
        AntiAddicationReportManager.reportSecond_stay_18(activity);
        AntiAddicationReportManager.reportOpentimes_18(activity);
        AntiAddicationReportManager.reportSecond_stay_18_popup(activity);


        //关闭上次弹出防沉迷视图
        removeView(mAntiAddictionView);

        // The form is added later to this content frame at full size, not shown in a separate
        // window.
        ViewGroup group = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int orientation = activity.getResources().getConfiguration().orientation;
        // The layout is picked from the orientation read at this moment only.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mAntiAddictionView = View.inflate(activity, R.layout.antiaddiction_layout_port, null);
            Log.e(TAG, "竖屏");
        } else {
            mAntiAddictionView = View.inflate(activity, R.layout.antiaddiction_layout_land, null);
            Log.e(TAG, "横屏");
        }

        mAntiAddictionView.requestFocus();
        final EditText etRealname = mAntiAddictionView.findViewById(R.id.et_realname);
        final EditText etNumber = mAntiAddictionView.findViewById(R.id.et_number);
        setMaxLength(etNumber, 18);
        setMaxLength(etRealname, 10);
        final TextView tvDesc = mAntiAddictionView.findViewById(R.id.tv_desc);
        TextView tvCommit = mAntiAddictionView.findViewById(R.id.tv_commit);
        ImageView ivRightAge = mAntiAddictionView.findViewById(R.id.iv_RightAge);
        final LinearLayout llRightAge = mAntiAddictionView.findViewById(R.id.ll_rightAge);
        TextView tvClose = mAntiAddictionView.findViewById(R.id.tv_close);
        TextView tvGameDesc = mAntiAddictionView.findViewById(R.id.tv_gameDesc);
        tvGameDesc.setText(LantaVanResolver.getInstance().getGameDesc());
        // The close text and the age icon only hide and show the age-rating panel; they leave the
        // entered data and the error line untouched.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRightAge.setVisibility(View.GONE);
            }
        });
        ivRightAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRightAge.setVisibility(View.VISIBLE);

            }
        });

        // The error line starts hidden and is hidden again at each commit, so only the latest
        // check's message is visible.
        tvDesc.setVisibility(View.GONE);
        // Checks run from cheapest to dearest: empty name, then local ID validation, then
        // connectivity. Only input passing all three reaches the remote check. With no network the
        // click does nothing visible and calls no listener method.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDesc.setVisibility(View.GONE);
                String name = etRealname.getText().toString().trim();
                String idNumber = etNumber.getText().toString().trim();
                Log.e(TAG, "提交实名信息");
                if (TextUtils.isEmpty(name)) {
                    showMsgTextView(tvDesc, MSG_NAME_INVALID);
                    Log.e(TAG, "名字不能为空");
                    return;
                }
                if (!IdCardUtil.isValidCard(idNumber)) {
                    showMsgTextView(tvDesc, MSG_NUMBER_INVALID);
                    Log.e(TAG, "不是有效的身份证号码");
                    return;
                }

                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    return;
                }
                checkAutonym(name, idNumber, activity, tvDesc);

            }
        });


        //内容设置全屏.不用点击外部
        group.addView(mAntiAddictionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Sends the ID number and name with an APPCODE authorization header and maps the reply to
     * listener codes: 1 for identity texts the service rejects, 0 for maintenance or an empty
     * message, 2 for a minor, 3 for a reply or request that throws. Adults get onSuccess through
     * handlerAdult.
     */
    private static void checkAutonym(String name, String idNumber, final Activity activity, final TextView tvDesc) {
        Map<String, String> headMap = new HashMap<>();
        //设置阿里云账号的appcode
        headMap.put("Authorization", "APPCODE " + LantaVanResolver.getInstance().getAliyunAppCode());

        String queryString = "idNo=" + idNumber + "&name=" + name;

        try {
            String url = "https://idenauthen.market.alicloudapi.com/idenAuthentication";
            HttpUtils.doPostAsyn(url, headMap, queryString, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    Log.e(TAG, "result=" + result);
                    try {
                        // The JSON is parsed in the callback itself; only the branch below, which
                        // touches views and the listener, is posted to the activity's UI thread.
                        final JSONObject jsonObject = new JSONObject(result);
                        final String respMessage = jsonObject.optString("respMessage");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // optString yields an empty string when respMessage is absent,
                                // which lands in the else branch as code 0 with no text shown.
                                if (!TextUtils.isEmpty(respMessage)) {
                                    try {
                                        // The known rejection texts are shown as-is in the error
                                        // line. Any other non-empty message counts as a pass, and
                                        // the age field decides between adult and minor.
                                        if (respMessage.equals("无此身份证号码")) {
                                            showMsgTextView(tvDesc, respMessage);
                                            //sdk内部展示认证失败
                                            mOnAddictionListener.onFail(1);
                                        } else if (respMessage.equals("开户名不能包含特殊字符")) {
                                            showMsgTextView(tvDesc, respMessage);
                                            mOnAddictionListener.onFail(1);
                                        } else if (respMessage.equals("身份证信息不匹配")) {
                                            showMsgTextView(tvDesc, respMessage);
                                            mOnAddictionListener.onFail(1);
                                        } else if (respMessage.equals("系统维护，请稍后再试")) {
                                            showMsgTextView(tvDesc, respMessage);
                                            mOnAddictionListener.onFail(0);
                                        } else {
                                            // A missing or non-numeric age makes parseInt throw,
                                            // and the catch below turns that into code 3. For
                                            // example, age "17" reports onFail(2), records the
                                            // minor flag, then runs handlerNonage, which can still
                                            // report onSuccess if play is allowed right now; age
                                            // "18" goes to handlerAdult.
                                            String age = jsonObject.optString("age");
                                            int ageInt = Integer.parseInt(age);
                                            if (ageInt >= 18) {
                                                AntiAddicationReportManager.setNonage(activity, false);
                                                AntiAddicationReportManager.reportAdult(activity);
                                                handlerAdult(activity);
                                            } else {
                                                mOnAddictionListener.onFail(2);
                                                AntiAddicationReportManager.setNonage(activity, true);
                                                AntiAddicationReportManager.reportInstall_18(activity);
                                                handlerNonage(activity, tvDesc);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mOnAddictionListener.onFail(3);
                                    }
                                } else {
                                    mOnAddictionListener.onFail(0);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mOnAddictionListener.onFail(3);
                    }
                }

                // When the request itself fails, the birth date inside the ID number decides
                // instead. An adult is let through without storing the flag, so the next init
                // shows the form again. A minor goes to handlerNonage without any onFail code.
                @Override
                public void onFail() {
                    boolean adultFromIdCard = IdCardUtil.checkAdult(IdCardUtil.getBirthDate(idNumber));
                    if (adultFromIdCard) {
                        removeView(mAntiAddictionView);
                        SoftKeyboardUtil.hideSoftKeyboard(mActivity);
                        mOnAddictionListener.onSuccess();
                    } else {
                        handlerNonage(activity, tvDesc);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mOnAddictionListener.onFail(3);
        }
    }

    /**
     * The flag is stored before the form is removed, so any later init skips the form even if this
     * activity goes away.
     */
    private static void handlerAdult(Activity activity) {
        SharePreferenceUtils.setParam(activity.getApplicationContext(), SP_REAL_NAME_STATUS_KEY, true);
        removeView(mAntiAddictionView);
        SoftKeyboardUtil.hideSoftKeyboard(activity);
        mOnAddictionListener.onSuccess();
    }

    /**
     * Decides whether a minor may play now and shows the date message if not, calling no listener
     * method on refusal. Day rule: Friday always passes; Saturday or Sunday pass unless today
     * matches a type "2" entry; Monday to Thursday pass only if today matches a type "1" entry. A
     * day that passes still needs the clock between 20:00 and 21:00.
     */
    private static void handlerNonage(final Activity activity, final TextView tvDesc) {

        //2022年节假日
        List<HolidayBean> holiday = new ArrayList<>();
        holiday.add(new HolidayBean("2022-01-01", "1"));
        holiday.add(new HolidayBean("2022-01-02", "1"));
        holiday.add(new HolidayBean("2022-01-03", "1"));

        holiday.add(new HolidayBean("2022-01-29", "2"));
        holiday.add(new HolidayBean("2022-01-30", "2"));

        holiday.add(new HolidayBean("2022-01-31", "1"));
        holiday.add(new HolidayBean("2022-02-01", "1"));
        holiday.add(new HolidayBean("2022-02-02", "1"));
        holiday.add(new HolidayBean("2022-02-03", "1"));
        holiday.add(new HolidayBean("2022-02-04", "1"));
        holiday.add(new HolidayBean("2022-02-05", "1"));
        holiday.add(new HolidayBean("2022-02-06", "1"));

        holiday.add(new HolidayBean("2022-04-02", "2"));
        holiday.add(new HolidayBean("2022-04-03", "1"));
        holiday.add(new HolidayBean("2022-04-04", "1"));
        holiday.add(new HolidayBean("2022-04-05", "1"));

        holiday.add(new HolidayBean("2022-04-24", "2"));

        holiday.add(new HolidayBean("2022-04-30", "1"));
        holiday.add(new HolidayBean("2022-05-01", "1"));
        holiday.add(new HolidayBean("2022-05-02", "1"));
        holiday.add(new HolidayBean("2022-05-03", "1"));
        holiday.add(new HolidayBean("2022-05-04", "1"));
        holiday.add(new HolidayBean("2022-05-07", "2"));

        holiday.add(new HolidayBean("2022-06-03", "1"));
        holiday.add(new HolidayBean("2022-06-04", "1"));
        holiday.add(new HolidayBean("2022-06-05", "1"));


        // Today's year, month and day are compared field by field with each parsed entry, so the
        // time of day plays no part in the match.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);


        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 注意：Java Calendar中月份从0开始计数，所以需要加1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        boolean canPlay = false;
        if (dayOfWeek == Calendar.FRIDAY) {
            canPlay = true;
            Log.e(TAG, "周五能玩游戏");
        }

        // canPlay turns true at the first type "2" entry that isn't today, and a matching entry
        // sets it false and stops the loop. For example, a Saturday listed as type "2" ends with
        // canPlay false, while any other Saturday ends true. A parse error leaves canPlay as it
        // stood when the exception hit.
        if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            try {
                for (HolidayBean holidayBean : holiday) {
                    String date = holidayBean.getDate();
                    if (TextUtils.equals("2", holidayBean.getDateType())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date2 = sdf.parse(date);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date2);
                        int year1 = calendar1.get(Calendar.YEAR);
                        int month1 = calendar1.get(Calendar.MONTH) + 1; // 注意：Java Calendar中月份从0开始计数，所以需要加1
                        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

                        if (year == year1 && month == month1 && day == day1) {
                            Log.e(TAG, "当天补班 不能玩游戏");
                            canPlay = false;
                            break;
                        }
                        canPlay = true;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Monday to Thursday default to no play. A matching type "1" entry sets canPlay true and
        // breaks, and each non-matching one resets it to false.
        if (dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.WEDNESDAY || dayOfWeek == Calendar.THURSDAY) {
            try {
                for (HolidayBean holidayBean : holiday) {
                    String date = holidayBean.getDate();

                    if (TextUtils.equals("1", holidayBean.getDateType())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date2 = sdf.parse(date);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date2);

                        int year1 = calendar1.get(Calendar.YEAR);
                        int month1 = calendar1.get(Calendar.MONTH) + 1; // 注意：Java Calendar中月份从0开始计数，所以需要加1
                        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                        if (year == year1 && month == month1 && day == day1) {
                            Log.e(TAG, "周一到周四中 属于放假当天可以玩游戏");
                            canPlay = true;
                            break;
                        }
                        canPlay = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The window runs from today's 20:00:00 to 21:00:00 in the device's default time zone,
        // inclusive at both ends. For example, on a Friday at 20:30 play is allowed, while at
        // 19:59 or 21:00:01 the date message appears instead.
        if (canPlay) {
            //当天18岁以下可以玩游戏
            //只允许在当天晚上8点到9点之间游戏
            Calendar playStartCalendar = Calendar.getInstance();
            playStartCalendar.set(Calendar.HOUR_OF_DAY, 20);
            playStartCalendar.set(Calendar.MINUTE, 0);
            playStartCalendar.set(Calendar.SECOND, 0);
            long playStartTime = playStartCalendar.getTimeInMillis();


            Calendar playEndCalendar = Calendar.getInstance();
            playEndCalendar.set(Calendar.HOUR_OF_DAY, 21);
            playEndCalendar.set(Calendar.MINUTE, 0);
            playEndCalendar.set(Calendar.SECOND, 0);
            long playEndTime = playEndCalendar.getTimeInMillis();


            boolean inPlayHour = false;
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis >= playStartTime && currentTimeMillis <= playEndTime) {
                inPlayHour = true;
                Log.e(TAG, "周五 周六 周日 和 节假日晚上8点到9点可以玩游戏");
            } else {
                inPlayHour = false;
            }

            if (inPlayHour) {
                //当前时间  尝试开启服务21点 启动通知
                removeView(mAntiAddictionView);
                SoftKeyboardUtil.hideSoftKeyboard(activity);
                Log.e(TAG, "当天能玩游戏，到设置21点防沉迷提醒");
                // The reminder time is today's 21:00, the end of the window. It is passed under
                // the extra notifi_time, and the service starts before onSuccess is reported.
                Calendar oCalendar = Calendar.getInstance();
                oCalendar.set(Calendar.HOUR_OF_DAY, 21);
                oCalendar.set(Calendar.MINUTE, 0);
                oCalendar.set(Calendar.SECOND, 0);
                long oCalendarTimeMillis = oCalendar.getTimeInMillis();

                Log.e(TAG, "当前时间:" + System.currentTimeMillis());
                Log.e(TAG, "防沉迷开启时间:" + oCalendarTimeMillis);
                Intent intent = new Intent(activity, AntiAddcationServer.class);
                intent.putExtra("notifi_time", oCalendarTimeMillis);
                activity.startService(intent);
                mOnAddictionListener.onSuccess();
            } else {
                showMsgTextView(tvDesc, MSG_DATE_INVALID);
                Log.e(TAG, "当天能玩，但不在8：00-9：00");
            }
        } else {
            showMsgTextView(tvDesc, MSG_DATE_INVALID);
            Log.e(TAG, "当天不能玩");

        }
    }

    /**
     * Texts for the error line: an empty name, an ID that fails local validation, and a time
     * outside the play rule.
     */
    private static final String MSG_NAME_INVALID = "信息验证失败，请输入正确的姓名";
    private static final String MSG_NUMBER_INVALID = "信息验证失败，请输入正确的身份证信息";
    private static final String MSG_DATE_INVALID = "未在国家出版署下发通知规定时间内游戏";


    /**
     * Shows the message in the error line, which stays visible until the next commit hides it.
     */
    private static void showMsgTextView(TextView tvDesc, String msg) {
        tvDesc.setText(msg);
        tvDesc.setVisibility(View.VISIBLE);

    }

    /**
     * Detaches the view from whatever parent holds it and ignores a null or already detached view,
     * so init can call it before any form exists.
     */
    private static void removeView(View antiAddictionView) {
        if (antiAddictionView != null && antiAddictionView.getParent() != null) {
            ViewGroup parent = (ViewGroup) antiAddictionView.getParent();
            parent.removeView(antiAddictionView);
        }
    }

    /**
     * Stops the reminder service that handlerNonage starts; the stored adult flag and any attached
     * form are left as they are.
     */
    public static void stopServer(Context context) {
        Intent i = new Intent(context, AntiAddcationServer.class);
        //调用停止方法
        context.stopService(i);
    }
}
