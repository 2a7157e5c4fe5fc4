/*
 * A search screen for keyword searches of type "P". One flow layout is filled with hot keywords
 * fetched from the server, and the other with stored history entries of type "P". Every label, the
 * search button and the Enter key all lead to search(), which opens SeekGoodsActivity with the
 * trimmed keyword. When that screen returns, the history area is rebuilt from the store. The
 * delete button clears the stored history and rebuilds the area the same way.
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

import com.calritor.daili.R;
import com.calritor.daili.bean.HotBean;
import com.calritor.daili.bean.HotKeysBean;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.Logger;
import com.calritor.daili.view.FlowLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 拼多多搜索
 */
public class PddSeekActivity extends BaseActivity {

    private List<String> keywords = new ArrayList<>();
    /**
     * Set in initView before the hot-keyword request starts, because both the hot-keyword callback
     * and initData inflate labels with it.
     */
    private LayoutInflater inflater;
    private ImageView backButton;
    private EditText keywordInput;
    private TextView searchButton;
    private LinearLayout historyContainer;
    private FlowLayout historyFlowLayout;
    private FlowLayout hotFlowLayout;
    private ImageView deleteButton;
    private Random random = new Random();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seek_pdd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        backButton = (ImageView) findViewById(R.id.activity_seek_pdd_finish);
        keywordInput = findViewById(R.id.activity_seek_pdd_et);
        deleteButton = findViewById(R.id.activity_seek_delete);
        historyFlowLayout = findViewById(R.id.activity_seek_pdd_seek_history);
        searchButton = findViewById(R.id.actiVity_seek_pdd_seek);
        hotFlowLayout = findViewById(R.id.activity_seek_pdd_seek_hot);
        historyContainer = findViewById(R.id.activity_seek_ll_history);
        //加载热词
        loadHotKeywords();
    }

    /**
     * Asks the server for hot keywords and, on success, appends one label per returned string to
     * hotFlowLayout. Start and error replies are ignored, so after a failure the hot area stays
     * empty.
     */
    private void loadHotKeywords() {
        ApiClient.fetchHotKeys(new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final String response) {
                HotKeysBean hotKeysBean = new Gson().fromJson(response, HotKeysBean.class);
                List<String> data = hotKeysBean.getData();
                // Null or empty data adds nothing.
                if (null != data && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        TextView v = (TextView) inflater.inflate(R.layout.search_label_tv, hotFlowLayout, false);
                        v.setText(data.get(i));
                        // The label's text is captured in a final local so the click handler can
                        // copy it into the input before calling search(), which reads the input
                        // rather than taking an argument.
                        final String keyword = v.getText().toString();
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log(keyword);
                                keywordInput.setText(keyword);
                                search();
                            }
                        });
                        hotFlowLayout.addView(v);
                    }
                }
            }

            @Override
            public void onError(String response) {
            }
        });
    }

    @Override
    protected void initData() {
        /**
         * 拼多多历史记录
         */
        List<HotBean> list = FavoriteStore.getSearchHistory();
        // The container is made visible only when the store has entries; otherwise it is hidden.
        if (null != list && list.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
            // Sorting follows HotBean's own ordering. Entries whose type is not "P" are skipped
            // below, so only keyword searches of this type become labels.
            Collections.sort(list);
            // Old labels are removed first, so repeated calls (after a return from the search
            // screen or a delete) don't stack duplicate labels.
            historyFlowLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType().equals("P")) {
                    TextView v = (TextView) inflater.inflate(R.layout.search_label_tv, historyFlowLayout, false);
                    v.setText(list.get(i).getKey());
                    final String keyword = v.getText().toString();
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log(keyword);
                            keywordInput.setText(keyword);
                            search();
                        }
                    });

                    historyFlowLayout.addView(v);
                }
            }
        } else {
            historyFlowLayout.removeAllViews();
            historyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        keywordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter is handled, so one press runs one search instead of
                // two (one for down and one for up). The soft keyboard is hidden using the focused
                // view's window token.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //搜索
                    search();
                }
                // Returning false leaves the event unconsumed, so the EditText still gets its
                // normal key handling.
                return false;
            }
        });
    }

    /**
     * Input that is empty or only whitespace counts as empty and just shows a toast. Otherwise the
     * keyword goes out with type "P".
     */
    private void search() {
        String keyword = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, SeekGoodsActivity.class);
            intent.putExtra("key", keyword);
            intent.putExtra("type", "P");
            // Request code 4 is not checked on return. onActivityResult reloads the history for
            // any result.
            startActivityForResult(intent, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the history labels for any request and result code, so changes made to the
        // store while the search screen was open show up here.
        historyFlowLayout.removeAllViews();
        initData();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_seek_delete: {
                // After clearing, initData reads the store again; if no entries are left, it hides
                // the history container.
                FavoriteStore.clearSearchHistory();
                initData();
            }
            break;
            case R.id.activity_seek_pdd_finish: {
                finish();
            }
            break;
            case R.id.actiVity_seek_pdd_seek: {
                search();
            }
            break;
        }
    }
}
