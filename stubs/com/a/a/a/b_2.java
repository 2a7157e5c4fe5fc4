// Stand-in for the loading-dialog library the app calls as com.a.a.a.b_2 (name kept as called): a small dialog with a spinner and a message; builder a_2: a(message), b(cancelable), c(cancel on touch outside), a() creates.
package com.a.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class b_2 extends Dialog {

    public b_2(Context context) {
        super(context);
    }

    public static class a_2 {
        private final Context context;
        private String message;
        private boolean cancelable;
        private boolean cancelOutside;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(String message) {
            this.message = message;
            return this;
        }

        public a_2 b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public a_2 c(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public b_2 a() {
            b_2 dialog = new b_2(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
