package com.mileza.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 字数统计输入框: after every change it reports the text's length to an OnChineseListener, where
 * a Chinese character may count as several positions (setChineseStations), and tells the listener
 * when the counted length goes past setMaxLength. It never blocks input; the screens check the
 * count again before saving.
 */
public class MyFilterEditText extends EditText {

    private boolean countChinese;
    private int chineseStations = 1;
    private int maxLength = Integer.MAX_VALUE;
    private OnChineseListener onChineseListener;

    public MyFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyListener(s.toString());
            }
        });
    }

    /**
     * @param countChinese true to count each Chinese character as stations positions
     * @param stations     positions taken by one Chinese character, e.g. 2 for a name limit
     *                     counted in single-byte widths
     */
    public void setChineseStations(boolean countChinese, int stations) {
        this.countChinese = countChinese;
        this.chineseStations = stations;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnChineseListener(OnChineseListener listener) {
        this.onChineseListener = listener;
    }

    private void notifyListener(String text) {
        if (onChineseListener == null) {
            return;
        }
        int length = text.length();
        // Positions beyond one per character. With setChineseStations(true, 2) the text "ab中文"
        // has length 4 and 2 extra positions, 6 in all.
        int extra = 0;
        if (countChinese) {
            for (int i = 0; i < length; i++) {
                if (isChinese(text.charAt(i))) {
                    extra += chineseStations - 1;
                }
            }
        }
        onChineseListener.hasChinese(text, extra, length);
        if (extra + length > maxLength) {
            onChineseListener.reachMaxLength(text, extra, length);
        }
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * 输入变化的回调. Both methods get the whole text, the extra positions its Chinese characters
     * take, and its length in characters; extra + length is the counted length.
     */
    public interface OnChineseListener {
        /**
         * Called after every change with the current count.
         */
        public void hasChinese(String s, int extra, int length);

        /**
         * Called after hasChinese when the counted length is over the maximum.
         */
        public void reachMaxLength(String s, int extra, int length);
    }
}
