/*
 * Shows a feed with a header row at position 0 and one row per DataBean after it, and builds a
 * shareable poster image for an item. Item i sits at adapter position i + 1, so binding, click
 * tags and listener callbacks all subtract one. Tapping share checks for pictures, login and
 * Taobao authorisation, then calls onPrepareShare. saveShareImage then loads the first picture
 * with Picasso and draws a snapshot of the row's detail layout under it. It writes the result as a
 * PNG to savePath and ends in onShareReady or onShareFailed. Tapping the comment button copies the
 * comment and offers to open WeChat.
 */
package com.calritor.daili.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.bean.DayItemBean.DataBean;
import com.calritor.daili.common.ShareSupportHelper;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.QrCodeUtils;
import com.calritor.daili.util.ClipboardUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.ShareUtil;
import com.calritor.daili.view.ConfirmDialog;
import com.calritor.daili.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Item index equals adapter position minus one. It is null-checked for the row count, but
     * addItems adds to it in place.
     */
    private List<DataBean> items;
    private Context context;
    /**
     * Kept in a field because Picasso holds its Target only weakly; without a strong reference the
     * target could be collected before the bitmap arrives. Each share request replaces it.
     */
    private Target imageCallback;
    /**
     * Optional; share taps do nothing while it is unset, but the save callbacks call it without a
     * check.
     */
    private ShowActionListener listener;

    public ShowAdapter(Context context, List<DataBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes only from position 0 (see getItemViewType), so exactly one header is
        // inflated per list.
        if (viewType == 0) {
            return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.head_show, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind.
        if (position > 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Shifts past the header: adapter position 1 reads items[0].
            DataBean bean = items.get(position - 1);
            if (!TextUtils.isEmpty(bean.getUser_name())) {
                itemViewHolder.nameText.setText(bean.getUser_name());
            } else {
                itemViewHolder.nameText.setText("木有昵称");
            }

            itemViewHolder.timeText.setText(formatTime(bean.getCreate_time()));
            itemViewHolder.contentText.setText(bean.getContent());

            // A positive commission is appended to the label; for example, 3.5 gives "分享赚¥3.5".
            // Zero or a negative value shows the label alone.
            if (bean.getCommission() > 0) {
                itemViewHolder.commissionText.setText("分享赚¥" + bean.getCommission());
            } else {
                itemViewHolder.commissionText.setText("分享赚");
            }

            // A fresh horizontal layout manager is set on each bind, so the nested list always
            // scrolls sideways.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            itemViewHolder.picturesList.setLayoutManager(manager);

            // The avatar is always reset to the bundled default image; no remote avatar is loaded.
            itemViewHolder.headImage.setImageResource(R.mipmap.head_img);

            if (bean.getPic() != null && bean.getPic().size() > 0) {

                // The first picture fills the main image, cropped to the view's size. RGB_565 uses
                // half the memory of ARGB_8888 and drops alpha.
                Picasso.get()
                        .load(bean.getPic().get(0))
                        .fit()
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .into(itemViewHolder.mainImage);

                ShowPictureAdapter imagesAdapter = new ShowPictureAdapter(context, bean.getPic(), bean.getNow_price());
                itemViewHolder.picturesList.setAdapter(imagesAdapter);

                imagesAdapter.setOnPictureClickListener(new ShowPictureAdapter.OnPictureClickListener() {
                    @Override
                    public void onPictureClick(int pos) {
                        // Reports the item index (adapter position minus one) and the index of the
                        // tapped picture within that item.
                        if (listener != null) {
                            Logger.log(position + "   " + pos);
                            listener.onPictureClick(position - 1, pos);
                        }
                    }
                });
            } else {
                // A row reused from an item with pictures keeps none of them.
                itemViewHolder.mainImage.setImageDrawable(null);
                itemViewHolder.picturesList.setAdapter(null);
            }

            // A 200×200 QR code for share_url is generated on every bind, and again below for the
            // share copy.
            itemViewHolder.qrCode.setImageBitmap(QrCodeUtils.createCroppedQrCode(bean.getShare_url(), 200, 200));

            // The tag carries the item index and this row's layouts, so onClick can find the data
            // and saveShareImage can snapshot detailLayout.
            itemViewHolder.shareButton.setTag(new ShowTag(itemViewHolder.itemLayout, position - 1, itemViewHolder.detailLayout));
            itemViewHolder.shareButton.setOnClickListener(this);

            //名称
            itemViewHolder.titleText.setText("          " + bean.getTitle());
            itemViewHolder.newPriceText.setText(bean.getNow_price() + "");
            // shop_type "B" selects one store label and any other value the other. equals is
            // called on shop_type, so it must not be null.
            itemViewHolder.oldPriceText.setText((bean.getShop_type().equals("B") ? "天猫" : "淘宝") + "价:" + bean.getOrg_price());
            // Casting to int drops the fraction, so a coupon of 5.9 shows "券 ¥5".
            itemViewHolder.couponText.setText("券 ¥" + ((int) bean.getCoupon_money()));


            // A second set of views, ids prefixed item_show_share, gets the same title, prices,
            // coupon, store label and QR code as the visible ones.
            itemViewHolder.shareNewPriceText.setText(bean.getNow_price() + "");
            itemViewHolder.shareOldPriceText.setText((bean.getShop_type().equals("B") ? "天猫" : "淘宝") + "价:" + bean.getOrg_price());
            itemViewHolder.shareCouponText.setText("券 ¥" + ((int) bean.getCoupon_money()));
            itemViewHolder.shareTitleText.setText("          " + bean.getTitle());
            itemViewHolder.shareShopTypeText.setText(bean.getShop_type().equals("B") ? "天猫" : "淘宝");
            itemViewHolder.shopTypeText.setText(bean.getShop_type().equals("B") ? "天猫" : "淘宝");
            itemViewHolder.shareQrCode.setImageBitmap(QrCodeUtils.createCroppedQrCode(bean.getShare_url(), 200, 200));

            //复制时要显示的评论
            if (TextUtils.isEmpty(bean.getComment())) {
                // With no comment, the block is hidden and the button's listener and tag are left
                // as they were.
                itemViewHolder.commentLayout.setVisibility(View.GONE);
            } else {
                itemViewHolder.commentLayout.setVisibility(View.VISIBLE);
                itemViewHolder.commentText.setText(bean.getComment());

                itemViewHolder.commentButton.setOnClickListener(this);
                // The tag holds the comment text that onClick reads back and copies.
                itemViewHolder.commentButton.setTag(bean.getComment());
            }
        }
    }

    /**
     * create_time is in seconds. Because time is a long, time * 1000 does not overflow. The
     * pattern includes the year and uses the default time zone.
     */
    public String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time * 1000));
    }

    /**
     * Requests a 50×50 centre-cropped load of url into an anonymous Target whose callbacks all do
     * nothing, and the bitmap is not stored.
     */
    public void preloadImage(String url) {
        Picasso.get().load(url).resize(50, 50).centerCrop().into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no header; otherwise the header plus one row per item,
        // so an empty list still shows the header.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share path is followed only when a listener is registered, because every outcome
            // goes through it.
            case R.id.item_show_ll_share:
                if (listener != null) {
                    ShowTag tag = (ShowTag) v.getTag();

                    DataBean bean = items.get(tag.position);

                    // An item needs at least one picture, because the poster is built from the
                    // first; otherwise a toast is shown and no callback fires.
                    if (bean.getPic() != null && bean.getPic().size() > 0) {
                        //判断登录状态
                        if (AppUtils.isLoggedIn(context)) {

                            //判断授权状态
                            if (bean.getTb_auth() == 0) {
                                listener.onAuthRequired(bean.getAuth_url());
                            } else {
                                String savePath = ShareSupportHelper.getShareImagePath(context);
                                // onPrepareShare fires before the asynchronous image load starts;
                                // onShareReady or onShareFailed follows later from the Picasso
                                // callbacks.
                                listener.onPrepareShare();

                                // Passes the item's full picture list and index (for
                                // onShareReady), the first picture URL for the poster top, and the
                                // row's layouts from the tag.
                                saveShareImage(items.get(tag.position).getPic(), tag.position, context, items.get(tag.position).getPic().get(0), tag.shareLayout, savePath, tag.detailLayout);
                            }
                        } else {
                            listener.onNotLoggedIn();
                        }
                    } else {
                        Toast.makeText(context, "没有可以分享的图片", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.item_show_comment_cy:
                // The comment text was stored as the tag in onBindViewHolder; an empty tag does
                // nothing.
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    ClipboardUtil.copy(tag, context, "");
                    // Confirming dismisses the dialog and opens WeChat; the negative button has no
                    // action here.
                    ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog, "评论已复制", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                                ShareUtil.openWeChat(context);
                            }
                        }
                    });

                    dialog.setPositiveButton("去微信粘贴")
                            .setNegativeButton("暂不粘贴")
                            .show();
                }
                break;
        }
    }

    /**
     * Builds the poster asynchronously: Picasso loads imgurl as an 800×800 centre-cropped RGB_565
     * bitmap, and the composition runs when it arrives. Each call replaces imageCallback, so only
     * the most recent request keeps a strong reference to its Target. position is passed through
     * to onShareReady unchanged.
     */
    public void saveShareImage(final List<String> picUrls, final int position, final Context context, final String imgurl, final LinearLayout shareLayout, final String savePath, final LinearLayout detailLayout) {
        imageCallback = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Logger.log("有图片");

                // The canvas is 800×1180: the 800×800 picture fills the top, and the detail
                // snapshot starts at y = 800, leaving 380 pixels. A detail layout 1080×540 scales
                // to 800×400, so its last 20 rows fall outside the bitmap.
                Bitmap shareCodeBitmap = Bitmap.createBitmap(800, 1180, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shareCodeBitmap);
                Paint bgPaint = new Paint();
                bgPaint.setColor(Color.parseColor("#FFFFFF"));
                // The white fill goes first, so transparent parts of the detail snapshot come out
                // white in the PNG.
                canvas.drawRect(0, 0, shareCodeBitmap.getWidth(), shareCodeBitmap.getHeight(), bgPaint);
                canvas.drawBitmap(bitmap, 0, 0, bgPaint);

                //保存详情图片
                Bitmap detailBitmap = Bitmap.createBitmap(detailLayout.getWidth(), detailLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas detailCanvas = new Canvas(detailBitmap);
                detailLayout.draw(detailCanvas);

                // scaleBitmap recycles detailBitmap, so the later isRecycled check skips it.
                Bitmap scaleBitmap = scaleBitmap(detailBitmap, 800);

                canvas.drawBitmap(scaleBitmap, 0, 800, bgPaint);

                File cacheDir = context.getExternalCacheDir();

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                FileOutputStream fos = null;
                try {
                    // If the file cannot be opened, the user sees a toast, onShareFailed is
                    // called, and the method returns before any write.
                    fos = new FileOutputStream(savePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "保存失败1", Toast.LENGTH_SHORT).show();
                    listener.onShareFailed();
                    return;
                }

                try {
                    if (fos != null) {
                        // PNG is lossless, so the quality argument of 100 has no effect; the
                        // stream is flushed and closed before the listener is told.
                        shareCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        fos.flush();
                        fos.close();
                    }

                    // Bitmaps are recycled only after compress has finished reading them.
                    if (!shareCodeBitmap.isRecycled()) {
                        shareCodeBitmap.recycle();
                    }

                    if (!detailBitmap.isRecycled()) {
                        detailBitmap.recycle();
                    }

                    // Reached only after the file is fully written and closed, so the listener can
                    // read savePath right away.
                    listener.onShareReady(picUrls, position, savePath);

                } catch (IOException e) {
                    // Closing again may fail as well; that second error is ignored, and the share
                    // is reported as failed.
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    Toast.makeText(context, "保存失败2", Toast.LENGTH_SHORT).show();
                    listener.onShareFailed();
                }

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed picture load ends the share with onShareFailed, the same callback used
                // for write errors.
                Logger.log("分享失败" + e.getMessage());
                listener.onShareFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        Picasso.get()
                .load(imgurl)
                .resize(800, 800)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(imageCallback);
    }

    public void addItems(List<DataBean> items) {
        // Adds to the existing list in place, so items must be non-null and modifiable; every row,
        // the header included, is rebound afterwards.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Scales old uniformly so its width becomes width, with height scaled by the same factor and
     * filtering on. For example, 1080×540 to 800 gives a factor of about 0.741 and a result of
     * 800×400. Null input returns null. old is recycled, so callers must not use it afterwards.
     */
    private Bitmap scaleBitmap(Bitmap old, int width) {
        Bitmap newBitmap = null;

        if (old == null) {
            return null;
        }

        //得到原bitmap的宽高
        int w = old.getWidth();
        int h = old.getHeight();

        Logger.log("old" + w);

        float scaleWidth = ((float) width) / w;

        Logger.log("scaleWidth" + scaleWidth);

        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleWidth);

        newBitmap = Bitmap.createBitmap(old, 0, 0, w, h, m, true);

        Logger.log("new" + newBitmap.getWidth());

        if (!old.isRecycled()) {
            old.recycle();
        }
        return newBitmap;
    }

    public void setActionListener(ShowActionListener l) {
        this.listener = l;
    }

    /**
     * Positions passed here are item indices with the header already subtracted, not adapter
     * positions.
     */
    public interface ShowActionListener {
        void onPrepareShare();

        void onShareReady(List<String> picUrls, int position, String savePath);

        void onPictureClick(int position, int which);

        void onAuthRequired(String url);

        void onNotLoggedIn();

        void onShareFailed();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView commissionText;
        RecyclerView picturesList;
        LinearLayout shareButton;

        LinearLayout itemLayout;
        LinearLayout detailLayout;

        ImageView qrCode;
        TextView titleText;
        TextView shopTypeText;
        TextView oldPriceText;
        TextView newPriceText;
        TextView couponText;

        TextView shareTitleText;
        TextView shareShopTypeText;
        TextView shareOldPriceText;
        TextView shareNewPriceText;
        TextView shareCouponText;

        ImageView shareQrCode;
        ImageView mainImage;

        RelativeLayout commentLayout;
        LinearLayout commentButton;
        TextView commentText;


        /**
         * Looks up every child view once per inflated row; the share-prefixed ids belong to the
         * copy used for the share image.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            headImage = (RoundImageView) itemView.findViewById(R.id.item_show_iv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_show_ll);
            nameText = (TextView) itemView.findViewById(R.id.item_show_tv_name);
            timeText = (TextView) itemView.findViewById(R.id.item_show_tv_time);
            contentText = (TextView) itemView.findViewById(R.id.item_show_tv_content);
            commissionText = (TextView) itemView.findViewById(R.id.item_show_tv_commission);
            picturesList = (RecyclerView) itemView.findViewById(R.id.item_show_rv);
            shareButton = (LinearLayout) itemView.findViewById(R.id.item_show_ll_share);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.item_show_ll_detail);

            mainImage = (ImageView) itemView.findViewById(R.id.item_show_iv_main);
            qrCode = (ImageView) itemView.findViewById(R.id.item_show_code);
            couponText = (TextView) itemView.findViewById(R.id.item_show_coupon_price);
            titleText = (TextView) itemView.findViewById(R.id.item_show_title);
            oldPriceText = (TextView) itemView.findViewById(R.id.item_show_old_price);
            newPriceText = (TextView) itemView.findViewById(R.id.item_show_new_price);
            shopTypeText = (TextView) itemView.findViewById(R.id.item_show_tv_shop_type);

            shareQrCode = (ImageView) itemView.findViewById(R.id.item_show_share_codes);
            shareTitleText = (TextView) itemView.findViewById(R.id.item_show_shares_title);
            shareShopTypeText = (TextView) itemView.findViewById(R.id.item_show_share_tv_shop_types);
            shareNewPriceText = (TextView) itemView.findViewById(R.id.item_show_share_new_prices);
            shareOldPriceText = (TextView) itemView.findViewById(R.id.item_show_share_old_prices);
            shareCouponText = (TextView) itemView.findViewById(R.id.item_show_share_coupon_prices);

            commentLayout = (RelativeLayout) itemView.findViewById(R.id.item_show_comment);
            commentButton = (LinearLayout) itemView.findViewById(R.id.item_show_comment_cy);
            commentText = (TextView) itemView.findViewById(R.id.item_show_comment_txt);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        /**
         * The header layout needs no view references, because onBindViewHolder binds nothing at
         * position 0.
         */
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Click tag for a share button, holding the item index and this row's item and detail layouts,
     * which onClick hands to saveShareImage.
     */
    class ShowTag {
        public LinearLayout shareLayout;
        public LinearLayout detailLayout;
        public int position;

        public ShowTag(LinearLayout l, int pos, LinearLayout d) {
            this.shareLayout = l;
            this.detailLayout = d;
            this.position = pos;
        }
    }
}
