/*
 * Combines a title label with an edit box, an optional show/hide-password eye button and a clear
 * button, all configured from XML attributes. It also draws a bottom divider whose color follows
 * the edit box's focus. Constructors inflate the layout, bind the children and parse attributes,
 * then run init, which installs a focus listener and a text watcher on the edit box. The internal
 * watcher keeps the clear button in step with the text while focused and forwards every event to
 * watchers registered through this class, in registration order. Focus changes update the tracked
 * focus flag, redraw the divider, notify an optional listener and move the cursor to the end.
 */
package com.telvebex.core.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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

import com.telvebex.core.R;
import com.telvebex.core.utils.ScreenUtil;
import com.telvebex.core.utils.StringUtil;

import java.util.ArrayList;

public class TitleEditText extends RelativeLayout {

    private TextView tvTitle;
    private EditText edtContent;
    private Button btnRightEye;
    private Button btnRightClear;

    /**
     * Created on the first registration; null means there are no external watchers to forward to.
     */
    private ArrayList<TextWatcher> mListeners;
    private OnEditFocusChangeListener mOnEditFocusChangeListener;

    private boolean showEye;
    /**
     * Starts false, so the first toggle reveals the text; it is not derived from the input type
     * chosen in initParams.
     */
    private boolean openEye;

    private Paint painter;
    private int bottomBorderColor = 0xFFCCCCCC;
    private int bottomBorderHighlightColor = 0xFF888888;
    /**
     * Mirrors the edit box's focus; it drives the divider color and whether text edits may show
     * the clear button.
     */
    private boolean isFocus;
    private boolean showBottomLine;

    private int bottomLinePaddingLeft;
    private int bottomLinePaddingRight;

    /**
     * Once hideClearButton sets it, it is never cleared, so focus and text changes stop touching
     * the clear button.
     */
    private boolean hideClearButton;

    public static interface OnEditFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus);
    }

    public TitleEditText(Context context) {
        this(context, null);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.component_title_edit_text, this, true);
        BindView();
        initParams(context, attrs);
        init();
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.component_title_edit_text, this, true);
        BindView();
        initParams(context, attrs);
        init();
    }

    /**
     * Flips the flag and swaps both the transformation and the eye drawable: open shows plain text
     * with the open icon, and closed masks it with the closed icon. The cursor is then placed
     * after the last character.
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

    public EditText getEditText() {
        return this.edtContent;
    }

    public Editable getText() {
        return this.edtContent.getText();
    }

    public void setText(String str) {
        this.edtContent.setText(str);
    }

    /**
     * The emptying edit fires the internal watcher, which hides the clear button if the box
     * already has focus.
     */
    public void clearContent() {
        edtContent.setText(StringUtil.emptyString());
        edtContent.requestFocus();
    }

    public void setCursorToEnd() {
        setCursorToEnd(0);
    }

    /**
     * A zero or negative delay moves the cursor at once; otherwise a new Handler posts the move,
     * which reads the text length when it runs, not when it is scheduled. new Handler() binds to
     * the calling thread's Looper, so the caller's thread needs one.
     */
    public void setCursorToEnd(int delay) {
        if (delay <= 0) {
            edtContent.setSelection(edtContent.getText().length());
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edtContent.setSelection(edtContent.getText().length());
                }
            }, delay);
        }
    }

    /**
     * Stops focus and hides the cursor; the clear and eye buttons are not changed here.
     */
    public void setReadOnly() {
        edtContent.setCursorVisible(false);
        edtContent.setFocusable(false);
        edtContent.setFocusableInTouchMode(false);
    }

    /**
     * Duplicates are kept, so a watcher added twice is called twice per event.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        mListeners.add(watcher);
    }

    /**
     * Removes only the first matching entry; a watcher that was never added is ignored.
     */
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            int i = mListeners.indexOf(watcher);
            if (i >= 0) {
                mListeners.remove(i);
            }
        }
    }

    public OnEditFocusChangeListener getOnEditFocusChangeListener() {
        return mOnEditFocusChangeListener;
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener mOnEditFocusChangeListener) {
        this.mOnEditFocusChangeListener = mOnEditFocusChangeListener;
    }

    /**
     * The divider uses the highlight color while focused and the plain color otherwise, along the
     * bottom pixel row minus the two paddings.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            if (isFocus) {
                painter.setColor(bottomBorderHighlightColor);
            } else {
                painter.setColor(bottomBorderColor);
            }
            canvas.drawLine(bottomLinePaddingLeft, getHeight() - 1, getWidth() - 1 - bottomLinePaddingRight, getHeight() - 1, painter);
        }
    }

    /**
     * 隐藏清空按钮
     */
    public void hideClearButton() {
        hideClearButton = true;
        setClearButtonVisibility(false);
    }

    /**
     * Hiding uses GONE when the eye button is enabled and INVISIBLE otherwise, so without the eye
     * the clear button keeps its space at the right edge.
     */
    private void setClearButtonVisibility(boolean visible) {
        if (visible) {
            btnRightClear.setVisibility(View.VISIBLE);
        } else if (showEye) {
            btnRightClear.setVisibility(View.GONE);
        } else {
            btnRightClear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after initParams, whose setText came before these listeners existed, so the clear
     * button's first state is set directly here from the current text.
     */
    private void init() {
        painter = new Paint();
        painter.setStyle(Paint.Style.STROKE);
        painter.setColor(bottomBorderColor);

        isFocus = edtContent.isFocused();

        if (!hideClearButton) {
            setClearButtonVisibility(edtContent.getText().toString().length() > 0);
        }

        edtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocus = hasFocus;

                // On gaining focus the clear button shows only for non-empty text; on losing focus
                // it hides.
                if (!hideClearButton) {
                    if (isFocus) {
                        setClearButtonVisibility(edtContent.getText().toString().length() > 0);
                    } else {
                        setClearButtonVisibility(false);
                    }
                }

                // Redraws so onDraw picks the divider color for the new focus state.
                invalidate();
                if (mOnEditFocusChangeListener != null) {
                    mOnEditFocusChangeListener.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    // The cursor is moved to the end 50 ms after focus is gained, through the
                    // delayed path of setCursorToEnd.
                    setCursorToEnd(50);
                }
            }
        });

        // Each callback is forwarded to the registered watchers in the order they were added.
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (mListeners != null) {
                    int size = mListeners.size();
                    // The count is read once before the loop, so a watcher added during dispatch
                    // is not called for this event.
                    for (int i = 0; i < size; i++) {
                        mListeners.get(i).beforeTextChanged(s, start, count, after);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (mListeners != null) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        mListeners.get(i).onTextChanged(s, start, before, count);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the text only while focused, so setText on an unfocused
                // box leaves the button as it was.
                if (isFocus && !hideClearButton) {
                    setClearButtonVisibility(edtContent.getText().toString().length() > 0);
                }
                if (mListeners != null) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        mListeners.get(i).afterTextChanged(s);
                    }
                }
            }
        });
    }

    /**
     * Without attributes nothing here runs, leaving showEye and showBottomLine false and the
     * default colors in place.
     */
    private void initParams(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray parentArray = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);
            TypedArray shareArray = context.obtainStyledAttributes(attrs, R.styleable.ShareAttrs);

            if (parentArray == null || shareArray == null) {
                return;
            }

            tvTitle.setTextColor(shareArray.getColor(R.styleable.ShareAttrs_titleColor, Color.BLACK));
            tvTitle.setText(shareArray.getString(R.styleable.ShareAttrs_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, shareArray.getDimension(R.styleable.ShareAttrs_titleSize, ScreenUtil.sp2px(getContext(), 15)));
            if (shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 0) != 0) {
                tvTitle.setWidth(shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_titleWidth, 60));
            }

            edtContent.setText(shareArray.getString(R.styleable.ShareAttrs_contentTxt));
            edtContent.setHint(shareArray.getString(R.styleable.ShareAttrs_contentHint));
            edtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, shareArray.getDimension(R.styleable.ShareAttrs_contentSize, ScreenUtil.sp2px(getContext(), 15)));
            edtContent.setTextColor(shareArray.getColor(R.styleable.ShareAttrs_contentColor, Color.BLACK));
            // isPasswordContent selects a masked text input type; otherwise the input is plain
            // text.
            if (parentArray.getBoolean(R.styleable.TitleEditText_isPasswordContent, false)) {
                edtContent.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                edtContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            //是否显示眼睛图标
            showEye = parentArray.getBoolean(R.styleable.TitleEditText_showEye, false);
            if (showEye) {
                btnRightEye.setVisibility(View.VISIBLE);
            } else {
                // Without the eye, the clear button is pinned to the parent's right edge and the
                // eye is removed from layout.
                RelativeLayout.LayoutParams rightClearParams = (LayoutParams) btnRightClear.getLayoutParams();
                rightClearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnRightClear.setLayoutParams(rightClearParams);
                btnRightEye.setVisibility(View.GONE);
            }

            //标题靠左、右
            if (shareArray.getInteger(R.styleable.ShareAttrs_titleGravity, 1) == 0) {
                tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            //内容靠左、右
            if (shareArray.getInteger(R.styleable.ShareAttrs_contentGravity, 0) == 0) {
                edtContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                edtContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            bottomBorderColor = shareArray.getColor(R.styleable.ShareAttrs_bottomBorderColor, 0xffcccccc);
            // The highlight color comes from this component's own styleable, unlike the shared
            // divider settings.
            bottomBorderHighlightColor = parentArray.getColor(R.styleable.TitleEditText_bottomBorderHighlightColor, 0xff888888);
            showBottomLine = shareArray.getBoolean(R.styleable.ShareAttrs_showBottomLine, true);
            bottomLinePaddingLeft = shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingLeft, 0);
            bottomLinePaddingRight = shareArray.getDimensionPixelSize(R.styleable.ShareAttrs_bottomLinePaddingRight, 0);

            // Initial text from XML gets the cursor placed after it.
            if (edtContent.getText().length() > 0) {
                setCursorToEnd();
            }

            parentArray.recycle();
            shareArray.recycle();
        }
    }

    /**
     * Needs the layout inflated first; the eye button toggles masking, and the clear button
     * empties and focuses the box.
     */
    private void BindView() {
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        edtContent = (EditText) this.findViewById(R.id.edtContent);
        btnRightEye = (Button) this.findViewById(R.id.btnRightEye);
        btnRightClear = (Button) this.findViewById(R.id.btnRightClear);

        btnRightEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEye();
            }
        });

        btnRightClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearContent();
            }
        });
    }

    /**
     * Replaces the whole input type, so any password variation set from attributes is dropped.
     */
    public void setDecimalKeyboard() {
        edtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Likewise replaces the whole input type, here with the phone class.
     */
    public void setPhoneKeyboard() {
        edtContent.setInputType(InputType.TYPE_CLASS_PHONE);
    }

}
