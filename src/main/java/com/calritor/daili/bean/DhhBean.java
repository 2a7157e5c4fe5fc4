/*
 * Holds a page of video goods together with a min_id. Each DataBean carries item fields as
 * Strings, plus a video URL, title, like count and first-frame image. DataBean implements
 * Parcelable so rows can pass between Android components; the outer DhhBean does not.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * types, because a Parcel stores no field names.
 */
package com.calritor.daili.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class DhhBean {
    private int min_id;
    private List<DataBean> data;

    public int getMin_id() {
        return min_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String itemid;
        private String itempic;
        private String itemshorttitle;
        private String itemendprice;
        private String itemprice;
        private String itemsale;
        private String couponmoney;
        private String shoptype;
        private String itemdesc;
        private String dy_video_url;
        private String dy_video_title;
        private int dy_video_like_count;
        private String first_frame;

        public String getItemid() {
            return itemid;
        }

        public String getItempic() {
            return itempic;
        }

        public String getItemshorttitle() {
            return itemshorttitle;
        }

        public String getItemendprice() {
            return itemendprice;
        }

        public String getItemprice() {
            return itemprice;
        }

        public String getItemsale() {
            return itemsale;
        }

        public String getCouponmoney() {
            return couponmoney;
        }

        public String getShoptype() {
            return shoptype;
        }

        public String getItemdesc() {
            return itemdesc;
        }

        public String getDy_video_url() {
            return dy_video_url;
        }

        public String getDy_video_title() {
            return dy_video_title;
        }

        public int getDy_video_like_count() {
            return dy_video_like_count;
        }

        public String getFirst_frame() {
            return first_frame;
        }

            /**
             * The only constructor, so there is no new DataBean(); rows come from a Parcel or from
             * reflective creation. Reads follow writeToParcel's order: eleven strings, then the
             * int like count, then first_frame. Moving a single line shifts every later field and
             * mixes up values.
             */
            protected DataBean(Parcel in) {
                itemid = in.readString();
                itempic = in.readString();
                itemshorttitle = in.readString();
                itemendprice = in.readString();
                itemprice = in.readString();
                itemsale = in.readString();
                couponmoney = in.readString();
                shoptype = in.readString();
                itemdesc = in.readString();
                dy_video_url = in.readString();
                dy_video_title = in.readString();
                dy_video_like_count = in.readInt();
                first_frame = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(itemid);
                dest.writeString(itempic);
                dest.writeString(itemshorttitle);
                dest.writeString(itemendprice);
                dest.writeString(itemprice);
                dest.writeString(itemsale);
                dest.writeString(couponmoney);
                dest.writeString(shoptype);
                dest.writeString(itemdesc);
                dest.writeString(dy_video_url);
                dest.writeString(dy_video_title);
                dest.writeInt(dy_video_like_count);
                dest.writeString(first_frame);
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcel contains no file descriptors.
                return 0;
            }

            /**
             * Parcelable requires this public static CREATOR field; Android looks it up to rebuild
             * rows from a Parcel, including inside parcelled lists.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    // Only allocates the array; the caller fills it.
                    return new DataBean[size];
                }
            };
    }
}
