/*
 * Holds an income summary reply: month and day amounts as strings and two today order counts as
 * ints, all inside one DataBean. Unfilled strings stay null and unfilled counts read 0.
 */
package com.calritor.daili.bean;

public class PddIncomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The settled and pre amounts for each month are separate fields; nothing here checks one
         * against the other.
         */
        private String pdd_last_month_settle;
        private String pdd_last_month_pre;
        private String pdd_cur_month_settle;
        private String pdd_cur_month_pre;
        private String pdd_today_own_pre;
        private String pdd_today_team_pre;
        /**
         * Ints, unlike the amount strings above; they read 0 if unfilled.
         */
        private int pdd_today_own_orders;
        private int pdd_today_team_orders;

        public String getPdd_last_month_settle() {
            return pdd_last_month_settle;
        }

        public String getPdd_last_month_pre() {
            return pdd_last_month_pre;
        }

        public String getPdd_cur_month_settle() {
            return pdd_cur_month_settle;
        }

        public String getPdd_cur_month_pre() {
            return pdd_cur_month_pre;
        }

        public String getPdd_today_own_pre() {
            return pdd_today_own_pre;
        }

        public String getPdd_today_team_pre() {
            return pdd_today_team_pre;
        }

        public int getPdd_today_own_orders() {
            return pdd_today_own_orders;
        }

        public int getPdd_today_team_orders() {
            return pdd_today_team_orders;
        }
    }
}
