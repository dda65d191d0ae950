/*
 * A white, clickable title bar inflated from a layout, with a back icon, a title, up to two
 * right-hand icons, a right-hand text, a bottom line and a red point view. The constructor reads
 * four styled attributes. setup then picks which right-hand views show and wires the back icon to
 * close the hosting activity. The right-hand getters also make their view visible, so fetching one
 * to configure it is enough to show it.
 */
package com.drarania.tlgl.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;

/**
 * 标题
 */
public class TitleBarView extends RelativeLayout {
    /**
     * These fields are filled by ButterKnife.bind in the constructor and are null until then.
     */
    @BindView(R.id.img_title_bar_back)
    public ImageView imgBack;
    @BindView(R.id.tv_title_bar_title)
    public TextView tvTitle;
    @BindView(R.id.img_title_bar_right1)
    public ImageView imgRight1;
    @BindView(R.id.tv_title_bar_right)
    public TextView tvRight;
    @BindView(R.id.img_title_bar_right2)
    public ImageView imgRight2;
    @BindView(R.id.view_line)
    public View viewLine;

    public Context context;
    /**
     * Read once from the styled attributes. setup uses this field rather than a parameter, so
     * later setup calls keep the XML setting.
     */
    public boolean showLine;
    @BindView(R.id.view_title_bar_red_point)
    public View viewRedPoint;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        // Must come after the inflate so the bound views exist, and before setup, which uses them.
        ButterKnife.bind(this);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        setClickable(true);
        // Values are read by index from R.styleable.TitleBarView and the array is recycled before
        // setup runs. Absent attributes fall back to the given defaults, and a missing title comes
        // back null, which shows as empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        int displayType = typedArray.getInt(3, 0);
        String title = typedArray.getString(2);
        boolean showBackIcon = typedArray.getBoolean(0, true);
        showLine = typedArray.getBoolean(1, false);
        typedArray.recycle();

        setup(displayType, title, showBackIcon);
    }

    public static Context contextOf(TitleBarView view) {
        return view.context;
    }

    public void setup(int displayType, String title, boolean showBackIcon) {
        // Display type 0 hides all three right-hand views, 1 shows only the text, 2 only the
        // second icon, and 3 both icons. Any other value leaves the visibility as inflated.
        switch (displayType) {
            case 0:
                imgRight1.setVisibility(GONE);
                imgRight2.setVisibility(GONE);
                tvRight.setVisibility(GONE);
                break;
            case 3:
                tvRight.setVisibility(GONE);
                imgRight1.setVisibility(VISIBLE);
                imgRight2.setVisibility(VISIBLE);
                break;
            case 2:
                tvRight.setVisibility(GONE);
                imgRight1.setVisibility(GONE);
                imgRight2.setVisibility(VISIBLE);
                break;
            case 1:
                imgRight1.setVisibility(GONE);
                imgRight2.setVisibility(GONE);
                tvRight.setVisibility(VISIBLE);
                break;
        }
        tvTitle.setText(title);
        imgBack.setVisibility(showBackIcon ? VISIBLE : GONE);
        // backClickListener is non-null here, since field initializers run before the constructor
        // body calls setup.
        imgBack.setOnClickListener(backClickListener);

        viewLine.setVisibility(showLine ? VISIBLE : GONE);

    }

    public void setTitle(@StringRes int id) {
        tvTitle.setText(id);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setViewLineVisible(int visible) {
        viewLine.setVisibility(visible);
    }

    public void setBackVisible(boolean isVisible) {
        if (isVisible) {
            imgBack.setVisibility(VISIBLE);
        } else {
            imgBack.setVisibility(GONE);
        }

    }

    public ImageView getImgBack() {
        return imgBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getImgRight1() {
        // Only GONE is switched to VISIBLE; an INVISIBLE view is returned unchanged.
        if (imgRight1.getVisibility() == GONE) {
            imgRight1.setVisibility(VISIBLE);
        }
        return imgRight1;
    }

    public TextView getTvRight() {
        if (tvRight.getVisibility() == GONE) {
            tvRight.setVisibility(VISIBLE);
        }
        return tvRight;
    }

    public ImageView getImgRight2() {
        if (imgRight2.getVisibility() == GONE) {
            imgRight2.setVisibility(VISIBLE);
        }
        return imgRight2;
    }

    public View getViewLine() {
        return viewLine;
    }

    public View getViewRedPoint() {
        return viewRedPoint;
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden only for MVPBaseActivity contexts, and only when some view
            // holds focus. Any other Activity is simply finished. A context that is not an
            // Activity, including one that merely wraps it, makes the click do nothing.
            if (context instanceof MVPBaseActivity) {
                MVPBaseActivity activity = (MVPBaseActivity) context;

                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && activity.getCurrentFocus() != null) {
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                activity.finish();
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    };
}
