/*
 * Shows one settings row with a title, content text, a right arrow and a bottom divider, inflated
 * from a layout. init reads the shared CusCommon attributes once at construction. The public
 * setters change the title, content and divider later, while the arrow is set only from XML.
 */
package com.telvebex.skzl.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvebex.skzl.R;

/**
 * 设置列表项
 */
public class CusSettingItem extends RelativeLayout {

    private RelativeLayout container;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView imgArrow;
    private View bottomLine;

    public CusSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cus_setting_item, this);
        container = (RelativeLayout) view.findViewById(R.id.container);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        bottomLine = view.findViewById(R.id.bottomLine);
        // init runs last, after every child view has been found.
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CusCommon);
        // CusCommon indices: 3 hide arrow, 4 hide bottom line, 7 content, 8 title
        boolean hideArrow = ta.getBoolean(3, false);
        if (hideArrow) {
            imgArrow.setVisibility(View.GONE);
        } else {
            imgArrow.setVisibility(View.VISIBLE);
        }
        boolean hideBottomLine = ta.getBoolean(4, false);
        if (hideBottomLine) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        // getString gives null for a missing attribute, and a TextView shows null as empty text.
        String title = ta.getString(8);
        tvTitle.setText(title);
        String content = ta.getString(7);
        tvContent.setText(content);
        ta.recycle();
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setTitle(int stringId) {
        tvTitle.setText(stringId);
    }

    public void setContent(int stringId) {
        tvContent.setText(stringId);
    }

    /**
     * Overloads the resource-id version for text built at runtime.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Returns what is shown now, from XML or a setter; it is empty when neither set anything.
     */
    public String getContent() {
        return tvContent.getText().toString();
    }

    public void showBottomLine() {
        bottomLine.setVisibility(View.VISIBLE);
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(View.GONE);
    }

}
