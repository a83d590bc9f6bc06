/*
 * A titled text field with an underline background and a clear button, with the same behaviour as
 * the variant that adds a second button. The constructor inflates the layout, finds the three
 * inner views and wires the listeners: focus switches the underline and moves the cursor to the
 * end, edits show the clear button only while there is text, and a click empties the field. Last,
 * init applies XML attributes.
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
import android.widget.TextView;

import com.telvebex.skzl.R;

public class CusClearInputLayout extends LinearLayout{
    private LinearLayout cusClearInputLayouter;
    private TextView cusClearInputTitle;
    private EditText cusClearInputEditor;
    private Button   cusClearInputClear;
    
	public EditText getEditor(){
		return cusClearInputEditor;
	}
	
	public CusClearInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the parent attaches the inflated layout, so the lookups below find its
		// children.
		View root = inflater.inflate(R.layout.cus_clear_input, this);
		
		cusClearInputLayouter = (LinearLayout)root.findViewById(R.id.cusClearInputLayouter); 
		cusClearInputTitle = (TextView)root.findViewById(R.id.cusClearInputTitle); 
		cusClearInputEditor = (EditText)root.findViewById(R.id.cusClearInputEditor); 
		cusClearInputClear = (Button)root.findViewById(R.id.cusClearInputClear);
		
		//编辑框总控
		cusClearInputEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus shows the clear button only when text exists. Blur always hides it, even
				// with text present.
				if(hasFocus){
					cusClearInputClear.setVisibility(cusClearInputEditor.getText().toString().length()>0?Button.VISIBLE:Button.INVISIBLE);
					cusClearInputLayouter.setBackgroundResource(R.drawable.bg_underline_hl);
				}else{
					cusClearInputClear.setVisibility(Button.INVISIBLE);
					cusClearInputLayouter.setBackgroundResource(R.drawable.bg_underline_nor);
				}
				// The cursor is placed after the last character whether focus was gained or lost.
				Editable editable = cusClearInputEditor.getText();
		        Selection.setSelection(editable, editable.length());
			}
		});

		//编辑框文本变化
		cusClearInputEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including text set from code. An empty field hides the
				// button and any text shows it.
				cusClearInputClear.setVisibility(cusClearInputEditor.getText().toString().length()>0?Button.VISIBLE:Button.INVISIBLE);				
			}
		});
		
		//清除按钮
		cusClearInputClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text triggers the watcher above, which hides the button.
				cusClearInputEditor.setText("");
			}
		});
		
		// Must follow the view lookups, since init writes to those views.
		init(attrs);
	}
	
	public void init(AttributeSet attrs) {
		// Reads attribute indexes 2, 1, 0, 6 and 5 of CusCommon. Input type defaults to plain text
		// and color defaults to black.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.CusCommon);
		
		cusClearInputEditor.setInputType(ta.getInteger(2, InputType.TYPE_CLASS_TEXT));
		
		//color
		int tColor = ta.getColor(1, Color.BLACK);
		cusClearInputTitle.setTextColor(tColor);
		cusClearInputEditor.setTextColor(tColor);

		//size
		float tFontSize = ta.getDimension(0, -1);
		if(tFontSize==-1){
			cusClearInputTitle.setTextSize(15);
			cusClearInputEditor.setTextSize(15);
		}else{
			cusClearInputTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tFontSize);
			cusClearInputEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, tFontSize);
		}
		
		//content
		cusClearInputTitle.setText(ta.getString(6));
		cusClearInputEditor.setHint(ta.getString(5));
		
		// Hands the TypedArray back once it has been read.
		ta.recycle();
	}
	
}
