/*
 * Shows a title bar with a back button, a title and an optional right button. The back button
 * finishes the hosting Activity by default. init styles the title, the colours and the right
 * button from CusCommon. The getters expose both buttons so callers can attach their own
 * listeners, and a listener set on the back button replaces the default.
 */
package com.telvebex.skzl.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvebex.skzl.R;

/**
 * 自定义标题栏
 */
public class CusTitleBarLayout extends LinearLayout {

	private TextView cusTitleBarTitle;
	private Button cusTitleBarNavBack;
	private Button cusTitleBarRightBtn;
	private LinearLayout container;
	private View bottomLine;

	public CusTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.cus_title_bar, this);
		cusTitleBarTitle = (TextView) view.findViewById(R.id.cusTitleBarTitle);
		cusTitleBarNavBack = (Button) view.findViewById(R.id.cusTitleBarNavBack);
		cusTitleBarRightBtn = (Button) view.findViewById(R.id.cusTitleBarRightBtn);
		container = (LinearLayout) view.findViewById(R.id.container);
		bottomLine = view.findViewById(R.id.bottomLine);

		// This requires the view's context to be an Activity, since it is cast before finish.
		cusTitleBarNavBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

		init(attrs);
	}

	public void init(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CusCommon);

		// CusCommon indices: 11 right button flag, 12 background, 13 divider, 14 right button text, 15 title
		String titleBarTitle = ta.getString(15);
		cusTitleBarTitle.setText(titleBarTitle);

		// These defaults apply when the XML gives no background or divider colour.
		int titleBarBgColor = ta.getColor(12, 0xFF262A3B);
		container.setBackgroundColor(titleBarBgColor);
		
		int dividerColor = ta.getColor(13, 0xFF202641);
		bottomLine.setBackgroundColor(dividerColor);

		boolean showRightBtn = ta.getBoolean(11, false);
		// INVISIBLE keeps the right button's layout space when hidden.
		if (showRightBtn) {
			cusTitleBarRightBtn.setVisibility(View.VISIBLE);
		} else {
			cusTitleBarRightBtn.setVisibility(View.INVISIBLE);
		}

		// The text is set even while the button is hidden, so making it visible later shows the
		// XML text.
		String navRightBtnText = ta.getString(14);
		cusTitleBarRightBtn.setText(navRightBtnText);

		ta.recycle();
	}

	public void setTitle(String title) {
		cusTitleBarTitle.setText(title);
	}

	public Button getNavButton() {
		return cusTitleBarNavBack;
	}

	public Button getNavRightButton() {
		return cusTitleBarRightBtn;
	}

}
