/*
 * Wraps an EditText and a clear Button, inflated from a layout, into one input. While focused it
 * shows a highlighted underline, and the clear button appears only when there is text. The
 * constructor wires the listeners that keep the button and background in sync, then init applies
 * the XML attributes. editor hands the inner EditText to callers.
 */
package com.telvebex.skzl.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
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
 * 自定义有清除功能的EditText
 */
public class CusClearEditText extends LinearLayout {

	private LinearLayout container;
	private EditText edtInput;
	private Button btnClear;

	public EditText editor() {
		return edtInput;
	}

	/**
	 * This is the only constructor, so instances need an AttributeSet, as when inflated from XML.
	 * The child views are found before any listener or init uses them.
	 */
	public CusClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.cus_clear_edit_text, this);
		container = (LinearLayout) view.findViewById(R.id.container);
		edtInput = (EditText) view.findViewById(R.id.edtInput);
		btnClear = (Button) view.findViewById(R.id.btnClear);

		edtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// INVISIBLE rather than GONE keeps the button's layout space, so the input
					// does not change width as the button appears.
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
				// Visibility here follows only the text length, not focus. A tap on clear lands
				// here with empty text and hides the button.
				btnClear.setVisibility(edtInput.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});

		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtInput.setText(StringUtil.emptyString());
			}
		});

		init(attrs);
	}

	public void init(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CusAttr);

		// CusAttr indices: 0 text size, 1 text color, 2 hint, 3 input type
		int inputType = ta.getInteger(3, InputType.TYPE_CLASS_TEXT);
		edtInput.setInputType(inputType);

		int textColor = ta.getColor(1, Color.BLACK);
		edtInput.setTextColor(textColor);

		// -1 marks the size as absent, and setTextSize(15) then uses scaled pixels. getDimension
		// already returns pixels, e.g. 16sp at density scale 2 arrives as 32 and is applied as 32
		// px.
		float textSize = ta.getDimension(0, -1);
		if (textSize == -1) {
			edtInput.setTextSize(15);
		} else {
			edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		String hint = ta.getString(2);
		edtInput.setHint(hint);

		// Nothing may be read from the TypedArray after this.
		ta.recycle();
	}

	public void setCursorToEnd() {
		Editable etext = edtInput.getText();
		Selection.setSelection(etext, etext.length());
	}
	
}
