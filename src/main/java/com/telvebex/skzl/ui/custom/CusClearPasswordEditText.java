/*
 * Builds the same clearable input as the plain variant, plus a toggle button that switches the
 * field between masked and readable text. showPwd holds the toggle state and starts false, so the
 * first tap reveals the text. Each tap swaps the eye icon and the transformation method together,
 * then restores the caret. Unlike the plain variant, init reads no input type attribute, so
 * masking at start comes from the layout.
 */
package com.telvebex.skzl.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;

/**
 * 自定义带清除功能的密码输入框
 */
public class CusClearPasswordEditText extends LinearLayout {

    private LinearLayout container;
    private EditText edtInput;
    private Button btnClear;
    private Button btnShowPwd;
    /**
     * false means masked. Only the toggle listener changes it, and nothing syncs it with a
     * transformation method set elsewhere.
     */
    private boolean showPwd;

    public EditText editor() {
        return edtInput;
    }

    public CusClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cus_clear_password_edit_text, this);
        container = (LinearLayout) view.findViewById(R.id.container);
        edtInput = (EditText) view.findViewById(R.id.edtInput);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnShowPwd = (Button) view.findViewById(R.id.btnShowPwd);

        edtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus the clear button appears only if text is already there. INVISIBLE
                    // keeps its space so the field width stays fixed.
                    btnClear.setVisibility(edtInput.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    container.setBackgroundResource(R.drawable.bg_underline_hl);
                } else {
                    btnClear.setVisibility(View.INVISIBLE);
                    container.setBackgroundResource(R.drawable.bg_underline_nor);
                }
            }
        });

        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows the text length whether or not the field has focus.
                btnClear.setVisibility(edtInput.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which then hides the clear button.
                edtInput.setText(StringUtil.emptyString());
            }
        });

        btnShowPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the branch, so the branch shows the new state: false turns
                // true, which sets eye_open and readable text.
                showPwd = !showPwd;
                if (showPwd) {
                    btnShowPwd.setBackgroundResource(R.drawable.eye_open);
                    // HideReturnsTransformationMethod shows the typed characters as they are.
                    edtInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    btnShowPwd.setBackgroundResource(R.drawable.eye_close);
                    edtInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation change the caret is set after the last character, so
                // typing goes on at the end.
                Editable etext = edtInput.getText();
                Selection.setSelection(etext, etext.length());
            }
        });

        init(attrs);
    }

    public void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CusAttr);

        // CusAttr indices: 0 text size, 1 text color, 2 hint
        int textColor = ta.getColor(1, Color.BLACK);
        edtInput.setTextColor(textColor);

        // The same -1 sentinel as the plain input: 15 in scaled pixels when absent, otherwise the
        // pixel value from getDimension.
        float textSize = ta.getDimension(0, -1);
        if (textSize == -1) {
            edtInput.setTextSize(15);
        } else {
            edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        String hint = ta.getString(2);
        edtInput.setHint(hint);

        // The TypedArray must not be used after recycle.
        ta.recycle();
    }

    /**
     * Callers use this after putting text in from code, so the caret lands past the last
     * character.
     */
    public void setCursorToEnd() {
        Editable etext = edtInput.getText();
        Selection.setSelection(etext, etext.length());
    }

}
