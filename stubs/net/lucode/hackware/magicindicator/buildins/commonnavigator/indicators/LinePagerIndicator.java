// Stands in for MagicIndicator ...commonnavigator.indicators.LinePagerIndicator: a line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content (its text). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private final float lineHeight;
    private float lineWidth;
    private List<Integer> colors;
    private List<PositionData> positions;
    private float lineLeft;
    private float lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
        paint.setColor(0xFFFF0000);
    }

    /** A mode other than MODE_MATCH_EDGE and MODE_WRAP_CONTENT draws the fixed width of MODE_EXACTLY. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** The line takes colors[position % count]. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty() || position < 0) {
            return;
        }
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float currentLeft = left(current);
        float nextLeft = left(next);
        // Both edges move linearly with positionOffset and a position past the last title is
        // clamped to it; the library passes the offset through start and end interpolators (linear
        // by default) and extrapolates an out-of-range position instead.
        lineLeft = currentLeft + (nextLeft - currentLeft) * positionOffset;
        lineRight = lineLeft + width(current) + (width(next) - width(current)) * positionOffset;
        if (colors != null && !colors.isEmpty()) {
            // The colour switches straight to the entry for position; the library blends the
            // colours of position and position + 1 by positionOffset while the pager scrolls.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    private float left(PositionData data) {
        if (mode == MODE_MATCH_EDGE) {
            return data.mLeft;
        }
        if (mode == MODE_WRAP_CONTENT) {
            return data.mContentLeft;
        }
        return (data.mLeft + data.mRight - lineWidth) / 2;
    }

    private float width(PositionData data) {
        if (mode == MODE_MATCH_EDGE) {
            return data.mRight - data.mLeft;
        }
        if (mode == MODE_WRAP_CONTENT) {
            return data.mContentRight - data.mContentLeft;
        }
        return lineWidth;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
