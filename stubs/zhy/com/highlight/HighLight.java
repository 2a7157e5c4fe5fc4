// Stand-in for the HighLight guide library (zhy.com.highlight): shows tip layouts beside their target views on a mask over the activity's content.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
    }

    private static class Tip {
        int layoutId;
        RectF rect;
        MarginInfo marginInfo;
    }

    private final Context context;
    private final ViewGroup anchor;
    private final List<Tip> tips = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean nextMode;
    private int position;
    private FrameLayout overlay;
    private HighLightInterface.OnClickCallback clickCallback;
    private HighLightInterface.OnLayoutCallback layoutCallback;

    public HighLight(Context context) {
        this.context = context;
        anchor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutCallback != null) {
                    layoutCallback.onLayouted();
                }
            }
        });
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        nextMode = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
        return this;
    }

    /**
     * The lightShape argument is ignored in this stub, so every target is cut out of the mask as
     * its plain bounding rectangle. The HighLight library instead uses the given shape to draw the
     * highlighted area.
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View view = anchor.findViewById(viewId);
        int[] anchorLocation = new int[2];
        int[] viewLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        view.getLocationInWindow(viewLocation);
        Tip tip = new Tip();
        tip.layoutId = decorLayoutId;
        float left = viewLocation[0] - anchorLocation[0];
        float top = viewLocation[1] - anchorLocation[1];
        tip.rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        tip.marginInfo = new MarginInfo();
        onPosCallback.getPos(anchor.getWidth() - tip.rect.right, anchor.getHeight() - tip.rect.bottom, tip.rect, tip.marginInfo);
        tips.add(tip);
        return this;
    }

    public void show() {
        if (overlay != null || tips.isEmpty()) {
            return;
        }
        overlay = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                canvas.save();
                for (int i = 0; i < getChildCount(); i++) {
                    canvas.clipRect((RectF) getChildAt(i).getTag(), Region.Op.DIFFERENCE);
                }
                canvas.drawColor(0xCC000000);
                canvas.restore();
                super.dispatchDraw(canvas);
            }
        };
        overlay.setWillNotDraw(false);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        position = 0;
        if (nextMode) {
            addTipView(tips.get(0));
        } else {
            for (Tip tip : tips) {
                addTipView(tip);
            }
        }
        anchor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addTipView(Tip tip) {
        View tipView = LayoutInflater.from(context).inflate(tip.layoutId, overlay, false);
        tipView.setTag(tip.rect);
        MarginInfo info = tip.marginInfo;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) info.leftMargin;
        lp.topMargin = (int) info.topMargin;
        lp.rightMargin = (int) info.rightMargin;
        lp.bottomMargin = (int) info.bottomMargin;
        lp.gravity = (info.leftMargin == 0 && info.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                | (info.topMargin == 0 && info.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
        overlay.addView(tipView, lp);
    }

    /** Shows the next tip in next mode; after the last one, removes the overlay. */
    public void next() {
        if (overlay == null) {
            return;
        }
        if (nextMode && position + 1 < tips.size()) {
            overlay.removeAllViews();
            addTipView(tips.get(++position));
        } else {
            remove();
        }
    }

    public void remove() {
        if (overlay != null) {
            anchor.removeView(overlay);
            overlay = null;
        }
    }
}
