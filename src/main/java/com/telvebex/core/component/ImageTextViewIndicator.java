/*
 * Builds a row from an inflated layout: an optional icon, a title, a detail text, a right arrow
 * and a clear button, all configured from XML attributes, with a bottom divider drawn by the view
 * itself. Each constructor inflates the layout, binds the child views, applies the attributes,
 * then sets up the paint and the clear-button watcher. That order matters because attribute
 * parsing writes into the bound views, and setup reads the flags that parsing stores. When
 * enabled, the clear button shows only while the detail text is non-empty, and it empties that
 * text when tapped.
 */
package com.telvebex.core.component;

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

import com.telvebex.core.R;
import com.telvebex.core.utils.ScreenUtil;
import com.telvebex.core.utils.StringUtil;

/**
 * 图标+标题+内容+指针的文字显示框
 */
public class ImageTextViewIndicator extends RelativeLayout {

    private TextView tvTitle;
    private ImageView imgIcon;
    private TextView tvDetail;
    private ImageView imgArrow;
    private Button btnRightClear;

    /**
     * Set only from the showClear attribute; while false, text edits never change the clear
     * button's visibility.
     */
    private boolean showClear;

    /**
     * Created in init; onDraw sets its color on every pass, so only the stroke style set in init
     * carries over.
     */
    private Paint painter;
    private int bottomBorderColor = 0xFFCCCCCC;
    /**
     * Defaults to false, so a view built without XML attributes draws no divider; parsed
     * attributes default it to true.
     */
    private boolean showBottomLine;
    private int bottomLinePaddingLeft;
    private int bottomLinePaddingRight;

    /**
     * The divider runs along the last pixel row, inset by the two paddings. For example, a 300 px
     * wide view with left padding 16 and right padding 0 draws from x 16 to x 299 at y height-1.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            painter.setColor(bottomBorderColor);
            canvas.drawLine(bottomLinePaddingLeft, getHeight() - 1, getWidth() - 1 - bottomLinePaddingRight, getHeight() - 1, painter);
        }
    }

    public ImageTextViewIndicator(Context context) {
        this(context, null);
    }
    public ImageTextViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ImageTextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; clearing this flag lets the bottom divider be
        // drawn.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.component_image_text_view_indicator, this, true);
        // BindView must come first because initParams writes into the bound children, and init
        // must follow initParams because it reads showClear.
        BindView();
        initParams(context, attrs);
        init();
    }
    /**
     * Runs the same setup sequence as the three-argument constructor; the style resource is passed
     * only to the superclass.
     */
    public ImageTextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.component_image_text_view_indicator, this, true);
        BindView();
        initParams(context, attrs);
        init();
    }

    public TextView getTitleTextView(){
        return this.tvTitle;
    }

    public TextView getContentTextView(){
        return this.tvDetail;
    }

    public ImageView getIconImageView(){
        return this.imgIcon;
    }

    /**
     * 设置标题
     * @param titleStr
     */
    public void setTitle(String titleStr) {
        this.tvTitle.setText(titleStr);
    }

    /**
     * 设置内容
     * @param contentStr
     */
    public void setContent(String contentStr) {
        this.tvDetail.setText(contentStr);
    }

    private void init() {
        painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        painter.setColor(bottomBorderColor);

        // Sets the clear button's first state directly from the text initParams already placed,
        // because that text was set before the watcher below existed and so fired no callback.
        if (showClear) {
            btnRightClear.setVisibility(tvDetail.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        tvDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Re-evaluated after every edit, including the one made by the clear button, so
            // clearing the text hides the button; INVISIBLE keeps its space in the row.
            @Override
            public void afterTextChanged(Editable s) {
                if (showClear) {
                    btnRightClear.setVisibility(tvDetail.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Reads this component's own styleable and the shared one from the same attribute set; with
     * null attributes nothing here runs, and the flags keep their field defaults.
     */
    private void initParams(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray parentArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ImageTextViewIndicator);
            TypedArray shareArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ShareAttrs);
            if (parentArray == null || shareArray == null) {
                return;
            }

            tvTitle.setTextColor(shareArray.getColor(R.styleable.ShareAttrs_titleColor,
                    Color.BLACK));
            tvTitle.setText(shareArray.getString(R.styleable.ShareAttrs_title));

            // getDimension returns pixels, hence the PX unit; the 15 sp fallback is converted to
            // pixels to match.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    shareArray.getDimension(R.styleable.ShareAttrs_titleSize,
                            ScreenUtil.sp2px(getContext(), 15)));
            // A title width is applied only when the attribute resolves to a non-zero pixel size;
            // otherwise the layout's own width stands.
            if (shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 0) != 0) {
                tvTitle.setWidth(shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 60));
            }

            tvDetail.setTextColor(shareArray.getColor(R.styleable.ShareAttrs_contentColor,
                    Color.BLACK));
            tvDetail.setText(shareArray.getString(R.styleable.ShareAttrs_contentTxt));
            tvDetail.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    shareArray.getDimension(R.styleable.ShareAttrs_contentSize,
                            ScreenUtil.sp2px(getContext(), 15)));
            //是否显示图标
            if (!parentArray.getBoolean(R.styleable.ImageTextViewIndicator_showIcon, false)) {
                // The icon is hidden unless showIcon is true, and the title is then pinned to the
                // parent's left edge in its place.
                imgIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (LayoutParams) tvTitle
                        .getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tvTitle.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams aLayoutParams = new ViewGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);//定义icon的宽和高
                aLayoutParams.width = parentArray.getDimensionPixelSize(R.styleable.ImageTextViewIndicator_iconWidth, 0);
                aLayoutParams.height = parentArray.getDimensionPixelSize(R.styleable.ImageTextViewIndicator_iconHeight, 0);

                // Both icon dimensions must be non-zero to replace the inflated size; for example,
                // 24 by 0 leaves the layout's size untouched.
                if (aLayoutParams.width != 0 && aLayoutParams.height != 0) {
                    imgIcon.getLayoutParams().width = aLayoutParams.width;
                    imgIcon.getLayoutParams().height = aLayoutParams.height;
                }
                // With no background attribute the resource id is 0, which removes any background.
                imgIcon.setBackgroundResource(parentArray.getResourceId(
                        R.styleable.ImageTextViewIndicator_iconBackground, 0));
            }

            //是否显示指示箭头
            boolean showIndicator = parentArray.getBoolean(R.styleable.ImageTextViewIndicator_showIndicator, true);
            showClear = parentArray.getBoolean(R.styleable.ImageTextViewIndicator_showClear, false);

            // Right-edge anchoring depends on both flags. No arrow and no clear pins the detail to
            // the right edge; no arrow with clear pins the clear button there; arrow without clear
            // places the detail left of the arrow; arrow with clear keeps the inflated layout.
            if (!showIndicator) {
                imgArrow.setVisibility(View.GONE);
                if (!showClear) {
                    btnRightClear.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) tvDetail
                            .getLayoutParams();
                    detailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvDetail.setLayoutParams(detailLayoutParams);
                } else {
                    RelativeLayout.LayoutParams clearRightParams = (RelativeLayout.LayoutParams) btnRightClear
                            .getLayoutParams();
                    clearRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnRightClear.setLayoutParams(clearRightParams);
                }
            } else if (!showClear) {
                btnRightClear.setVisibility(View.GONE);
                RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) tvDetail
                        .getLayoutParams();
                detailLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imgArrow);
                tvDetail.setLayoutParams(detailLayoutParams);
            }

            //标题靠左、右
            if (shareArray.getInteger(R.styleable.ShareAttrs_titleGravity, 1) == 0) {
                // A title gravity of 0 means left; any other value, including the default 1, means
                // right.
                tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            //内容靠左、右
            if (shareArray.getInteger(R.styleable.ShareAttrs_contentGravity, 0) == 0) {
                // Content gravity defaults to 0, so the detail text is left-aligned unless another
                // value is given.
                tvDetail.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                tvDetail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            tvDetail.setHint(shareArray.getString(R.styleable.ShareAttrs_contentHint));

            // These divider settings are read here and used only by onDraw.
            bottomBorderColor = shareArray.getColor(R.styleable.ShareAttrs_bottomBorderColor, 0xffcccccc);
            showBottomLine = shareArray.getBoolean(R.styleable.ShareAttrs_showBottomLine, true);
            bottomLinePaddingLeft = shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingLeft, 0);
            bottomLinePaddingRight = shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingRight, 0);

            // Both typed arrays are released here once every value has been read.
            parentArray.recycle();
            shareArray.recycle();
        }
    }

    /**
     * Looks up the children by id in the layout inflated into this view, so that layout must
     * already be inflated.
     */
    private void BindView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);
        btnRightClear = (Button) findViewById(R.id.btnRightClear);

        btnRightClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the detail fires the watcher from init, which then hides this button
                // when showClear is set.
                tvDetail.setText(StringUtil.emptyString());
            }
        });
    }

}
