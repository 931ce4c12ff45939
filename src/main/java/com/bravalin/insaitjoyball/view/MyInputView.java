/*
 * Builds a vertical text field from the view_input layout: an EditText, a state icon beside it and
 * a bottom line under it. The three-argument constructor reads colors and icon resources from XML
 * attributes. One of the setXType methods then sets the hint, input type, length filter and a text
 * watcher for number, nickname, account, email or password input. showErrorTip turns the bottom
 * line red, and the attached EditTextChange watcher clears it on the next edit. The state icon
 * toggles password visibility in password mode, and in account and email modes it forwards clicks
 * to an IMyInputViewListener.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalin.insaitjoyball.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInputView extends LinearLayout {

    /**
     * ARGB colors; the hint default keeps the same RGB as the text default with alpha 0x33.
     */
    private static final int DEFAULT_TEXT_COLOR =0xffffffff;
    private static final int DEFAULT_TEXT_HINT_COLOR =0x33ffffff;

    protected EditText mEditText;
    protected View mBottomLineView;
    protected ImageView mStateImgV;

    /**
     * Receives state-icon clicks in account and email modes; while it is null those clicks do
     * nothing.
     */
    protected IMyInputViewListener mIMyInputViewListener;
    //输入类型
    protected byte currentType;
    protected final byte TYPE_NORMAL = 0x00;
    protected final byte TYPE_NUMBER = 0x01 ;
    protected final byte TYPE_EMAIL = 0x02 ;
    protected final byte TYPE_PASSWORD = 0x03 ;
    protected final byte TYPE_NICK_NAME = 0x04 ;
    protected final byte TYPE_ACCOUNT = 0x05 ;

    /**
     * Icon shown while the password is masked and by showEditStateImg; 0 when the attribute is
     * absent.
     */
    protected int mStateImgResId;
    /**
     * Icon shown while the password is displayed as plain text.
     */
    protected int mState2ImgResId;
    /**
     * Bottom-line drawable that showErrorTip(false) restores.
     */
    protected int mBottomLineBgResId;

    /**
     * True while the password is shown as plain text; flipped by each click on the state icon.
     */
    protected boolean isShowPassword;
    /**
     * True while the bottom line shows the error color.
     */
    protected boolean isErrorTip;

    public MyInputView(Context context) {
        this(context,null);
    }

    public MyInputView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public MyInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        // Zero means "not set" in the checks below, so an attribute explicitly given color 0 also
        // ends up with the default.
        int textColor = 0;
        int textHintColor = 0;
        int bottomLineResId = 0;

        // The numeric indexes are positions in the MyInputView styleable array; getColor and
        // getResourceId return the given fallback when an attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyInputView);
        if (typedArray != null ){
            //文本颜色
            textColor = typedArray.getColor(3,DEFAULT_TEXT_COLOR);
            textHintColor = typedArray.getColor(4,
                    DEFAULT_TEXT_HINT_COLOR);

            bottomLineResId = typedArray.getResourceId(0,0);
            mStateImgResId = typedArray.getResourceId(2,0);
            mState2ImgResId = typedArray.getResourceId(1,0);

            typedArray.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the children are added to this vertical LinearLayout, and the
        // returned view is this layout itself.
        View view = inflater.inflate(R.layout.view_input, this, true);
        mEditText = view.findViewById(R.id.edit_input);
        // Removing the EditText's own background leaves mBottomLineView as the only underline.
        mEditText.setBackground(null);

        if (textColor != 0){
            mEditText.setTextColor(textColor);
        }else {
            mEditText.setTextColor(DEFAULT_TEXT_COLOR);
        }

        if (textHintColor != 0){
            mEditText.setHintTextColor(textHintColor);
        }else {
            mEditText.setHintTextColor(DEFAULT_TEXT_HINT_COLOR );
        }

        mStateImgV = view.findViewById(R.id.img_state);
        // Stays hidden until password mode or showEditStateImg makes it visible.
        mStateImgV.setVisibility(View.GONE);

        mBottomLineView = view.findViewById(R.id.view_bottom_line);
        // Without an attribute the bottom line uses the white color resource.
        if (bottomLineResId==0){
            mBottomLineBgResId = R.color.white;
        }else {
            mBottomLineBgResId = bottomLineResId;
        }
        mBottomLineView.setBackgroundResource(mBottomLineBgResId);
    }

    /**
     * Applies colors and the bottom line at runtime with the same zero-means-default rule as the
     * constructor; because mBottomLineBgResId is updated, a later showErrorTip(false) restores the
     * new line.
     */
    public void setInitView(int textColor,int textHintColor,int bottomLineResId){

        mEditText.setBackground(null);

        if (textColor != 0){
            mEditText.setTextColor(textColor);
        }else {
            mEditText.setTextColor(DEFAULT_TEXT_COLOR);
        }

        if (textHintColor != 0){
            mEditText.setHintTextColor(textHintColor);
        }else {
            mEditText.setHintTextColor(DEFAULT_TEXT_HINT_COLOR );
        }

        if (bottomLineResId==0){
            mBottomLineBgResId = R.color.white;
        }else {
            mBottomLineBgResId = bottomLineResId;
        }
        mBottomLineView.setBackgroundResource(mBottomLineBgResId);
    }

    /**
     * Replaces both icons but shows only the first right away, and leaves visibility as it was, so
     * a hidden icon stays hidden.
     */
    public void setStateImgResId(int stateImgResId, int stateImg2ResId) {
        mStateImgResId = stateImgResId;
        mState2ImgResId = stateImg2ResId;

        mStateImgV.setImageResource(stateImgResId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each mode setter adds a new EditTextChange watcher instead of replacing one, so calling
     * setters twice attaches two watchers.
     */
    public void setNumberType(int hintStrId){
        currentType = TYPE_NUMBER;

        mEditText.setHint(hintStrId);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        mEditText.addTextChangedListener(new EditTextChange());

    }

    /**
     * Caps nicknames at 24 units, with each Chinese character counting as two, so 12 Chinese
     * characters fill the field; the state icon is left as it was.
     */
    public void setNickNameType(){
        currentType = TYPE_NICK_NAME;
        mEditText.setHint(R.string.title_name);
        mEditText.setFilters(new InputFilter[]{new
                NameLengthFilter(24)});
        mEditText.addTextChangedListener(new EditTextChange());

    }

    public void setAccountType(int hintStrId){
        currentType = TYPE_ACCOUNT;
        mEditText.setHint(hintStrId);

        //阿拉伯数字
        String numbers = "0123456789";
        //26个小写字母
        String smallLetter = "abcdefghijklmnopqrstuvwxyz";
        // Accepts the 10 digits, the 26 lower-case and 26 upper-case ASCII letters, and @ . _ -;
        // the key listener drops any other typed character.
        String letter = numbers + smallLetter + smallLetter.toUpperCase();
        String allString = letter +"@._-";
        mEditText.setKeyListener(DigitsKeyListener.getInstance(allString));

        // The icon is hidden but still gets a click handler, so a later showEditStateImg turns it
        // into an action reported to the listener.
        hideStateImg();
        mStateImgV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMyInputViewListener != null){
                    mIMyInputViewListener.onClickStateAction();
                }
            }
        });

        mEditText.addTextChangedListener(new EditTextChange());
    }

    public void setEmailType(){
        currentType = TYPE_EMAIL;

        mEditText.setHint(R.string.button_email);
        // Email variation of the text class, so the keyboard is chosen for address entry.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        hideStateImg();
        mStateImgV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMyInputViewListener != null){
                    mIMyInputViewListener.onClickStateAction();
                }
            }
        });

        mEditText.addTextChangedListener(new EditTextChange());

    }

    /**
     * Masks input, caps it at 32 units with Chinese counting as two, and makes the state icon a
     * show/hide toggle that starts in the masked state.
     */
    public void setPasswordType(){
        currentType = TYPE_PASSWORD;

        mEditText.setHint(R.string.password);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.setFilters(new InputFilter[]{new
                NameLengthFilter(32)});

        mEditText.addTextChangedListener(new EditTextChange());

        synchronized (mStateImgV){
            isShowPassword = false;
            mStateImgV.setImageResource(mStateImgResId);
            mStateImgV.setVisibility(View.VISIBLE);
            mStateImgV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon image switches in step with the masking: the first image while
                    // masked, the second while visible.
                    if (isShowPassword){
                        isShowPassword = false;
                        mStateImgV.setImageResource(mStateImgResId);
                        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        //切换后将EditText光标置于末尾
                        mEditText.setSelection(mEditText.length());
                    }else {
                        isShowPassword = true;
                        mStateImgV.setImageResource(mState2ImgResId);
                        //显示为普通文本，不隐藏
                        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        //切换后将EditText光标置于末尾
                        mEditText.setSelection(mEditText.length());

                    }
                }
            });

        }
    }

    /**
     * Moves the cursor after the last character so typing continues at the end; setting text also
     * fires any attached EditTextChange watcher, which clears an active error tip.
     */
    public void setTextValue(String value){
        mEditText.setText(value);
        if (!TextUtils.isEmpty(value)){
            mEditText.setSelection(mEditText.length());
        }
    }

    /**
     * Never returns null; a null Editable yields the empty string.
     */
    public String getTextValue(){
        if (mEditText.getText() == null){
            return "";
        }
        return mEditText.getText().toString();
    }

    /**
     * 限制输入最大长度
     */
    public void setInputMaxLength(int maxLength){
        // Replaces the whole filter array, so this overrides the 24- or 32-unit cap set by
        // setNickNameType or setPasswordType, while keeping the rule that Chinese characters count
        // as two.
        mEditText.setFilters(new InputFilter[]{new
                NameLengthFilter(maxLength)});

    }

    /**
     * Counts as an edit for the watchers, so an active error tip is cleared as well.
     */
    public void clearData(){
        mEditText.setText("");
    }

    public void hideStateImg(){
        mStateImgV.setVisibility(View.GONE);
    }

    /**
     * Always shows the first icon and leaves isShowPassword unchanged, even while a password is
     * displayed as plain text.
     */
    public void showEditStateImg(){
        mStateImgV.setImageResource(mStateImgResId);
        mStateImgV.setVisibility(View.VISIBLE);
    }

    public void setEditTextEnabled(boolean isEnabled){
        mEditText.setEnabled(isEnabled);
    }

    /**
     * Only afterTextChanged acts: once the user edits the text, an error tip shown by
     * showErrorTip(true) is removed.
     */
    private class EditTextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isErrorTip){
                showErrorTip(false);
            }
        }
    }

    private class NameLengthFilter implements InputFilter {
        String regEx = "[\\u4e00-\\u9fa5]";
        int MAX_EN;

        public NameLengthFilter(int maxEn) {
            this.MAX_EN = maxEn;
        }

        /**
         * Returns source unchanged when the result fits, otherwise the longest prefix that fits;
         * an empty prefix rejects the edit.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            //中文字符按两个长度计算
            String destKept = dest.subSequence(0, dstart).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Each count is plain length plus the Chinese count, which gives every Chinese
            // character its second unit: "a中" is 2 + 1 = 3.
            int destCount = destKept.length() + getChineseCount(destKept);
            int sourceCount = source.toString().length() + getChineseCount(source.toString());

            // The kept part of dest and the whole source are counted. With MAX_EN 24,
            // dest at 20 units and source "abcde" at 5, remain is 4 and "abcd" is kept.
            if (destCount + sourceCount > MAX_EN) {
                int remain = MAX_EN - destCount;
                StringBuilder builder = new StringBuilder();
                int index = 0;
                // A Chinese character that meets only 1 remaining unit is skipped and drives
                // remain to -1, ending the loop. Example with 4 units left and source "ab中c": a
                // leaves 3, b leaves 2, 中 fits and leaves 0, and the result is "ab中".
                while (remain > 0) {
                    char c = source.charAt(index);
                    if (isChinest(String.valueOf(c))) {
                        if (remain >= 2) {
                            builder.append(c);
                        }
                        remain = remain - 2;
                    } else {
                        builder.append(c);
                        remain = remain - 1;
                    }
                    index++;
                }
                source = builder.toString();
            }
            return source;
        }

        /**
         * 获取中文字符个数
         */
        private int getChineseCount(String value){
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(value);
            int count = 0;
            // The pattern has no groups, so groupCount() is 0 and the inner loop adds exactly one
            // per match; count is the number of matching characters.
            while (matcher.find()) {
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
        private boolean isChinest(String c){
            return Pattern.matches(regEx,c);
        }
    }

    /**
     * true paints the line red_F66241 and sets isErrorTip so the next edit clears it; false
     * restores mBottomLineBgResId.
     */
    public void showErrorTip(boolean isShowErrorTip){
        this.isErrorTip = isShowErrorTip;
        if (isShowErrorTip){
            mBottomLineView.setBackgroundResource(R.color.red_F66241);
        }else {
            mBottomLineView.setBackgroundResource(mBottomLineBgResId);
        }
    }


    public void setIMyInputViewListener(IMyInputViewListener listener){
        this.mIMyInputViewListener = listener;
    }

    /**
     * Callback for state-icon clicks in account and email modes.
     */
    public interface IMyInputViewListener{
        void onClickStateAction();
    }


}
