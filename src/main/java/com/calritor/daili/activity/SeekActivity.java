/*
 * Search entry screen that shows hot keywords from the server and saved history as tappable
 * labels, and starts SeekGoodsActivity for the entered keyword. Every label, the search image and
 * the keyboard Enter key fill or read searchEdit and go through doSearch. doSearch rejects a blank
 * keyword before launching the result screen with type "T". When any started screen returns,
 * onActivityResult reruns initData so that history saved in the meantime shows up, and the delete
 * image redraws it the same way. The hot labels are fetched once, from initView, while initData
 * draws a new random coupon count each time it runs.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.R;
import com.calritor.daili.bean.HotBean;
import com.calritor.daili.bean.HotKeysBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.FlowLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SeekActivity extends BaseActivity {

    private ImageView backButton;
    private ImageView couponIntroButton;
    private TextView couponNumText;
    private ImageView deleteButton;
    private ImageView seekButton;
    private FlowLayout historyFlow;
    private FlowLayout hotFlow;
    private EditText searchEdit;
    private LayoutInflater inflater;
    private LinearLayout historyLayout;

    private List<String> historyKeys = new ArrayList<>();
    /**
     * Source for the coupon count drawn in initData.
     */
    private Random random = new Random();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seek;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        backButton = (ImageView) findViewById(R.id.activity_seek_finish);
        couponIntroButton = (ImageView) findViewById(R.id.activity_seek_getcoupon_intro);
        deleteButton = (ImageView) findViewById(R.id.activity_seek_delete);
        couponNumText = (TextView) findViewById(R.id.activity_seek_coupon_num);
        historyFlow = (FlowLayout) findViewById(R.id.activity_seek_seek_history);
        seekButton = (ImageView) findViewById(R.id.actiVity_seek_seek);
        hotFlow = (FlowLayout) findViewById(R.id.activity_seek_seek_hot);
        historyLayout = (LinearLayout) findViewById(R.id.activity_seek_ll_history);
        searchEdit = (EditText) findViewById(R.id.activity_seek_et);

        loadHotKeys();
    }

    /**
     * Inflates one search_label_tv per hot keyword into hotFlow. hotFlow is not cleared first, and
     * initView is the only caller. With a null or empty list the hot area stays empty.
     */
    private void loadHotKeys() {
        ApiClient.fetchHotKeys(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                HotKeysBean hotKeysBean = new Gson().fromJson(result, HotKeysBean.class);
                List<String> keys = hotKeysBean.getData();
                if (keys != null && keys.size() > 0) {
                    for (int i = 0; i < keys.size(); i++) {
                        TextView textView = (TextView) inflater.inflate(R.layout.search_label_tv, hotFlow, false);
                        textView.setText(keys.get(i));
                        // The label's own text is captured as a final local so the click listener
                        // can put it into searchEdit.
                        final String keyword = textView.getText().toString();
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log(keyword);
                                searchEdit.setText(keyword);
                                doSearch();
                            }
                        });
                        hotFlow.addView(textView);
                    }
                }
            }

            // Start and error cause no UI change, so a failed fetch leaves hotFlow empty.
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    @Override
    protected void initData() {
        // nextInt(1000000) yields 0 to 999999, so the count shown lies between 2000000 and
        // 2999999; for example 345678 shows as 2345678. The count is redrawn on every initData
        // call, including after returning from another screen or clearing history.
        int wan = random.nextInt(1000000);
        couponNumText.setText("" + (2000000 + wan));

        // Saved history entries are put in HotBean's own order before they are drawn.
        List<HotBean> hotBeans = FavoriteStore.getSearchHistory();
        if (hotBeans != null && hotBeans.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            Collections.sort(hotBeans);
            historyFlow.removeAllViews();
            for (int i = 0; i < hotBeans.size(); i++) {
                Logger.log(hotBeans.get(i).toString());
                // Entries typed "P" are skipped, while a null or empty type still gets a keyword
                // label. If every entry is "P", the history block is shown with no labels in it.
                if (TextUtils.isEmpty(hotBeans.get(i).getType()) ||
                        !hotBeans.get(i).getType().equals("P")) {
                    TextView textView = (TextView) inflater.inflate(R.layout.search_label_tv, historyFlow, false);
                    textView.setText(hotBeans.get(i).getKey());
                    final String keyword = textView.getText().toString();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log(keyword);
                            searchEdit.setText(keyword);
                            doSearch();
                        }
                    });
                    historyFlow.addView(textView);
                }
            }
        } else {
            // With no history, the whole block, delete image included, is hidden.
            historyFlow.removeAllViews();
            historyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        seekButton.setOnClickListener(this);
        couponIntroButton.setOnClickListener(this);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to key-up means one Enter press searches once. Returning false
                // leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    doSearch();
                }
                return false;
            }
        });
    }

    /**
     * Trims the typed text, and a blank result only shows a toast. Otherwise it opens the results
     * screen with the keyword as "key", type "T" and request code 4, so the return lands in
     * onActivityResult.
     */
    private void doSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, SeekGoodsActivity.class);
            intent.putExtra("key", keyword);
            intent.putExtra("type", "T");
            startActivityForResult(intent, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新历史记录flow
        historyFlow.removeAllViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_seek_finish:
                finish();
                break;
            // After clearing, initData finds no history and hides the history block.
            case R.id.activity_seek_delete:
                FavoriteStore.clearSearchHistory();
                initData();
                break;
            case R.id.actiVity_seek_seek:
                doSearch();
                break;
            case R.id.activity_seek_getcoupon_intro:
                // The guide URL is built from the install channel and the stored "token"
                // preference, and it opens in WebActivity with request code 10.
                Intent intent = new Intent(context, WebActivity.class);
                String channel = ChannelUtil.getChannel(context);
                String token = (String) SpUtil.get(context, "token", "");
                String url = UrlBuilder.getCouponGuideUrl(context, channel, token);
                intent.putExtra("url", url);
                intent.putExtra("title", "找券指南");
                startActivityForResult(intent, 10);
                break;
        }
    }
}
