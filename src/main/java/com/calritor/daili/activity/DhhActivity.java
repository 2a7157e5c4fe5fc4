/*
 * Shows goods videos as a vertical feed that moves one page at a time. The intent supplies the
 * first page, its paging cursor and the start index, and a PagerSnapHelper snaps each item to full
 * screen. When scrolling stops on a new page, every player is released, that page's video starts,
 * and its share commission is fetched into the item's GoodsActionListener. That listener then
 * drives the share, copy, favorite, like and detail clicks. Reaching the last item requests the
 * next page with the stored cursor, and picking a category resets the cursor and replaces the
 * list. A separately fetched ticker list is cycled three rows at a time through a ViewFlipper in
 * each bound item, and one index is shared by all items.
 */
package com.calritor.daili.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calritor.daili.MyApplication;
import com.calritor.daili.R;
import com.calritor.daili.adapter.BaseRecyclerAdapter;
import com.calritor.daili.adapter.BaseViewHolder;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.CouponBean;
import com.calritor.daili.bean.DhhBean;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ClipboardUtil;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.MyVideoPlayer;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.util.VideoPreloader;
import com.calritor.daili.view.ConfirmDialog2;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DhhActivity extends BaseActivity {

    /**
     * Each row pairs the label shown in the dropdown with the category id sent to the server as a
     * decimal string. Row order is dropdown order, so an adapter position indexes straight into
     * this table.
     */
    private final static String[][] CATEGORIES = {
            {"热门", "0"},
            {"居家好物", "10"},
            {"美妆达人", "4"},
            {"吃货专区", "11"},
            {"百变穿搭", "1"},
            {"萌娃驾到", "8"},
            {"学习娱乐", "16"},
            {"用电能手", "13"},
            {"时尚潮男", "2"},
            {"数码达人", "12"},
            {"魅力配饰", "5"},
            {"包罗万象", "7"},
            {"步履不停", "6"},
            {"宝妈神器", "9"},
            {"萌宠世界", "17"},
            {"伴你前行", "15"},
            {"舒适好物", "3"},
            {"其他", "14"}
    };

    private RecyclerView videoList;

    /**
     * Holds the list handed over by the intent, which the adapter starts with. Each later
     * loadVideos reply replaces it with just that reply's page.
     */
    private List<DhhBean.DataBean> goodsList;
    /**
     * Paging cursor sent with the next page request. It comes from the intent, is reset to 0 on
     * refresh, and is replaced by each reply's min_id.
     */
    private int minId;
    private int goodsIndex;
    private VideoAdapter videoAdapter;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    /**
     * Page that is currently playing. It starts at goodsIndex, so bindVideo autoplays the item the
     * feed opened on, and the scroll listener updates it after each snap.
     */
    private int currentPosition;
    /**
     * Last visible adapter position, kept current by onScrolled and read when scrolling stops to
     * decide whether to fetch the next page.
     */
    private int lastVisiblePosition;

    private TextView cateText;
    private RecyclerView cateList;
    private CateAdapter cateAdapter;
    private LinearLayout cateSelectLayout;


    /**
     * Category sent with page requests; it stays -1 until a category is picked from the dropdown.
     */
    private int cateId = -1;

    /**
     * Ticker rows from loadScrollList. It is null until a non-empty reply arrives, and bindFlipper
     * leaves the flipper untouched while it is null or empty.
     */
    public ArrayList<ScrollItem> scrollItems = null;
    /**
     * Index of the ticker row written last; -1 makes the first row filled be index 0.
     */
    public int scrollIndex = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dhh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoList = findViewById(R.id.rv_dhh);
        findViewById(R.id.close).setOnClickListener(this);
        cateText = findViewById(R.id.cates);
        cateText.setOnClickListener(this);
        cateList = findViewById(R.id.cates_list);
        cateSelectLayout = findViewById(R.id.cates_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

            case R.id.cates:
                toggleCateDropdown();
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        goodsList = intent.getParcelableArrayListExtra("goods");
        minId = intent.getIntExtra("minId", 0);
        // Both start at the same index: goodsIndex is the initial scroll target and
        // currentPosition the playing page.
        currentPosition = goodsIndex = intent.getIntExtra("goodsIndex", 0);
        // The snap helper makes every fling end on one whole item, which the idle handler relies
        // on through findSnapView.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoList);
        videoAdapter = new VideoAdapter(goodsList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(videoAdapter);
        // Jumps to the item the feed opened on. Autoplay of that item comes from bindVideo, since
        // currentPosition already equals goodsIndex.
        videoList.scrollToPosition(goodsIndex);

        // Labels are added in table order, so dropdown positions match CATEGORIES rows.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            labels.add(CATEGORIES[i][0]);
        }
        cateAdapter = new CateAdapter(labels);
        LinearLayoutManager cateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cateList.setLayoutManager(cateLayoutManager);
        cateList.setAdapter(cateAdapter);

        // Ticker rows load in the background, and bound items show no ticker until the reply
        // triggers a rebind.
        loadScrollList();
    }


    /**
     * The selected state of the category label doubles as the open flag. Each call flips it and
     * shows or hides the dropdown to match, so two calls leave it as it was.
     */
    public void toggleCateDropdown() {
        cateText.setSelected(!cateText.isSelected());
        cateSelectLayout.setVisibility(cateText.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called from a dropdown row, so the first toggle closes the open dropdown. The id string from
     * the table is parsed, e.g. picking 美妆达人 sets cateId 4, and the feed reloads from cursor 0.
     */
    public void selectCate(int index) {
        toggleCateDropdown();
        String cateName = CATEGORIES[index][0];
        cateText.setText(cateName);
        cateId = Integer.parseInt(CATEGORIES[index][1]);
        loadVideos(true);
    }

    /**
     * Hands each video URL to VideoPreloader along with its index in the given list, using the
     * application cache; a null list does nothing.
     */
    public static void preloadVideos(List<DhhBean.DataBean> dataBeanList, Context context) {
        if (dataBeanList != null) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                DhhBean.DataBean dataBean = dataBeanList.get(i);
                VideoPreloader.preload(MyApplication.getCache(context), dataBean.getDy_video_url(), i);
            }
        }
    }

    /**
     * Fetches ticker rows as a JSON array of objects with name and statue fields.
     */
    public void loadScrollList() {
        ApiClient.fetchVipEditMenu(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.log("滑动列表" + result);
                try {
                    JSONArray arr = new JSONArray(result);
                    // An empty array keeps scrollItems as it was, and the loop below then never
                    // runs, so it never touches a null list.
                    if (arr.length() > 0) {
                        scrollItems = new ArrayList<>();
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        ScrollItem item = new ScrollItem();
                        item.title = obj.getString("name");
                        item.status = obj.getString("statue");
                        scrollItems.add(item);
                    }
                    // Rebinding all items makes bindFlipper run again now that rows exist. Any
                    // parse failure is swallowed, leaving whatever rows were already added.
                    videoAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Requests one page of the selected category. With refresh the cursor restarts at 0 and the
     * reply replaces the adapter data; otherwise the reply is appended.
     */
    public void loadVideos(final boolean refresh) {

        if (refresh) {
            minId = 0;
        }
        // Captures the cursor this request was sent with, for the stale-reply check below.
        final int cursor = minId;

        ApiClient.fetchCategoryPage(cateId, minId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.log("抖音列表" + result);
                // A page whose cursor an earlier reply has already moved on from is already shown.
                if (!refresh && cursor != minId) return;
                DhhBean dhhBean = new Gson().fromJson(result, DhhBean.class);
                // The reply's min_id becomes the cursor for the next page request.
                minId = dhhBean.getMin_id();
                goodsList = dhhBean.getData();

                // Only the videos of the new page are preloaded, indexed from 0 within that page.
                DhhActivity.preloadVideos(goodsList, context);

                if (refresh) {
                    videoAdapter.setData(goodsList);
                } else {
                    videoAdapter.addData(goodsList);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Fetches the share data for one item, using user id 0 when no user is logged in. The parsed
     * CouponBean is stored on the item's listener so its share button can act.
     */
    private void loadCommission(String goodsId, final VideoViewHolder videoViewHolder,
                                final GoodsActionListener listener) {
        ApiClient.fetchUserItemShare(goodsId, userData == null ? "0" : "" + userData.getUser_id(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        Logger.log("高效转链onSuccess   " + result);
                        listener.coupon = new Gson().fromJson(result, CouponBean.class);
                        // Commission text is shown only when tb_auth is non-zero and user_level is
                        // at least 1. Level 1 shows the vip commission and higher levels the
                        // shopper commission; level 0 keeps the 分享 label set in bindVideo.
                        if (listener.coupon.getData().getTb_auth() != 0) {

                            if (listener.coupon.getData().getUser_level() >= 1) {
                                if (listener.coupon.getData().getUser_level() == 1) {// vip
                                    videoViewHolder.commissionText.setText("分享赚¥" +
                                            listener.coupon.getData().getVip_commission());
                                } else {
                                    videoViewHolder.commissionText.setText("分享赚¥" +
                                            listener.coupon.getData().getShopper_commission());
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Logger.log("高效转链onFail   " + errorMessage);
                        // Error code 1003 is only logged; no other action follows any error.
                        int code = JsonParser.getCode(errorMessage);
                        Logger.log("code   " + code);
                        if (code == 1003) {
                            Logger.log("finish");
                        }
                    }
                });

    }

    @Override
    protected void bindListeners() {
        addScrollListener();
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * One listener per bound item, shared by its five clickable views. The item's goods is fixed
     * at construction, and coupon stays null until loadCommission succeeds.
     */
    class GoodsActionListener implements View.OnClickListener {

        public DhhBean.DataBean goods;

        public CouponBean coupon;

        public GoodsActionListener(DhhBean.DataBean data) {
            this.goods = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Share does nothing until the coupon has arrived. When tb_auth is 0 the auth url
                // is stored first, and if handleAuthRequest returns true the share stops there.
                case R.id.share_bnt:
                    //分享
                    if (coupon != null) {
                        if (coupon.getData() != null && coupon.getData().getTb_auth() == 0) {
                            authUrl = coupon.getData().getAuth_url();
                        }
                        if (handleAuthRequest()) {
                            return;
                        }
                        Intent intent = new Intent(context, CreatShareActivity.class);
                        Bundle mbundle = new Bundle();
                        // itemsale and couponmoney go through Integer.parseInt, so they must be
                        // plain integer strings. The commission is the vip one for user_level 1
                        // and the shopper one for every other level.
                        CommonGoodsBean.DataBean info = new CommonGoodsBean.DataBean(
                                -1L, //id
                                goods.getItemid(),
                                goods.getItemendprice(),
                                goods.getItemprice(),
                                TextUtils.isEmpty(goods.getItempic()) ? "" : goods.getItempic(),
                                goods.getItemshorttitle(),
                                Integer.parseInt(goods.getItemsale()),
                                Integer.parseInt(goods.getCouponmoney()),
                                goods.getShoptype(),
                                goods.getDy_video_url(),
                                coupon == null ? 0F :
                                        coupon.getData().getUser_level() == 1 ?
                                                coupon.getData().getVip_commission() :
                                                coupon.getData().getShopper_commission()
                        );
                        mbundle.putSerializable("data", info);
                        intent.putExtras(mbundle);
                        intent.putExtra("num_iid", goods.getItemid());
                        // The commission extra is added only when user_level is above 0.
                        if (coupon.getData().getUser_level() > 0) {
                            intent.putExtra("commission", coupon.getData().getUser_level() == 1 ?
                                    coupon.getData().getVip_commission() :
                                    coupon.getData().getShopper_commission());
                        }
                        intent.putExtra("pic", new String[]{goods.getItempic()});
                        intent.putExtra("type", "T");
                        startActivity(intent);
                    }
                    break;

                case R.id.wenan_bnt:
                    // Shows the item description in a dialog whose button copies that same text to
                    // the clipboard.
                    final ConfirmDialog2 copyDialog = new ConfirmDialog2(context, R.style.dialog);
                    copyDialog.setContent(goods.getItemdesc());
                    copyDialog.setButtonText("复制文案");
                    copyDialog.setCopyListener(new ConfirmDialog2.CopyListener() {
                        @Override
                        public void onConfirm() {
                            //提取数据，设置复制
                            ClipboardUtil.copy(goods.getItemdesc(),context, "");
                        }
                    });
                    copyDialog.show();
                    break;

                case R.id.shoucang_bnt:
                    // The button's selected state marks whether the item is in FavoriteStore. A
                    // click removes or inserts the item by its id and flips the state to match.
                    if (v.isSelected()) {
                        if (goods != null) {
                            FavoriteStore.delete(goods.getItemid());
                            ((TextView) v).setText("收藏");
                            v.setSelected(false);
                        }
                    } else {
                        if (goods != null) {
                            FavoriteStore.insert(new GoodsDataBean(null,
                                    -1L, //id
                                    goods.getItemid(),
                                    goods.getItemendprice(),
                                    goods.getItemprice(),
                                    TextUtils.isEmpty(goods.getItempic()) ? "" : goods.getItempic(),
                                    goods.getItemshorttitle(),
                                    Integer.parseInt(goods.getItemsale()),
                                    Integer.parseInt(goods.getCouponmoney()),
                                    goods.getShoptype(),
                                    goods.getDy_video_url(),
                                    coupon == null ? 0F :
                                            coupon.getData().getUser_level() == 1 ?
                                                    coupon.getData().getVip_commission() :
                                                    coupon.getData().getShopper_commission()
                            ));
                            ((TextView) v).setText("收藏");
                            v.setSelected(true);
                        }
                    }
                    break;

                case R.id.dianzan_bnt:
                    // Like state lives only in SpUtil under zan_ plus the item id, and bindVideo
                    // reads it back. Counts over 10000 are shown in units of 10000 by integer
                    // division, e.g. 25300 shows 2w whether liked or not. Smaller counts add 1
                    // when liked, e.g. 532 shows 533.
                    v.setSelected(!v.isSelected());
                    SpUtil.put(context, "zan_" + goods.getItemid(), v.isSelected());
                    if (goods.getDy_video_like_count() > 10000) {
                        ((TextView) v).setText(goods.getDy_video_like_count() / 10000 + "w");
                    } else {
                        int count = v.isSelected() ? goods.getDy_video_like_count() + 1 :
                                goods.getDy_video_like_count();
                        ((TextView) v).setText("" + count);
                    }
                    break;

                case R.id.goods_info:
                    // Opens the detail screen with the same field mapping as share and passes the
                    // description as reason. The coupon may still be null here, in which case the
                    // commission is 0.
                    CommonGoodsBean.DataBean info = new CommonGoodsBean.DataBean(-1L,//id
                            goods.getItemid(),
                            goods.getItemendprice(),
                            goods.getItemprice(),
                            TextUtils.isEmpty(goods.getItempic()) ? "" : goods.getItempic(),
                            goods.getItemshorttitle(),
                            Integer.parseInt(goods.getItemsale()),
                            Integer.parseInt(goods.getCouponmoney()),
                            goods.getShoptype(),
                            goods.getDy_video_url(),
                            coupon == null ? 0F :
                                    coupon.getData().getUser_level() == 1 ?
                                            coupon.getData().getVip_commission() :
                                            coupon.getData().getShopper_commission()
                    );
                    Intent intent = new Intent(context, GoodsParticularsActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("goods", info);
                    intent.putExtras(mbundle);
                    intent.putExtra("reason", goods.getItemdesc());
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Drives autoplay and paging from scroll state; only the idle state does any work.
     */
    private void addScrollListener() {
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The snapped view is the page now filling the screen, and its adapter
                        // position decides whether playback has to change.
                        View itemView = snapHelper.findSnapView(layoutManager);
                        int pos = recyclerView.getChildAdapterPosition(itemView);

                        if (currentPosition != pos) {//===判断当前位置是否相同===
                            //自动播放
                            MyVideoPlayer.releaseAll();
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                                ((VideoViewHolder) viewHolder).videoPlayer.startPlay();
                                // bindVideo stored the listener as the goodsInfo tag, which is how
                                // this handler reaches the item's goods and its coupon holder.
                                GoodsActionListener listener = (GoodsActionListener)
                                        ((VideoViewHolder) viewHolder).goodsInfo.getTag();
                                loadCommission(listener.goods.getItemid(), (VideoViewHolder) viewHolder, listener);
                            }
                        }
                        currentPosition = pos;//===更新当前播放视频的位置===
                        // Fetches the next page once the last item is visible; e.g. with 20 items,
                        // a last visible position of 19 triggers it. Each idle stop on that item
                        // asks again, and loadVideos drops replies for a cursor it has already
                        // moved past.
                        if (lastVisiblePosition + 1 == videoAdapter.getItemCount()) {
                            loadVideos(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Dropdown list of category labels. selectedIndex marks the highlighted row and starts at the
     * first, 热门.
     */
    class CateAdapter extends BaseRecyclerAdapter<String> {

        public int selectedIndex = 0;

        public CateAdapter(List<String> list) {
            super(list);
        }

        @Override
        public BaseViewHolder createViewHolder() {
            return createCateHolder();
        }

        public CateViewHolder createCateHolder() {
            return new CateViewHolder(inflate(R.layout.item_dhh_cate));
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, String data, int position) {
            bindCate((CateViewHolder) holder, data, position);
        }

        /**
         * Stores the highlight, closes the dropdown and reloads the feed through selectCate, then
         * rebinds so only the new row shows selected.
         */
        public void onCateSelected(int index) {
            selectedIndex = index;
            selectCate(index);
            notifyDataSetChanged();
        }

        public void bindCate(final CateViewHolder cateHolder, final String catename, final int position) {
            cateHolder.cateName.setText(catename);
            cateHolder.cateName.setSelected(selectedIndex == position);
            cateHolder.cateName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCateSelected(position);
                }
            });
        }
    }

    /**
     * Advances the ticker index with wrap-around: with 5 rows, 3 gives 4 and 4 gives 0.
     * scrollItems must not be null.
     */
    public int nextScrollIndex() {
        if (scrollIndex < scrollItems.size() - 1) {
            return scrollIndex + 1;
        } else {
            return 0;
        }
    }

    /**
     * Fills the three rows of one flipper child with the next three ticker rows, advancing the
     * shared scrollIndex for each. E.g. with 5 rows and scrollIndex -1 it shows 0, 1, 2, and the
     * next call shows 3, 4, 0. A row's action label is selected only when its status is 已购买.
     */
    public void pairView(View v) {
        scrollIndex = nextScrollIndex();
        ScrollItem item = scrollItems.get(scrollIndex);
        ((TextView) v.findViewById(R.id.dhh_vf_title1)).setText(item.title);
        TextView action = v.findViewById(R.id.dhh_vf_action1);
        action.setText(item.status);
        action.setSelected("已购买".equals(item.status));
        scrollIndex = nextScrollIndex();
        item = scrollItems.get(scrollIndex);
        ((TextView) v.findViewById(R.id.dhh_vf_title2)).setText(item.title);
        action = v.findViewById(R.id.dhh_vf_action2);
        action.setText(item.status);
        action.setSelected("已购买".equals(item.status));
        scrollIndex = nextScrollIndex();
        item = scrollItems.get(scrollIndex);
        ((TextView) v.findViewById(R.id.dhh_vf_title3)).setText(item.title);
        action = v.findViewById(R.id.dhh_vf_action3);
        action.setText(item.status);
        action.setSelected("已购买".equals(item.status));
    }

    /**
     * Nothing is shown until ticker rows exist. Otherwise the flipper is made visible, started if
     * idle, and its first child filled. A listener on its in-animation then refills a child with
     * fresh rows as each flip starts. Every bind replaces that listener, and all flippers share
     * scrollIndex.
     */
    public void bindFlipper(final ViewFlipper f) {
        if (scrollItems == null || scrollItems.size() == 0) {
            return;
        }
        f.setVisibility(View.VISIBLE);
        if (!f.isFlipping()) {
            f.startFlipping();
        }
        pairView(f.getChildAt(0));
        f.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only the first two children are handled: index 0 refills child 0, and any other
                // index refills child 1.
                if (f.getDisplayedChild() == 0) {
                    final View v = f.getChildAt(0);
                    pairView(v);
                } else {
                    View v = f.getChildAt(1);
                    pairView(v);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * One ticker row: title comes from the name field and status from the statue field.
     */
    public class ScrollItem {
        public String title;
        public String status;
    }

    /**
     * Adapter for the video pages; loadVideos feeds each reply to it through setData or addData.
     */
    class VideoAdapter extends BaseRecyclerAdapter<DhhBean.DataBean> {
        public VideoAdapter(List<DhhBean.DataBean> list) {
            super(list);
        }

        @Override
        public BaseViewHolder createViewHolder() {
            return createVideoHolder();
        }

        public VideoViewHolder createVideoHolder() {
            return new VideoViewHolder(inflate(R.layout.item_video_dhh));
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, DhhBean.DataBean data, int position) {
            bindVideo((VideoViewHolder) holder, data, position);
        }

        public void bindVideo(final VideoViewHolder videoHolder, final DhhBean.DataBean goods, final int position) {
            // Forcing full height makes each item fill the list, so the snap helper pages one
            // video at a time.
            videoHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoHolder.videoPlayer.setUp(goods.getDy_video_url(), "", 0);
            Glide.with(context).load(goods.getFirst_frame()).centerCrop().into(videoHolder.videoPlayer.thumbImage);

            // A fresh listener on every bind, so a coupon fetched during an earlier bind of this
            // holder is not carried over.
            final GoodsActionListener goodsActionListener = new GoodsActionListener(goods);

            videoHolder.shareButton.setOnClickListener(goodsActionListener);
            videoHolder.copyButton.setOnClickListener(goodsActionListener);
            videoHolder.collectButton.setOnClickListener(goodsActionListener);
            videoHolder.likeButton.setOnClickListener(goodsActionListener);
            videoHolder.goodsInfo.setOnClickListener(goodsActionListener);
            // Stored as the tag so the scroll listener can find this item's listener after a snap.
            videoHolder.goodsInfo.setTag(goodsActionListener);

            // Only the page at currentPosition autoplays and loads its commission on bind; other
            // pages wait for the scroll listener.
            if (position == currentPosition) {
                videoHolder.videoPlayer.startPlay();
                loadCommission(goods.getItemid(), videoHolder, goodsActionListener);
            }

            Glide.with(context).load(goods.getItempic()).into(videoHolder.goodsImage);

            // Shop type B is labelled 天猫, and every other value 淘宝.
            if("B".equals(goods.getShoptype())){
                videoHolder.goodsSource.setText("天猫");
            }else{
                videoHolder.goodsSource.setText("淘宝");
            }

            videoHolder.goodsTitle.setText(goods.getItemshorttitle());
            videoHolder.goodsPrice.setText(goods.getItemendprice());
            videoHolder.goodsSale.setText("已售" + goods.getItemsale());
            videoHolder.goodsCoupon.setText("券" + goods.getCouponmoney());
            videoHolder.goodsDesc.setText(goods.getDy_video_title());
            // Reset on every bind; loadCommission may replace it with a commission amount.
            videoHolder.commissionText.setText("分享");

            // Restores the like state saved by the like button and formats the count the same way
            // the button does.
            boolean isZan = (boolean) SpUtil.get(DhhActivity.this.context,
                    "zan_" + goods.getItemid(), false);

            videoHolder.likeButton.setSelected(isZan);
            if (goods.getDy_video_like_count() > 10000) {
                videoHolder.likeButton.setText(goods.getDy_video_like_count() / 10000 + "w");
            } else {
                int count = isZan ? goods.getDy_video_like_count() + 1 :
                        goods.getDy_video_like_count();
                videoHolder.likeButton.setText("" + count);
            }

            // The favorite button shows selected while FavoriteStore returns a record for this
            // item id.
            if (FavoriteStore.query(goods.getItemid()) != null) {
                videoHolder.collectButton.setSelected(true);
            } else {
                videoHolder.collectButton.setSelected(false);
            }

            // Runs on every bind, so each bound item's flipper takes the next rows of the shared
            // ticker.
            bindFlipper(videoHolder.flipper);
        }
    }

    /**
     * Holds the views of one video page, looked up once per holder. The private flipper is read by
     * the enclosing activity in bindVideo.
     */
    public class VideoViewHolder extends BaseViewHolder {
        public MyVideoPlayer videoPlayer;
        public TextView shareButton;
        public TextView copyButton;
        public TextView collectButton;
        public TextView likeButton;
        public CardView goodsInfo;
        public ImageView goodsImage;
        public TextView goodsSource;
        public TextView goodsTitle;
        public TextView goodsPrice;
        public TextView goodsSale;
        public TextView goodsCoupon;

        public TextView goodsDesc;
        public TextView commissionText;
        public View rootView;
        private ViewFlipper flipper;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            videoPlayer = itemView.findViewById(R.id.mp_video);
            shareButton = itemView.findViewById(R.id.share_bnt);
            copyButton = itemView.findViewById(R.id.wenan_bnt);
            collectButton = itemView.findViewById(R.id.shoucang_bnt);
            likeButton = itemView.findViewById(R.id.dianzan_bnt);
            goodsInfo = itemView.findViewById(R.id.goods_info);
            goodsImage = itemView.findViewById(R.id.goods_img);
            goodsSource = itemView.findViewById(R.id.goods_from);
            goodsTitle = itemView.findViewById(R.id.goods_title);
            goodsPrice = itemView.findViewById(R.id.goods_price);
            goodsSale = itemView.findViewById(R.id.goods_sale);
            goodsCoupon = itemView.findViewById(R.id.goods_coupon);
            goodsDesc = itemView.findViewById(R.id.goods_desc);
            commissionText = itemView.findViewById(R.id.goods_zhuan);
            flipper = itemView.findViewById(R.id.dhh_vf);
        }
    }

    public class CateViewHolder extends BaseViewHolder {

        public TextView cateName;

        public CateViewHolder(View itemView) {
            super(itemView);
            cateName = itemView.findViewById(R.id.cate_tv);
        }
    }
    /**
     * Set by the share button when the coupon's tb_auth is 0, returned by getAuthUrl and cleared
     * in notifyAuthFinished.
     */
    public String authUrl = null;

    @Override
    public String getAuthUrl() {
        return authUrl;
    }

    @Override
    public void notifyAuthFinished() {
        // Rebinds all items once auth finishes. This resets commission texts and reloads
        // commission for the goodsIndex item; a later share asks again only if its coupon does.
        authUrl = null;
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Releases the video players when the screen is paused. After that, a player starts again only
     * when a snap lands on a different page or the item at currentPosition is rebound.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyVideoPlayer.releaseAll();
    }
}
