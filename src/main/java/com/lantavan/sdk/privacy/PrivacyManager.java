/*
 * Gates a game's startup on privacy consent. showPrivacyDiaglog reads a stored flag and either
 * calls the listener's onConsent at once or shows a modal dialog built by showPrivacyAlert. In
 * that dialog, the two bracketed titles in the agreement sentence become blue, underlined links
 * that open HJSJWebViewActivity through startWebViewActivity. Pressing consent stores the flag,
 * dismisses the dialog, reports through PrivacyReport and calls onConsent; pressing quit reports
 * and calls onRefuse. One shared instance holds the latest context and dialog, so getInstance must
 * be given a usable context before showPrivacyDiaglog runs.
 */
package com.lantavan.sdk.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantavan.sdk.R;
import com.lantavan.sdk.privacy.activity.HJSJWebViewActivity;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.privacy.report.PrivacyReport;

public class PrivacyManager {

    /**
     * Name of the preferences file and the boolean key that record consent; showPrivacyDiaglog
     * reads them and the consent button writes them, so both places must keep using the same pair.
     */
    private String SP_NAME = "mind_storm";
    private String SP_KEY_HAS_CONSENT = "hasConsentPrivacyKey";
    private static PrivacyManager instance;

    private Context mContext;
    /**
     * Set by each showPrivacyAlert call; the consent handler dismisses whatever dialog this field
     * holds when it is clicked.
     */
    public AlertDialog mDialog;

    private PrivacyManager(Context context) {
        mContext = context;

    }

    /**
     * Each call keeps the context it is given in place of the last one, so the dialog is built on
     * the activity that asks for it.
     */
    public static PrivacyManager getInstance(Context context) {

        if (instance == null) {
            instance = new PrivacyManager(context);
        }
        instance.mContext = context;
        return instance;

    }

    /**
     * 显示隐私弹窗
     *
     */
    public void showPrivacyDiaglog(PrivacyListener listener) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // A missing key reads as false, so a first launch always shows the dialog.
        boolean hasConsent = sp.getBoolean(SP_KEY_HAS_CONSENT, false);

        if (!hasConsent) {
            showPrivacyAlert(listener);
        } else {
            if (listener != null) {
                listener.onConsent();
            }
        }

    }

    private void showPrivacyAlert(PrivacyListener listener) {


        mDialog = new AlertDialog.Builder(mContext).create();

        // show() runs before setContentView so the AlertDialog has installed its own layout, which
        // the custom layout then replaces; the views below are looked up in that replaced content.
        mDialog.show();

        Window window = mDialog.getWindow();

        window.setContentView(R.layout.layout_launch_dialog);

        TextView contentText = window.findViewById(R.id.tv_content);

        TextView contentText2 = window.findViewById(R.id.tv_content2);

        TextView tvConsent = window.findViewById(R.id.tv_consent);

        TextView tvQuit = window.findViewById(R.id.tv_quit);

        contentText.setText("欢迎使用该游戏，我们非常重视您的个人信息保护，我们将通过《用户服务协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您享有的相关权利。\n" +
                "1、为了您有良好的游戏体验，我们会基于具体的场景收集您的个人的信息，并严格按照隐私政策来管理保证您个人信息的安全\n" +
                "2、基于您的授权，我们会收集以下权限：读写存储权限：用于存储进度等游戏数据。");

        String agreementText = "点击\"同意\",即表示您已同意并仔细阅读了完整版《用户服务协议》和《隐私政策》中所有条款";
        String userServiceStr = "《用户";
        String userServiceEndStr = "》";
        String privacyServiceStr = "《隐私";
        String privacyServiceEndStr = "》";
        // For this sentence the user title 《用户服务协议》 spans indexes 23 to 30 and the privacy title
        // 《隐私政策》 spans 32 to 37.
        int startIndexUserS = agreementText.indexOf(userServiceStr);
        // The first 》 (index 30) closes the user title, because that title comes first in the
        // sentence.
        int endIndexUserS = agreementText.indexOf(userServiceEndStr);
        int startIndexPrivacyS = agreementText.indexOf(privacyServiceStr);
        // lastIndexOf is needed here: indexOf would return 30, the user title's bracket, which
        // lies before the privacy start at 32. The last 》 (index 37) closes the privacy title.
        int endIndexPrivacyS = agreementText.lastIndexOf(privacyServiceEndStr);

        SpannableString ss = new SpannableString(agreementText);

        //注释用户服务协议
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span end is exclusive, hence the +1 on each range: the user range is 23 to 31, so
        // the closing bracket is styled too.
        ss.setSpan(
                underlineSpan,
                startIndexUserS,
                endIndexUserS + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        );

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startWebViewActivity("https://www.terms-site.example/user");
            }
        }, startIndexUserS, endIndexUserS + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(Color.BLUE),
                startIndexUserS,
                endIndexUserS + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        //隐私政策协议
        UnderlineSpan underlineSpanPrivacy = new UnderlineSpan();
        ss.setSpan(
                underlineSpanPrivacy,
                startIndexPrivacyS,
                endIndexPrivacyS + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        );

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startWebViewActivity("https://www.terms-site.example/privacy");
            }
        }, startIndexPrivacyS, endIndexPrivacyS + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(Color.BLUE),
                startIndexPrivacyS,
                endIndexPrivacyS + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );


        contentText2.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would do nothing.
        contentText2.setMovementMethod(LinkMovementMethod.getInstance());



        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出
                if (listener != null) {
                    // The refusal is reported before onRefuse is called. This branch leaves the
                    // dialog open.
                    PrivacyReport.refuseReport(mContext);
                    listener.onRefuse();
                }
            }
        });
        tvConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons act only when a listener was given; with a null listener neither
                // stores, dismisses nor reports.
                if (listener != null) {
                    //同意

                    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean(SP_KEY_HAS_CONSENT, true);
                    //提交数据并保存到文件中
                    edit.commit();

                    mDialog.dismiss();
                    PrivacyReport.consentReport(mContext);
                    listener.onConsent();
                }

            }
        });

        // A non-cancelable dialog ignores the back key and outside touches, so it closes only
        // through the consent button.
        mDialog.setCancelable(false);

    }

    /**
     * 打开用户隐私政策和服务协议
     *
     * @param url
     */
    public void startWebViewActivity(String url) {
        Intent intent = new Intent(mContext, HJSJWebViewActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // HJSJWebViewActivity receives the page address under this extra key; the key string must
        // match the one that activity reads.
        intent.putExtra("com.unity3d.player.HJSJWebViewActivity.URLString", url);
        mContext.startActivity(intent);
    }


}
