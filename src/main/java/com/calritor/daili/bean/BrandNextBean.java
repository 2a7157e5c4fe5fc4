/*
 * A page of brands, each with a logo, a brand name and its goods, with min_id carried beside the
 * page. BrandBean reuses BrandGoodsBean as well.
 */
package com.calritor.daili.bean;

import java.util.List;

public class BrandNextBean {
    private int min_id;
    private List<DataBean> data;

    public int getMin_id() {
        return min_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * getItem returns the brand's goods list, or null if that field was never assigned.
     */
    public static class DataBean {
        private String brand_logo;
        private String tb_brand_name;
        private List<BrandGoodsBean> item;

        public String getBrand_logo() {
            return brand_logo;
        }

        public String getTb_brand_name() {
            return tb_brand_name;
        }

        public List<BrandGoodsBean> getItem() {
            return item;
        }
    }

    /**
     * Every goods field here is a String, including end price, price, sales and coupon money.
     * Callers must parse these before doing arithmetic, and parsing fails on a null or non-numeric
     * value.
     */
    public static class BrandGoodsBean {
        private String itemid;
        private String itempic;
        private String itemshorttitle;
        private String itemendprice;
        private String itemprice;
        private String itemsale;
        private String couponmoney;
        private String shoptype;
        private String itemdesc;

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
    }
}
