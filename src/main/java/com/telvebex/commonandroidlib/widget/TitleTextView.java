/*
 * Builds a read-only labelled row by inflating a layout with a title, an optional icon, a detail
 * text, an arrow indicator and a clear button, then styling them from XML attributes. Each full
 * constructor inflates the layout, then init() looks up the children and wires them, then
 * initParams() applies the attributes. A text watcher on the detail text forwards changes to an
 * optional callback and, when clearing is enabled, shows or hides the clear button depending on
 * whether the text is empty. Showing or hiding the clear button also resets the detail's end
 * margin to fit the visible arrow and clear button. A single-colour bottom line is drawn after the
 * children.
 */
package com.telvebex.commonandroidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.R;
import com.telvebex.commonandroidlib.common.DisplayUtil;

/**
 * Holds no focus state, so the bottom line always uses bottomBorderColor.
 */
public class TitleTextView extends RelativeLayout {

    private Context mContext;
    private TextView tvTitle, tvDetail;
    private ImageView imgIcon, imgArrow;
    private Button btnRightClear;
    /**
     * Set by the two clear-button helpers to record the visibility they last applied.
     */
    private boolean clearButtonIsShow;
    private OnContentTextChangedListener onContentTextChangedListener;
    /**
     * Both are false until initParams reads them; there the attribute defaults are true for the
     * indicator and false for clearing.
     */
    private boolean showIndicator, showClearButton;
    private Paint painter;
    private int bottomBorderColor = Color.LTGRAY;
    private int bottomLinePaddingLeft, bottomLinePaddingRight;
    private boolean showBottomLine;

    /**
     * These getters return the inner views themselves, so callers can restyle them directly.
     */
    public TextView getTitleTextView(){
        return tvTitle;
    }

    public TextView getContentTextView(){
        return tvDetail;
    }

    public ImageView getIconImageView(){
        return imgIcon;
    }

    public void setTitle(String txt){
        tvTitle.setText(txt);
    }

    public void setContent(String txt){
        tvDetail.setText(txt);
    }

    public TitleTextView(Context context) {
        this(context, null);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init() must follow inflation to find the children, and initParams() must follow init()
     * because it changes their visibility, margins and text.
     */
    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_title_textview, this, true);
        init();
        initParams(mContext, attrs, defStyleAttr, 0);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_title_textview, this, true);
        init();
        initParams(mContext, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnContentTextChangedListener(OnContentTextChangedListener listener){
        onContentTextChangedListener = listener;
    }

    /**
     * dispatchDraw runs after the children are drawn, so the line is painted on top of them and
     * needs no setWillNotDraw call.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if(showBottomLine) {
            painter.setColor(bottomBorderColor);
            // The line sits one pixel above the bottom edge; for width 200 with no padding it
            // spans x = 0 to x = 199.
            canvas.drawLine(bottomLinePaddingLeft, this.getHeight() - 1, this.getWidth() - 1 - bottomLinePaddingRight, this.getHeight() - 1, painter);
        }
    }

    private void init() {
        tvTitle = findViewById(R.id.tvTitle);
        imgIcon = findViewById(R.id.imgIcon);
        tvDetail = findViewById(R.id.tvDetail);
        imgArrow = findViewById(R.id.imgArrow);
        btnRightClear = findViewById(R.id.btnRightClear);

        btnRightClear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only empties the text; the watcher below then updates the clear button if
                // clearing is enabled.
                tvDetail.setText(StringExt.emptyString());
            }
        });

        painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        painter.setColor(bottomBorderColor);


        if (showClearButton) {
            if (tvDetail.getText().toString().length() > 0) {
                setClearButtonVisible();
            } else {
                setClearButtonGone();
            }
        }

        // Forwards every text change to the optional callback; the clear-button update runs before
        // afterTextChanged is forwarded.
        tvDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onContentTextChangedListener != null)
                    onContentTextChangedListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onContentTextChangedListener != null)
                    onContentTextChangedListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When clearing is disabled, the clear button keeps the visibility that initParams
                // set.
                if (showClearButton) {
                    if (tvDetail.getText().toString().length() > 0) {
                        setClearButtonVisible();
                    } else {
                        setClearButtonGone();
                    }
                }
                if (onContentTextChangedListener != null)
                    onContentTextChangedListener.afterTextChanged(s);
            }
        });
    }

    /**
     * Sets the detail's end margin to dp2px of 44 with the arrow indicator and 0 without; the
     * visible case adds 44 for the clear button (88 or 44).
     */
    private void setClearButtonGone() {
        btnRightClear.setVisibility(GONE);
        clearButtonIsShow = false;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvDetail.getLayoutParams();
        if (showIndicator)
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 44));
        else
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 0));
        tvDetail.setLayoutParams(lp);
    }

    private void setClearButtonVisible() {
        btnRightClear.setVisibility(VISIBLE);
        clearButtonIsShow = true;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvDetail.getLayoutParams();
        if (showIndicator)
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 88));
        else
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 44));
        tvDetail.setLayoutParams(lp);
    }

    /**
     * Reads the widget's own styleable group, then ShareAttrs, and recycles each TypedArray after
     * use.
     */
    private void initParams(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleTextView, defStyleAttr, defStyleRes);
        if (typedArray != null) {

            // Without an icon, the title is pinned to the parent's left edge so it does not keep
            // the icon's spot.
            if (!typedArray.getBoolean(R.styleable.TitleTextView_showIcon, false)) {
                imgIcon.setVisibility(GONE);
                RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                lpTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tvTitle.setLayoutParams(lpTitle);
            } else {
                // These temporary params only carry the attribute sizes; the icon is resized only
                // when both are non-zero, otherwise the layout's size stays.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.width = typedArray.getDimensionPixelSize(R.styleable.TitleTextView_iconWidth, 0);
                lp.height = typedArray.getDimensionPixelSize(R.styleable.TitleTextView_iconHeight, 0);
                if (lp.width != 0 && lp.height != 0) {
                    imgIcon.getLayoutParams().width = lp.width;
                    imgIcon.getLayoutParams().height = lp.height;
                }
                // A missing iconBackground yields resource id 0.
                imgIcon.setBackgroundResource(typedArray.getResourceId(R.styleable.TitleTextView_iconBackground, 0));
            }

            showIndicator = typedArray.getBoolean(R.styleable.TitleTextView_showIndicator, true);
            showClearButton = typedArray.getBoolean(R.styleable.TitleTextView_showClear, false);
            if(showIndicator)
                imgArrow.setVisibility(VISIBLE);
            else
                imgArrow.setVisibility(GONE);
            // Applied before the detail text is set below, so the setting starts from
            // showClearButton alone rather than from whether there is text.
            if (showClearButton) {
                setClearButtonVisible();
            } else {
                setClearButtonGone();
            }

            typedArray.recycle();
        }

        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareAttrs, defStyleAttr, defStyleRes);
        if (typedArray != null) {

            tvTitle.setTextColor(typedArray.getColor(R.styleable.ShareAttrs_titleColor, Color.BLACK));
            tvTitle.setText(typedArray.getString(R.styleable.ShareAttrs_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ShareAttrs_titleSize, DisplayUtil.sp2px(getContext(), 15)));
            // A zero or missing titleWidth leaves the layout's width for the title.
            if (typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 0) != 0)
                tvTitle.setWidth(typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 60));


            tvDetail.setTextColor(typedArray.getColor(R.styleable.ShareAttrs_contentColor, Color.BLACK));
            tvDetail.setText(typedArray.getString(R.styleable.ShareAttrs_contentTxt));
            tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ShareAttrs_contentSize, DisplayUtil.sp2px(getContext(), 15)));

            // titleGravity 0 aligns to the start, and any other value, including the default 1,
            // aligns to the end; contentGravity defaults to 0, which means start.
            if (typedArray.getInteger(R.styleable.ShareAttrs_titleGravity, 1) == 0)
                tvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            else
                tvTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            if (typedArray.getInteger(R.styleable.ShareAttrs_contentGravity, 0) == 0)
                tvDetail.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            else
                tvDetail.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            tvDetail.setHint(typedArray.getString(R.styleable.ShareAttrs_contentHint));

            // bottomBorderColor is the only line colour here, since there is no highlight state.
            bottomBorderColor = typedArray.getColor(R.styleable.ShareAttrs_bottomBorderColor, Color.LTGRAY);
            showBottomLine = typedArray.getBoolean(R.styleable.ShareAttrs_showBottomLine, true);
            bottomLinePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingLeft, 0);
            bottomLinePaddingRight = typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingRight, 0);

            typedArray.recycle();
        }
    }

    /**
     * Mirrors TextWatcher for the detail text; afterTextChanged is forwarded after the clear
     * button has been updated.
     */
    public interface OnContentTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
