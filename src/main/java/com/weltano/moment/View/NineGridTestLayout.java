/*
 * Arranges image cells in a square grid. setUrlList filters the URLs and builds one clickable
 * child per shown image, loading each through the shared ImageLoader. onMeasure and onLayout then
 * give every child the same square cell and place the cells row by row. Column count and cell size
 * depend only on the child count, so both passes agree. setIsShowAll must be called before
 * setUrlList, because the flag is read only while the children are built.
 */
package com.weltano.moment.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：一张图时宽度的 2/3 见方，4 张时两列，其余三列；不展开全部(setIsShowAll(false))时最多显示 9 张，
 * 第 9 张上盖“+剩余张数”。点击第 i 张回调 OnItemClickListener(i)。
 */
public class NineGridTestLayout extends ViewGroup {

    public interface OnItemClickListener {
        void OnItemClickListener(int position);
    }

    private static final int MAX_COUNT = 9;

    private final List<String> mUrlList = new ArrayList<>();
    private boolean mIsShowAll = false;
    private final int mSpacing;
    private OnItemClickListener mListener;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** 设置图片地址并重建格子 */
    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            for (String url : urlList) {
                // Blank or whitespace-only URLs are dropped and the rest are trimmed, so callback
                // positions count only the kept URLs.
                if (url != null && !url.trim().isEmpty()) {
                    mUrlList.add(url.trim());
                }
            }
        }
        // Rebuilt from scratch on each call; old cells and their listeners are discarded.
        removeAllViews();
        int shown = mIsShowAll ? mUrlList.size() : Math.min(MAX_COUNT, mUrlList.size());
        for (int i = 0; i < shown; i++) {
            final int position = i;
            View cell;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            ImageLoader.getInstance().displayImage(mUrlList.get(i), image);
            // Only the ninth cell of a cut-off list gets the overlay. With 12 URLs it reads "+3",
            // and a click on it still reports position 8.
            if (!mIsShowAll && i == MAX_COUNT - 1 && mUrlList.size() > MAX_COUNT) {
                FrameLayout frame = new FrameLayout(getContext());
                frame.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                TextView more = new TextView(getContext());
                more.setText("+" + (mUrlList.size() - MAX_COUNT));
                more.setTextColor(Color.WHITE);
                more.setTextSize(24);
                more.setGravity(Gravity.CENTER);
                more.setBackgroundColor(0x66000000);
                frame.addView(more, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                cell = frame;
            } else {
                cell = image;
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClickListener(position);
                    }
                }
            });
            addView(cell);
        }
        requestLayout();
    }

    private int columns() {
        int n = getChildCount();
        if (n == 1) {
            return 1;
        }
        // Example: 2 or 4 children use two columns, and 3 or 5 to 9 use three, so 4 images form a
        // 2x2 block instead of a row of 3 plus 1.
        return n == 2 || n == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int n = getChildCount();
        if (n == 1) {
            // A single image is two thirds of the width; a width of 600px gives a 400px square.
            return width * 2 / 3;
        }
        // Every multi-image grid uses the three-column size, even with two columns. Example: width
        // 600 and spacing 8 give (600 - 16) / 3 = 194.
        return (width - mSpacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int n = getChildCount();
        // With no children or no usable width, the view is only as tall as its vertical padding.
        if (n == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int size = cellSize(width);
        int cols = columns();
        // Ceiling division: 5 images in 3 columns give 2 rows.
        int rows = (n + cols - 1) / cols;
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Spacing goes only between rows, so 2 rows of 194 with spacing 8 give 396 plus padding;
        // the height spec is not used.
        int height = rows * size + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        if (n == 0) {
            return;
        }
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int size = cellSize(width);
        int cols = columns();
        for (int i = 0; i < n; i++) {
            int row = i / cols;
            int col = i % cols;
            // Cell i goes to row i / cols and column i % cols. With 3 columns, i = 4 lands at row
            // 1, column 1, offset by one cell plus one gap in each direction.
            int left = getPaddingLeft() + col * (size + mSpacing);
            int top = getPaddingTop() + row * (size + mSpacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
