/*
 * Builds a labelled text-entry field by inflating a layout with a title, an edit box, an eye
 * button and a clear button, then styling them from XML attributes and drawing a bottom line under
 * the field. Each full constructor inflates the layout, then init() looks up the children and
 * wires their listeners, then initParams() applies the attributes. A focus listener and a text
 * watcher keep isFocus and the clear button's visibility in step. Each time the clear button is
 * shown or hidden, the edit box's end margin is reset to make room for the visible buttons. onDraw
 * reads isFocus to pick the line colour. Focus, text and clear events are also passed on to
 * optional callbacks set by the caller.
 */
package com.telvebex.commonandroidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.R;
import com.telvebex.commonandroidlib.common.DisplayUtil;

public class TitleEditText extends RelativeLayout {

    private Context mContext;
    private TextView tvTitle;
    private EditText edtContent;
    private Button btnRightEye;
    private Button btnRightClear;
    /**
     * Set only in initParams from the showEye attribute; the two clear-button helpers read it to
     * size the edit box's end margin.
     */
    private boolean showEyeButton;

    /**
     * Starts false, so the first toggleEye call reveals the text.
     */
    private boolean openEye;
    /**
     * Mirrors the edit box's focus; onDraw reads it to pick the line colour, and afterTextChanged
     * reads it to decide whether to touch the clear button.
     */
    private boolean isFocus;

    private OnEditFocusChangeListener onEditFocusChangeListener;
    private OnEditTextChangedListener onEditTextChangedListener;
    private OnClearClickListener onClearClickListener;

    private Paint painter;
    /**
     * These defaults stay in force when there are no attributes, because initParams returns early
     * for a null AttributeSet.
     */
    private int bottomBorderColor = Color.LTGRAY, bottomBorderHighlightColor = Color.GRAY;
    private int bottomLinePaddingLeft, bottomLinePaddingRight;
    /**
     * The field defaults to false, so a view built in code without attributes draws no line;
     * initParams defaults it to true.
     */
    private boolean showBottomLine;

    public EditText getEditText() {
        return edtContent;
    }

    public Editable getText(){
        return edtContent.getText();
    }

    public void setText(String txt) {
        edtContent.setText(txt);
    }

    /**
     * setInputType replaces the whole input type, so this also drops any password type that
     * initParams set.
     */
    public void setDecimalKeyboard() {
        edtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Switches between a plain and a masked display and swaps the eye icon to match;
     * setCursorToEnd runs last so the caret sits after the redisplayed text.
     */
    public void toggleEye() {

        openEye = !openEye;

        if (openEye) {
            edtContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            btnRightEye.setBackgroundResource(R.drawable.bg_eye_open);
        } else {
            edtContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btnRightEye.setBackgroundResource(R.drawable.bg_eye_close);
        }
        setCursorToEnd();
    }

    /**
     * Clearing fires the text watcher, which hides the clear button when the box is focused;
     * requestFocus keeps the user in the field.
     */
    public void clearContent() {
        edtContent.setText(StringExt.emptyString());
        edtContent.requestFocus();
    }

    /**
     * Places a collapsed selection after the last character, e.g. "abc" puts the caret at 3; empty
     * text is skipped.
     */
    public void setCursorToEnd() {
        if (edtContent.getText().toString().length() > 0) {
            Editable etext = edtContent.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * Only blocks cursor display and focus; setText can still change the content.
     */
    public void setReadOnly(boolean isReadOnly){
        edtContent.setCursorVisible(!isReadOnly);
        edtContent.setFocusable(!isReadOnly);
        edtContent.setFocusableInTouchMode(!isReadOnly);
    }

    public TitleEditText(Context context) {
        this(context, null);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: inflating with attachToRoot true adds the children to this view, init() needs
     * them for findViewById, and initParams() must run after init() because it restyles those
     * children. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, which
     * would leave no bottom line.
     */
    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.widget_title_edittext, this, true);
        init();
        initParams(mContext, attrs, defStyleAttr, 0);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.widget_title_edittext, this, true);
        init();
        initParams(mContext, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener) {
        onEditFocusChangeListener = listener;
    }

    public void setOnEditTextChangedListener(OnEditTextChangedListener listener) {
        onEditTextChangedListener = listener;
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        onClearClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(showBottomLine) {
            if(isFocus)
                painter.setColor(bottomBorderHighlightColor);
            else
                painter.setColor(bottomBorderColor);
            // The line is drawn one pixel above the bottom edge so it stays inside the bounds; for
            // width 300 and right padding 10 it runs from x = bottomLinePaddingLeft to x = 289.
            canvas.drawLine(bottomLinePaddingLeft, this.getHeight() - 1, this.getWidth() - 1 - bottomLinePaddingRight, this.getHeight() - 1, painter);
        }
    }

    private void init() {

        tvTitle = findViewById(R.id.tvTitle);
        edtContent = findViewById(R.id.edtContent);
        btnRightEye = findViewById(R.id.btnRightEye);
        btnRightClear = findViewById(R.id.btnRightClear);

        // The eye button only toggles masking; whether it is visible is decided later in
        // initParams.
        btnRightEye.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleEye();
            }
        });

        btnRightClear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clearContent();
                // The callback runs after clearContent, so it sees the emptied text.
                if (onClearClickListener != null) onClearClickListener.onClearClick(v);
            }
        });

        painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        painter.setColor(bottomBorderColor);

        // Seeds the clear-button state from the inflated content before any listener is attached.
        isFocus = edtContent.isFocused();
        if (edtContent.getText().toString().length() > 0) {
            setClearButtonVisible();
        } else {
            setClearButtonGone();
        }

        edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocus = hasFocus;
                // While focused, the clear button shows only if there is text; losing focus always
                // hides it.
                if (isFocus) {
                    if (edtContent.getText().toString().length() > 0) {
                        setClearButtonVisible();
                    } else {
                        setClearButtonGone();
                    }
                } else {
                    setClearButtonGone();
                }
                // Forces onDraw to run again so the bottom line picks up the colour for the new
                // focus state.
                invalidate();

                if (onEditFocusChangeListener != null) onEditFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        edtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onEditTextChangedListener != null)
                    onEditTextChangedListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onEditTextChangedListener != null)
                    onEditTextChangedListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While unfocused, text changes, such as setText from code, leave the clear button
                // hidden.
                if (isFocus) {
                    if (edtContent.getText().toString().length() > 0) {
                        setClearButtonVisible();
                    } else {
                        setClearButtonGone();
                    }
                }
                if (onEditTextChangedListener != null)
                    onEditTextChangedListener.afterTextChanged(s);
            }
        });
    }

    /**
     * Sets the edit box's end margin to dp2px of 44 with the eye button and 18 without;
     * setLayoutParams is needed so the changed margin takes effect in layout.
     */
    private void setClearButtonGone() {
        btnRightClear.setVisibility(GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edtContent.getLayoutParams();
        if (showEyeButton)
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 44));
        else
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 18));
        edtContent.setLayoutParams(lp);
    }

    private void setClearButtonVisible() {
        btnRightClear.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edtContent.getLayoutParams();
        // The visible-clear values are 44 more than the hidden ones (88 vs 44, 44 vs 18), which
        // leaves room for the clear button.
        if (showEyeButton)
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 88));
        else
            lp.setMarginEnd(DisplayUtil.dp2px(getContext(), 44));
        edtContent.setLayoutParams(lp);
    }

    /**
     * Reads two styleable groups in turn, the widget's own and the shared ShareAttrs set, and
     * recycles each TypedArray after use.
     */
    private void initParams(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleEditText, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            if (typedArray.getBoolean(R.styleable.TitleEditText_isPasswordContent, false)) {
                // Password content combines the text class with the password variation; otherwise
                // plain text.
                edtContent.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                edtContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            showEyeButton = typedArray.getBoolean(R.styleable.TitleEditText_showEye, false);
            // With the eye button gone, the clear button is moved from the start of the eye button
            // to the parent's right edge.
            if(!showEyeButton) {
                btnRightEye.setVisibility(GONE);
                RelativeLayout.LayoutParams lpClear = (RelativeLayout.LayoutParams) btnRightClear.getLayoutParams();
                lpClear.removeRule(RelativeLayout.START_OF);
                lpClear.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnRightClear.setLayoutParams(lpClear);
            }

            // Only the highlight colour comes from this group; the normal colour is read from
            // ShareAttrs below.
            bottomBorderHighlightColor = typedArray.getColor(R.styleable.TitleEditText_bottomBorderHighlightColor, Color.GRAY);

            typedArray.recycle();
        }

        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareAttrs, defStyleAttr, defStyleRes);
        if (typedArray != null) {

            tvTitle.setTextColor(typedArray.getColor(R.styleable.ShareAttrs_titleColor, Color.BLACK));
            tvTitle.setText(typedArray.getString(R.styleable.ShareAttrs_title));
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX; the
            // fallback is sp2px of 15, given in the same unit.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ShareAttrs_titleSize, DisplayUtil.sp2px(getContext(), 15)));
            // A zero or missing titleWidth leaves the layout's width for the title.
            if (typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 0) != 0)
                tvTitle.setWidth(typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 60));

            edtContent.setText(typedArray.getString(R.styleable.ShareAttrs_contentTxt));
            edtContent.setHint(typedArray.getString(R.styleable.ShareAttrs_contentHint));
            edtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ShareAttrs_contentSize, DisplayUtil.sp2px(getContext(), 15)));
            edtContent.setTextColor(typedArray.getColor(R.styleable.ShareAttrs_contentColor, Color.BLACK));
            // Falling back to the current hint colour keeps whatever the layout or theme already
            // set.
            edtContent.setHintTextColor(typedArray.getColor(R.styleable.ShareAttrs_contentHintColor, edtContent.getCurrentHintTextColor()));

            // A titleGravity of 0 aligns the title to the start; any other value, including the
            // default 1, aligns it to the end. A contentGravity of 0, which is the default, aligns
            // the content to the start.
            if (typedArray.getInteger(R.styleable.ShareAttrs_titleGravity, 1) == 0)
                tvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            else
                tvTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            if (typedArray.getInteger(R.styleable.ShareAttrs_contentGravity, 0) == 0)
                edtContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            else
                edtContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            bottomBorderColor = typedArray.getColor(R.styleable.ShareAttrs_bottomBorderColor, Color.LTGRAY);
            showBottomLine = typedArray.getBoolean(R.styleable.ShareAttrs_showBottomLine, true);
            bottomLinePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingLeft, 0);
            bottomLinePaddingRight = typedArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingRight, 0);

            // Text supplied through contentTxt leaves the caret after it.
            if (edtContent.getText().length() > 0) {
                setCursorToEnd();
            }

            typedArray.recycle();
        }
    }

    /**
     * Receives the inner edit box's focus changes after this view has updated its own state.
     */
    public interface OnEditFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    /**
     * Mirrors TextWatcher; afterTextChanged is forwarded after the clear button has been updated.
     */
    public interface OnEditTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnClearClickListener{
        void onClearClick(View v);
    }
}
