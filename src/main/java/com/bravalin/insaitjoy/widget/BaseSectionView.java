/*
 * Builds a vertical labelled field from an inflated layout holding a title, an editable value, a
 * read-only value and a bottom line. Layout attributes set the texts, colors and mode. mIsEditType
 * picks which value view is visible, and setTextValue and getTextValue use that same view, so the
 * hidden one is neither written nor read. toNickNameType adds a length limit that counts CJK
 * characters as two units.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseSectionView extends LinearLayout {

    /**
     * Input filter that caps text at MAX_EN units. Each character in the CJK unified ideograph
     * range costs two units and any other character costs one. Oversize input is cut down rather
     * than rejected whole.
     */
    private class NameLengthFilter implements InputFilter {
        /**
         * 字节长度
         */
        int MAX_EN;
        /**
         * 中文字符匹配
         */
        String regEx = "[\\u4e00-\\u9fa5]";

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The whole current text is costed, including any span the edit replaces.
            int destCount = dest.toString().length()
                    + getChineseCount(dest.toString());
            int sourceCount = source.toString().length()
                    + getChineseCount(source.toString());
            if (destCount + sourceCount > MAX_EN) {
                // Example: MAX_EN 24, existing cost 20, inserted 中a中 costing 5. keep is 4; 中 fits
                // (keep 2), a fits (keep 1), and the last 中 is dropped, so 中a is inserted. If the
                // existing text already costs MAX_EN or more, keep is not positive and an empty
                // string is returned, blocking the insert.
                int keep = MAX_EN - destCount;
                StringBuilder sb = new StringBuilder();
                int index = 0;
                while (keep > 0) {
                    // Reads from index 0 of source. The loop ends before source runs out because
                    // keep starts below the inserted text's cost.
                    char temp = source.charAt(index++);
                    boolean ischinese = isChinest(String.valueOf(temp));
                    if (ischinese) {
                        // A two-unit character that does not fit is skipped, but keep still drops,
                        // which ends the loop.
                        if (keep >= 2) {
                            sb.append(temp);
                        }
                        keep = keep - 2;
                    } else {
                        sb.append(temp);
                        keep--;
                    }
                }
                source = sb.toString();
            }
            return source;
        }

        private boolean isChinest(String str) {
            return Pattern.matches(regEx, str);
        }

        private int getChineseCount(String str) {
            int count = 0;
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                // The pattern has no groups, so groupCount() is 0 and this adds one per match; the
                // result is the count of CJK characters.
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
    }

    @ViewInject(R.id.tv_input_title)
    protected TextView mTitleTv;

    @ViewInject(R.id.edit_input_value)
    protected EditText mInputValueEdit;

    @ViewInject(R.id.tv_input_value)
    protected TextView mInputValueTv;

    @ViewInject(R.id.view_bottom_line)
    protected View mBottomLineView;

    protected int mInputColor;
    protected int mInputHintColor;
    protected boolean mIsEditType;

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    private static final int DEFAULT_TEXT_HINT_COLOR = Color.parseColor("#999999");

    public BaseSectionView(Context context) {
        this(context,null);
    }

    public BaseSectionView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public BaseSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int titleResId = 0;
        int inputHintResId = 0;
        boolean isHideBottomLine = false;
        int titleColor = DEFAULT_TEXT_HINT_COLOR;
        mInputColor = DEFAULT_TEXT_COLOR;
        mInputHintColor = DEFAULT_TEXT_HINT_COLOR;
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, com.bravalin.insaitjoyball.R.styleable.SectionInput);
        if (typedAttrs != null) {
            titleResId = typedAttrs.getResourceId(com.bravalin.insaitjoyball.R.styleable.SectionInput_sec_title, -1);
            titleColor = typedAttrs.getColor(com.bravalin.insaitjoyball.R.styleable.SectionInput_sec_title_color, DEFAULT_TEXT_COLOR);
            mInputColor = typedAttrs.getColor(com.bravalin.insaitjoyball.R.styleable.SectionInput_sec_input_color, DEFAULT_TEXT_COLOR);
            inputHintResId = typedAttrs.getResourceId(com.bravalin.insaitjoyball.R.styleable.SectionInput_sec_input_hint, -1);
            mInputHintColor = typedAttrs.getColor(com.bravalin.insaitjoyball.R.styleable.SectionInput_sec_input_hint_color, DEFAULT_TEXT_HINT_COLOR);
            isHideBottomLine = typedAttrs.getBoolean(com.bravalin.insaitjoyball.R.styleable.SectionInput_sec_isHideBottomLine, false);
            mIsEditType = typedAttrs.getBoolean(com.bravalin.insaitjoyball.R.styleable.SectionInput_isEditType, true);
            typedAttrs.recycle();
        }
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.shin_view_section_edit_layout, this, true);
        // Inflating with attachToRoot returns this view, so the @ViewInject fields are bound here.
        // All field uses below depend on this call.
        x.view().inject(inflate);

        // -1 is the fallback passed to getResourceId, meaning the attribute is absent, so the
        // layout's own text stays.
        if (titleResId != -1) {
            mTitleTv.setText(titleResId);
        }
        mTitleTv.setTextColor(titleColor);

        if (inputHintResId != -1) {
            mInputValueEdit.setHint(inputHintResId);
            mInputValueTv.setHint(inputHintResId);
        }
        mInputValueEdit.setTextColor(mInputColor);
        mInputValueEdit.setHintTextColor(mInputHintColor);
        mInputValueTv.setTextColor(mInputColor);
        mInputValueTv.setHintTextColor(mInputHintColor);
        // isEditType defaults to true, so without that attribute the editable field is shown.
        if (mIsEditType) {
            mInputValueEdit.setVisibility(VISIBLE);
            mInputValueTv.setVisibility(GONE);
        } else {
            mInputValueTv.setVisibility(VISIBLE);
            mInputValueEdit.setVisibility(GONE);
        }
        // INVISIBLE rather than GONE keeps the line's space in the layout.
        mBottomLineView.setVisibility(isHideBottomLine ? INVISIBLE : VISIBLE);
    }

    public void setTextValue(String value) {
        if (mIsEditType) {
            mInputValueEdit.setText(value);
        } else {
            mInputValueTv.setText(value);
        }
    }

    public void toNickNameType() {
        // Replaces any filters already on the edit field with a single 24-unit limit; the
        // read-only view is not affected.
        mInputValueEdit.setFilters(new InputFilter[]{new NameLengthFilter(24)});
    }

    public String getTextValue() {
        if (mIsEditType) {
            // Returns an empty string for empty text; otherwise it returns the text with
            // surrounding whitespace trimmed.
            return TextUtils.isEmpty(mInputValueEdit.getText()) ? "" : mInputValueEdit.getText().toString().trim();
        } else {
            return TextUtils.isEmpty(mInputValueTv.getText()) ? "" : mInputValueTv.getText().toString().trim();
        }
    }
}
