/*
 * Holds an income summary reply: one DataBean of balances, month and day figures, and reward
 * totals. Money amounts are strings and only the two order counts are ints, so any sum or
 * comparison needs parsing. Unfilled strings stay null, while unfilled counts read 0.
 */
package com.calritor.daili.bean;

public class IncomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Pairs such as cur_month_settle and cur_month_pre, or today_own_pre and today_own_orders,
         * are separate values; nothing here ties one to the other.
         */
        private String remain_money;
        private String cur_month_settle;
        private String total_money;
        private String cur_month_pre;
        private String last_month_settle;
        private String last_month_pre;
        private String today_own_pre;
        /**
         * Only this and today_team_orders are ints; they read 0 when unfilled, which cannot be
         * told apart from a real zero.
         */
        private int today_own_orders;
        private String today_team_pre;
        private int today_team_orders;
        private String invite_new_reward;
        private String invite_shopper_reward;
        private String team_reward;

        public String getRemain_money() {
            return remain_money;
        }

        public String getCur_month_settle() {
            return cur_month_settle;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getCur_month_pre() {
            return cur_month_pre;
        }

        public String getLast_month_settle() {
            return last_month_settle;
        }

        public String getLast_month_pre() {
            return last_month_pre;
        }

        public String getToday_own_pre() {
            return today_own_pre;
        }

        public int getToday_own_orders() {
            return today_own_orders;
        }

        public String getToday_team_pre() {
            return today_team_pre;
        }

        public int getToday_team_orders() {
            return today_team_orders;
        }

        public String getInvite_new_reward() {
            return invite_new_reward;
        }

        public String getInvite_shopper_reward() {
            return invite_shopper_reward;
        }

        public String getTeam_reward() {
            return team_reward;
        }
    }
}
