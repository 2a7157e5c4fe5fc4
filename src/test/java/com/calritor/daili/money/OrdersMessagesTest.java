/*
 * Robolectric tests of the commission messages list, the two-tab message pager and the orders
 * pager with its status tabs, month picker and shop-type radio group, all for the first seeded
 * account.
 */
package com.calritor.daili.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.calritor.daili.R;
import com.calritor.daili.activity.CommissionActivity;
import com.calritor.daili.activity.MessageActivity;
import com.calritor.daili.activity.OrdersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;

public class OrdersMessagesTest extends MoneyTestCase {

    @Test
    public void commissionMessagesListTheOrdersCommissions() throws Exception {
        loginAs("13800000001");
        CommissionActivity a = open(CommissionActivity.class, null);
        waitFor(() -> rows(a.findViewById(R.id.activity_commission_rv)) == 7);
        assertTrue(texts(a).contains("预估佣金¥1.8"));
    }

    @Test
    public void messagesTwoTabsAndPaging() throws Exception {
        loginAs("13800000001");
        MessageActivity a = open(MessageActivity.class, null);
        ViewPager vp = a.findViewById(R.id.activity_message_vp);
        // The first message page has five rows and the second adds one; the third is empty and
        // only raises the end toast.
        waitFor(() -> rows(page(vp)) == 5);
        drag(page(vp).findViewById(R.id.main_refreshLayout), -300);
        waitFor(() -> rows(page(vp)) == 6);
        drag(page(vp).findViewById(R.id.main_refreshLayout), -300);
        waitFor(() -> "没有更多数据啦~".equals(ShadowToast.getTextOfLatestToast()));
        vp.setCurrentItem(1, false);
        waitFor(() -> rows(page(vp)) == 3);
    }

    @Test
    public void ordersByShopStatusAndMonth() throws Exception {
        loginAs("13800000001");
        OrdersActivity a = open(OrdersActivity.class, null);
        ViewPager vp = a.findViewById(R.id.activity_orders_vp);
        waitFor(() -> rows(page(vp)) == 5);
        vp.setCurrentItem(2, false);
        // The status tab at index 2 loads its own list: two orders whose texts include the
        // settlement label.
        waitFor(() -> rows(page(vp)) == 2 && texts(page(vp)).contains("订单结算"));

        // November's orders only, on the tab shown
        vp.setCurrentItem(0, false);
        a.findViewById(R.id.activity_orders_calendar_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.dialog_date_picker_year)).setValue(2026);
        ((NumberPicker) picker.findViewById(R.id.dialog_date_picker_month)).setValue(10);
        // Year and month are set on the dialog's pickers before OK, and the filter applies to the
        // tab shown.
        picker.findViewById(R.id.dialog_date_picker_ok).performClick();
        waitFor(() -> rows(page(vp)) == 1 && texts(page(vp)).contains("创建日:2026-11-07 10:05:00"));

        // the second shop type: all months again
        ((RadioButton) ((ViewGroup) a.findViewById(R.id.activity_orders_rg)).getChildAt(1)).setChecked(true);
        // The other shop type lists two orders, its next page is empty, and the pager stays on the
        // tab it was on.
        waitFor(() -> rows(page(vp)) == 2);
        drag(page(vp).findViewById(R.id.main_refreshLayout), -300);
        waitFor(() -> "没有更多数据啦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, vp.getCurrentItem());
    }
}
