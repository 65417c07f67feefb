/*
 * Shows a web page whose url and title come from the starting Intent's "url" and "title" extras,
 * with a back button in the title bar, JavaScript enabled, and a WebviewChromeClient that is given
 * this activity.
 */
package com.quabetix.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tyzhzxl.wxdkqijian.util.TitleBarUtil;

public class WebviewActivity extends Activity {
    private LinearLayout web_top, btn_back;
    private TextView top_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    ProgressBar problem_bar;
    private WebView problem_web;

    private void initView() {
        web_top = (LinearLayout) findViewById(R.id.web_top);
        btn_back = (LinearLayout) web_top.findViewById(R.id.btn_top);
        btn_back.setOnClickListener(new WebviewBackListener(this));
        top_title = (TextView) web_top.findViewById(R.id.top_title);
        // The title comes straight from the extra, for example 常见问题 or 关于我们 when started from
        // MainActivity.
        top_title.setText(getIntent().getStringExtra("title"));
        TitleBarUtil.setup(this, web_top, 1);

        problem_bar = (ProgressBar) findViewById(R.id.problem_bar);
        problem_web = (WebView) findViewById(R.id.web_info);
        problem_web.loadUrl(getIntent().getStringExtra("url"));
        //开启 JavaScript 脚本支持
        problem_web.getSettings().setJavaScriptEnabled(true);
        // problem_bar has package access, so a client in the same package that holds this activity
        // can reach it.
        problem_web.setWebChromeClient(new WebviewChromeClient(this));
    }
}
