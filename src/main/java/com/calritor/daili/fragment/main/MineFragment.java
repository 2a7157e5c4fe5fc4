/*
 * Builds the account screen: it inflates one layout, looks up its views once, and fills them from
 * a user record. That record comes either from the JSON cached under "user_info" or from a fresh
 * network fetch. Which panels show depends on the base class's loggedIn flag and on the numeric
 * user level. Every tap goes through the single onClick switch to another activity, a web page or
 * the login screen. A "login" event on the shared bus refills the screen, returning activities
 * trigger a refetch or a local logout, and a two-step highlight guide runs once on first start.
 */
package com.calritor.daili.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.activity.AboutActivity;
import com.calritor.daili.activity.BundleAliActivity;
import com.calritor.daili.activity.DepositActivity;
import com.calritor.daili.activity.DetailShareActivity;
import com.calritor.daili.activity.EarningsActivity;
import com.calritor.daili.activity.FansActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.MyInfoActivity;
import com.calritor.daili.activity.OrdersActivity;
import com.calritor.daili.activity.SollectActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.bean.OldEntryBean;
import com.calritor.daili.bean.UserInfo;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.guide.GuideTipLayout;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.ClipboardUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.PriceFormatter;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.util.StringUtil;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.HighLight;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Registers on the shared AppBus from onCreate until onDestroy, so setContent receives posted
 * strings for the whole fragment lifetime, not only while its view exists.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llFans;
    private LinearLayout llOrders;
    private LinearLayout llRaiders;
    private LinearLayout llQuestion;
    private LinearLayout llAbout;
    private LinearLayout llPrivacy;
    private RelativeLayout rlRoot;
    /**
     * User record shown on screen. It stays null until the cached JSON or a fetch fills it, and
     * the binding and visibility checks below treat null as "show no member content".
     */
    protected UserInfo.DataBean user;
    private View rootView;

    private ImageView ivEditInfo;
    private ImageView ivMember;
    private TextView tvRemainMoney;
    private TextView tvMonthCommission;
    private TextView tvTodayCommission;
    private TextView tvFansNumber;
    private TextView tvUsername;
    private TextView tvId;
    private TextView tvIdTxt;
    private ImageView ivShopper;

    private View loginView;
    private TextView tvLevel;
    private LinearLayout llDay;
    private LinearLayout llMonth;
    private LinearLayout llEarnings;
    private TextView tvDeposit;
    private ImageView ivHeadImg;
    private LinearLayout llUserInfo1;
    private LinearLayout llUserInfo2;
    private LinearLayout llNonMember1;
    private LinearLayout llNonMember2;
    private LinearLayout llLevel;
    private AppBus eventBus;
    private LinearLayout llInfo;
    private LinearLayout llContact;
    private LinearLayout llSollect;
    private LinearLayout llShare;
    private LinearLayout llFans1;
    private LinearLayout llSollect1;
    private LinearLayout llShare1;
    private TextView oldEntryView;
    /**
     * Target of the extra earnings entry, where null means the entry is hidden. Fetch start, fetch
     * error, a non-1 is_show and the login prompt all reset it to null, and only a successful
     * answer with is_show of 1 sets it.
     */
    private String oldEntryUrl = null;

    /**
     * Hand-off flag between the two guides. The share guide sets it on its first layout pass, and
     * the shopper guide draws only when it finds the flag set, clearing it again.
     */
    private boolean dialogShown = false;
    private HighLight shareDialog;
    private HighLight shopperDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context is set first because inflation and every later helper here read it.
        context = getActivity();
        rootView = View.inflate(context, R.layout.fragment_mine, null);

        initViews();
        Logger.debug("initView");
        bindClickListeners();

        // When logged in, the cached JSON is bound first so the last-known values appear at once,
        // and loadData then replaces them from the server. An empty cache skips straight to the
        // fetch.
        if (loggedIn) {
            String s = (String) SpUtil.get(context, "user_info", "");
            if (!TextUtils.isEmpty(s)) {
                user = new Gson().fromJson(s, UserInfo.class).getData();
                bindUserInfo();
            }
            loadData();
        } else {
            showLoginView();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guide runs only on a visible start while logged in and only until the "mine" flag is
        // stored as true right after, so later starts skip it. The current version code is stored
        // alongside the flag.
        if (isVisible() && !(boolean) SpUtil.get(context, "mine", false) && loggedIn) {
            showShareDialog();
            SpUtil.put(context, "mine", true);
            SpUtil.put(context, "version_code", ChannelUtil.getVersionCode(context));
        }
    }

    private void showShareDialog() {

        // Picks which share row the guide points at. A userData level below 1 targets the share1
        // row, otherwise the regular share row is used, and a null userData counts as not low.
        boolean lowLevel = userData != null && userData.getUser_level() < 1;

        // This call only configures the guide. The layout callback adds the highlight spot and
        // shows it, and dialogShown stops repeated layout passes from adding the spot twice.
        shareDialog = new HighLight(context)
                .autoRemove(false)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        if (!dialogShown) {
                            dialogShown = true;

                            shareDialog
                                    .addHighLight(lowLevel ? R.id.fragment_mine_ll_share1 : R.id.fragment_mine_ll_share,
                                            R.layout.new_dialog_share,
                                            new GuideTipLayout(context),
                                            new RectLightShape()
                                    )
                            ;
                            shareDialog.show();
                        }
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        Logger.debug("onClick");
                        // A tap advances the share guide and then builds the shopper guide, which
                        // chains the two steps through the dialogShown flag.
                        shareDialog.next();showShopperDialog();
                    }
                })
                ;
    }

    private void showShopperDialog() {

        shopperDialog = new HighLight(context)
                .autoRemove(false)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The share guide left the flag set: this body runs once and clears it.
                        if (dialogShown) {
                            dialogShown = false;

                            shopperDialog
                                    .addHighLight(
                                            R.id.fragment_mine_shopper ,
                                            R.layout.new_dialog_shopper,
                                            new GuideTipLayout(context),
                                            new RectLightShape()
                                    )
                            ;
                            shopperDialog.show();
                        }
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        Logger.debug("onClick");
                        // Posts "test" before moving on; setContent in this fragment acts only on
                        // "login", so this post changes nothing here.
                        sendTestEvent();
                        shopperDialog.next();
                    }
                })
                ;
    }

    /**
     * Posts the plain string "test" to the shared bus for any subscriber.
     */
    private void sendTestEvent() {
        AppBus.getInstance().post("test");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = AppBus.getInstance();
        // Registration here pairs with the unregister call in onDestroy; both use the same bus
        // instance stored in eventBus.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Starts two independent requests, one for the user profile and one for the old-entry link.
     * Their completion order is not fixed, which is why entry visibility is recomputed both in
     * bindUserInfo and in the entry callbacks. The profile request's onStart and onError both show
     * the login prompt.
     */
    public void loadData() {
        ApiClient.fetchUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                loggedIn = true;
                // userData receives the previous user record before user is replaced, so it holds
                // the record bound before this fetch. showShareDialog reads the level from
                // userData.
                userData = user;
                user = new Gson().fromJson(result, UserInfo.class).getData();
                // The raw JSON is stored so the next onCreateView can bind from cache before any
                // network answer arrives.
                SpUtil.put(context, "user_info", result);
                SpUtil.put(context, "is_login", true);
                bindUserInfo();
                // Listeners are bound again because whether the shopper image is clickable depends
                // on the level that is only now known.
                bindClickListeners();
                // Posts "update" for other subscribers; setContent here ignores it.
                AppBus.getInstance().post("update");
            }

            @Override
            public void onStart() {
                showLoginView();
            }

            @Override
            public void onError(String errorMsg) {
                showLoginView();
            }
        });

        ApiClient.fetchOldEntry(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.debug("onSuccess：" + result);
                OldEntryBean entryUrl = new Gson().fromJson(result, OldEntryBean.class);
                if (entryUrl != null) {
                    // The entry shows only when is_show is exactly 1. For example, a payload with
                    // is_show 0 and a URL leaves oldEntryUrl null and the view GONE.
                    oldEntryUrl = entryUrl.getData().getIs_show() == 1 ? entryUrl.getData().getUrl() : null;
                    updateOldEntryVisibility();
                } else {
                    oldEntryUrl = null;
                    updateOldEntryVisibility();
                }
            }

            @Override
            public void onStart() {
                // Without a URL the entry is hidden.
                oldEntryUrl = null;
                updateOldEntryVisibility();
            }

            @Override
            public void onError(String errorMsg) {
                oldEntryUrl = null;
                updateOldEntryVisibility();
            }
        });
    }

    private void initViews() {
        // Debug output only; it has no effect on the views.
        Logger.debug("test   " + StringUtil.trim("            test"));

        // Each view is looked up once against rootView and cached in a field, so later methods
        // never search the tree again.
        ivEditInfo = (ImageView) rootView.findViewById(R.id.fragment_mine_iv_edit_info);
        ivMember = (ImageView) rootView.findViewById(R.id.fragment_mine_iv_member);

        llFans = (LinearLayout) rootView.findViewById(R.id.fragment_mine_fans);
        llLevel = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_level);
        llSollect = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_sollect);
        llOrders = (LinearLayout) rootView.findViewById(R.id.fragment_mine_orders);
        llShare = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_share);
        llDay = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_day);
        llMonth = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_month);
        llContact = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_contact);
        llRaiders = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_raiders);
        llQuestion = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_question);
        llAbout = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_about);
        llPrivacy = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_ys);
        tvRemainMoney = (TextView) rootView.findViewById(R.id.fragment_mine_remain_money);
        tvMonthCommission = (TextView) rootView.findViewById(R.id.feagment_mine_cur_month_commission);
        tvTodayCommission = (TextView) rootView.findViewById(R.id.fragment_mine_today_commission);
        tvFansNumber = (TextView) rootView.findViewById(R.id.fragment_mine_fans_number);
        tvUsername = (TextView) rootView.findViewById(R.id.fragment_mine_tv_username);
        tvId = (TextView) rootView.findViewById(R.id.fragment_mine_id);
        tvIdTxt = (TextView) rootView.findViewById(R.id.fragment_mine_idtxt);
        ivShopper = (ImageView) rootView.findViewById(R.id.fragment_mine_shopper);
        tvLevel = (TextView) rootView.findViewById(R.id.fragment_mine_level);
        llEarnings = (LinearLayout) rootView.findViewById(R.id.fragment_mine_earnings);
        tvDeposit = (TextView) rootView.findViewById(R.id.fragment_mine_deposit);
        ivHeadImg = (ImageView) rootView.findViewById(R.id.fragment_mine_iv_head_img);
        llUserInfo1 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll);
        llUserInfo2 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_lls);
        llNonMember1 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll1);
        llNonMember2 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_lls1);
        llInfo = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_info);
        rlRoot = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_rl);
        llFans1 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_fans1);
        llSollect1 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_sollect1);
        llShare1 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_share1);

        oldEntryView = (TextView) rootView.findViewById(R.id.old_entry);
    }

    /**
     * Fills all user views from user and does nothing when user is null. Two thresholds apply: a
     * level below 1 swaps the member panels for the non-member ones, while a level up to 1 shows
     * the upgrade image and the level row. Level 1 therefore gets the member panels together with
     * the upgrade prompt.
     */
    private void bindUserInfo() {
        if (user != null) {
            if (user.getUser_level() < 1) {
                llUserInfo1.setVisibility(View.GONE);
                llUserInfo2.setVisibility(View.GONE);
                llNonMember1.setVisibility(View.VISIBLE);
                llNonMember2.setVisibility(View.VISIBLE);
            } else {
                llUserInfo1.setVisibility(View.VISIBLE);
                llUserInfo2.setVisibility(View.VISIBLE);
                llNonMember1.setVisibility(View.GONE);
                llNonMember2.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(user.getHead_img())) {
                ivHeadImg.setImageResource(R.mipmap.head_img);
            } else {
                Picasso.get().load(user.getHead_img()).placeholder(R.mipmap.head_img).into(ivHeadImg);
            }
            // All three money values pass through PriceFormatter and get a currency prefix, and
            // the first one also gets its label text.
            tvRemainMoney.setText("可提现金额:¥" + PriceFormatter.format(user.getRemain_money()));
            tvMonthCommission.setText("¥" + PriceFormatter.format(user.getCur_month_commission()));
            tvTodayCommission.setText("¥" + PriceFormatter.format(user.getToday_commission()));
            // A team count of zero or less shows as "0": -3 shows "0", and 12 shows "12".
            tvFansNumber.setText(user.getTeam_count() > 0 ? user.getTeam_count() + "" : "0");

            // The nickname goes through StringUtil.decode. An empty raw value and an empty decoded
            // result both fall back to the same placeholder label.
            if (TextUtils.isEmpty(user.getNick_name())) {
                tvUsername.setText("木有昵称");
            } else {
                if (!TextUtils.isEmpty(StringUtil.decode(user.getNick_name()))) {
                    tvUsername.setText(StringUtil.decode(user.getNick_name()));
                } else {
                    tvUsername.setText("木有昵称");
                }
            }

            String idText = "ID:" + user.getUser_id();
            if (user.getUser_level() <= 1) {
                ivShopper.setImageResource(R.drawable.ic_upgrade_shopper);
                llLevel.setVisibility(View.VISIBLE);
            } else {
                ivShopper.setImageResource(R.drawable.ic_shopper_and_bg);
                llLevel.setVisibility(View.GONE);
            }

            tvId.setText(idText);

            int user_level = user.getUser_level();
            Logger.debug("会员等级   " + user_level);
            // Levels 0 to 4 each set their own title, and only levels 1 and 2 show a badge image.
            // Any other level leaves the title and badge from the previous binding unchanged.
            switch (user_level) {
                case 0:
                    tvLevel.setText("会员");
                    ivMember.setVisibility(View.GONE);
                    break;
                case 1:
                    tvLevel.setText("超级会员");
                    ivMember.setImageResource(R.drawable.v);
                    ivMember.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvLevel.setText("运营商");
                    ivMember.setImageResource(R.drawable.ic_shopper);
                    ivMember.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvLevel.setText("销售经理");
                    ivMember.setVisibility(View.GONE);
                    break;
                case 4:
                    tvLevel.setText("服务经理");
                    ivMember.setVisibility(View.GONE);
                    break;
            }

            // Entry visibility is rechecked because it depends on the user level that was just
            // bound.
            updateOldEntryVisibility();
        }
    }

    /**
     * Hides every account panel, the info row and the edit icon, lets the header wrap its content,
     * and centres a freshly inflated login prompt in it. Nothing here restores the panels;
     * setContent on "login" and bindUserInfo make them visible again.
     */
    private void showLoginView() {
        llUserInfo1.setVisibility(View.GONE);
        llUserInfo2.setVisibility(View.GONE);
        llNonMember1.setVisibility(View.GONE);
        llNonMember2.setVisibility(View.GONE);
        llInfo.setVisibility(View.GONE);
        ivEditInfo.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the header shrinks to fit the prompt.
        layoutParams.height = -2;
        rlRoot.setLayoutParams(layoutParams);

        // One prompt at a time: an earlier one is taken off first.
        if (loginView != null) rlRoot.removeView(loginView);
        loginView = View.inflate(context, R.layout.login_register, null);
        // Full parent width (-1, MATCH_PARENT) and wrapped height (-2) for the prompt.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlRoot.addView(loginView, params);

        ((TextView) loginView.findViewById(R.id.fragment_mine_login_and_register)).setOnClickListener(this);

        // Clearing the URL keeps the entry hidden while the user is logged out.
        oldEntryUrl = null;
        updateOldEntryVisibility();
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel. At density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.0, which casts to 28.
     */
    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Can run more than once, and each call sets this fragment as the listener again. The shopper
     * image gets a listener only when a user with level 1 or less is bound; otherwise it is marked
     * not clickable.
     */
    private void bindClickListeners() {
        ivEditInfo.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llOrders.setOnClickListener(this);
        llEarnings.setOnClickListener(this);
        tvDeposit.setOnClickListener(this);
        ivHeadImg.setOnClickListener(this);
        llSollect.setOnClickListener(this);
        llShare.setOnClickListener(this);
        if (user != null && user.getUser_level() <= 1) {
            Logger.debug(user.toString());
            ivShopper.setOnClickListener(this);
        } else {
            ivShopper.setClickable(false);
        }
        llContact.setOnClickListener(this);
        llRaiders.setOnClickListener(this);
        llQuestion.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llDay.setOnClickListener(this);
        llMonth.setOnClickListener(this);
        tvIdTxt.setOnClickListener(this);
        llFans1.setOnClickListener(this);
        llSollect1.setOnClickListener(this);
        llShare1.setOnClickListener(this);

        oldEntryView.setOnClickListener(this);

        llPrivacy.setOnClickListener(this);
    }

    public void updateOldEntryVisibility() {
        // All three conditions must hold: a URL is present, a user is present and the level is
        // above 0. Level 0 or no user keeps the entry hidden even when a URL is present.
        if (oldEntryUrl != null && user != null && user.getUser_level() > 0) {
            oldEntryView.setVisibility(View.VISIBLE);
        } else {
            oldEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The token is read once per tap; some branches below read it again from storage.
        String token = (String) SpUtil.get(context, "token", "");
        switch (v.getId()) {
            case R.id.fragment_mine_iv_edit_info:
            case R.id.fragment_mine_iv_head_img:
                // Request code 5: onActivityResult refetches on any result except 999.
                startActivityForResult(new Intent(context, MyInfoActivity.class), 5);
                break;
            case R.id.fragment_mine_orders:
                context.startActivity(new Intent(context, OrdersActivity.class));
                break;
            case R.id.fragment_mine_fans1:
            case R.id.fragment_mine_fans:
                context.startActivity(new Intent(context, FansActivity.class));
                break;
            case R.id.fragment_mine_ll_day:
            case R.id.fragment_mine_ll_month:
            case R.id.fragment_mine_earnings:
                context.startActivity(new Intent(context, EarningsActivity.class));
                break;
            case R.id.fragment_mine_shopper:
                // When logged in, this records an analytics event tagged with the channel and
                // opens the shopper web page. The URL is built from the level, token and version
                // name, and request code 2 makes the return trigger a refetch.
                if (loggedIn) {
                    MobclickAgent.onEvent(context, "shopper_update", ChannelUtil.getChannel(context));
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", UrlBuilder.getShopperUrl(context, user.getUser_level(), token, getVersionName()));
                    intent.putExtra("title", "福利社");
                    startActivityForResult(intent, 2);
                } else {
                    startLogin(context, 4);
                }
                break;
            case R.id.fragment_mine_deposit:
                // With no Alipay account on record, the bind screen opens with deposit_status 1;
                // otherwise the stored account is passed on to the deposit screen.
                if (TextUtils.isEmpty(user.getAlipay())) {
                    Intent intent = new Intent(context, BundleAliActivity.class);
                    intent.putExtra("deposit_status", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DepositActivity.class);
                    intent.putExtra("ali", user.getAlipay());
                    startActivity(intent);
                }
                break;
            case R.id.fragment_mine_idtxt:
                // Copies the numeric user id as text to the clipboard and passes the confirmation
                // message to ClipboardUtil.
                ClipboardUtil.copy(String.valueOf(user.getUser_id()), context, "邀请ID已复制");
                break;
            case R.id.fragment_mine_ll_sollect1:
            case R.id.fragment_mine_ll_sollect:
                startActivity(new Intent(context, SollectActivity.class));
                break;
            case R.id.fragment_mine_ll_share1:
            case R.id.fragment_mine_ll_share:
                startActivity(new Intent(context, DetailShareActivity.class));
                break;
            case R.id.fragment_mine_ll_contact:
                openWebPage(UrlBuilder.getContactUrl(context, getVersionName(), (String) SpUtil.get(context, "token", "")), "联系客服");
                MobclickAgent.onEvent(context, "mine_service", ChannelUtil.getChannel(context));
                break;
            case R.id.fragment_mine_ll_raiders:
                MobclickAgent.onEvent(context, "mine_rookie", ChannelUtil.getChannel(context));
                openWebPage(UrlBuilder.getGuideUrl(context, getVersionName(), (String) SpUtil.get(context, "token", "")), "新手攻略");
                break;
            case R.id.fragment_mine_ll_question:
                MobclickAgent.onEvent(context, "mine_faq", ChannelUtil.getChannel(context));
                openWebPage(UrlBuilder.getQuestionUrl(context, token, getVersionName()), "常见问题");
                break;
            case R.id.fragment_mine_ll_about:
                MobclickAgent.onEvent(context, "mine_about", ChannelUtil.getChannel(context));
                if (loggedIn) {
                    startActivity(new Intent(context, AboutActivity.class));
                } else {
                    startLogin(context, 4);
                }
                break;
            case R.id.old_entry:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", oldEntryUrl);
                intent.putExtra("title", "我的收益");
                startActivityForResult(intent, 2);
                break;
            case R.id.fragment_mine_ll_ys:
                openWebPage(UrlBuilder.getPrivacyUrl(context, token, getVersionName()), "隐私政策");
                break;
            case R.id.fragment_mine_login_and_register:
                // The login button continues into the default branch, which only breaks.
                startLogin(context, 4);
            default:
                break;
        }
    }

    /**
     * An index of -1 sends no "index" extra; every caller in this class passes 4.
     */
    public void startLogin(Context context, int index) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (index != -1) {
            intent.putExtra("index", index);
        }
        startActivity(intent);
    }

    /**
     * Returns the versionName of the package that ContextUtil reports, or null if the lookup
     * throws. That value is passed into the URL builders as is.
     */
    private String getVersionName() {
        String version = null;
        String packageName;
        try {
            packageName = ContextUtil.getPackageName();
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception ignored) {

        }
        return version;
    }

    /**
     * Otto delivers each String posted on the bus here, and only "login" acts. It calls
     * loadUserInfo from the base class, copies userData into user, reveals the non-member panels,
     * info row and edit icon, and hides the login prompt. bindUserInfo and bindClickListeners then
     * adjust the screen to the level.
     */
    @Subscribe
    public void setContent(String event) {
        if (event.equals("login")) {
            Logger.debug("login");
            loadUserInfo();
            // user takes whatever userData holds after loadUserInfo. If that is null, bindUserInfo
            // does nothing and the non-member panels set just below stay visible.
            user = userData;
            llNonMember1.setVisibility(View.VISIBLE);
            llNonMember2.setVisibility(View.VISIBLE);
            llInfo.setVisibility(View.VISIBLE);
            ivEditInfo.setVisibility(View.VISIBLE);

            if (loginView != null) loginView.setVisibility(View.GONE);

            bindUserInfo();
            bindClickListeners();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult");
        // Result code 999 logs out locally: the prompt is shown, loggedIn is cleared and userData
        // is dropped. Any other result, including a cancel, refetches the profile and the entry.
        if (resultCode == 999) {
            showLoginView();
            loggedIn = false;
            userData = null;
        } else {
            loadData();
        }
    }

    /**
     * Logged-in users get the page in WebActivity with no request code, so returning from it
     * triggers no refetch. Everyone else is sent to the login screen with index 4.
     */
    private void openWebPage(String url, String title) {
        if (loggedIn) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        } else {
            startLogin(context, 4);
        }
    }
}
