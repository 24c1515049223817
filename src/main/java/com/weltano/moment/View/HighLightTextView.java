/*
 * Turns URLs, @mentions and #topics# into clickable coloured spans whenever text is set. setText
 * runs the three patterns in order, mark attaches a LinkSpan to each new match, and each span
 * reports its kind and matched word to the listener held by the view.
 */
package com.weltano.moment.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 高亮文字中的网址、@某人 和 #话题#，点击时回调 OnLinkClickListener
 */
public class HighLightTextView extends AppCompatTextView {

    public interface OnLinkClickListener {
        void onUrlClick(String url);

        void onAtClick(String at);

        void onTopicClick(String topic);
    }

    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * A mention runs until whitespace, another @ or #, or an ASCII or full-width colon or comma.
     */
    private static final Pattern AT = Pattern.compile("@[^\\s@#:：,，]+");
    /**
     * A topic needs text with no whitespace between two # marks; "#a b#" does not match.
     */
    private static final Pattern TOPIC = Pattern.compile("#[^#\\s]+#");
    private static final int LINK_COLOR = Color.parseColor("#3F7FE8");

    private OnLinkClickListener mListener;

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mListener = listener;
        // 重新高亮当前文字
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString span = new SpannableString(text.toString());
        // The non-short-circuit | makes all three patterns run. URL goes first, so @ or #
        // characters inside a link are claimed before the mention and topic passes.
        boolean any = mark(span, URL, 0) | mark(span, AT, 1) | mark(span, TOPIC, 2);
        if (any) {
            // LinkMovementMethod is needed for ClickableSpan clicks to fire.
            setMovementMethod(LinkMovementMethod.getInstance());
            super.setText(span, BufferType.SPANNABLE);
        } else {
            // With no matches, the original text and buffer type are kept as passed in.
            super.setText(text, type);
        }
    }

    private boolean mark(SpannableString span, Pattern pattern, final int kind) {
        boolean any = false;
        Matcher m = pattern.matcher(span);
        while (m.find()) {
            if (span.getSpans(m.start(), m.end(), LinkSpan.class).length > 0) {
                continue;
            }
            String word = m.group();
            span.setSpan(new LinkSpan(kind, word), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            any = true;
        }
        return any;
    }

    private class LinkSpan extends ClickableSpan {
        private final int kind;
        private final String word;

        LinkSpan(int kind, String word) {
            this.kind = kind;
            this.word = word;
        }

        @Override
        public void onClick(View widget) {
            if (mListener == null) {
                return;
            }
            if (kind == 0) {
                mListener.onUrlClick(word.startsWith("www.") ? "http://" + word : word);
            } else if (kind == 1) {
                mListener.onAtClick(word.substring(1));
            } else {
                // Both # marks are dropped, so "#news#" reports "news".
                mListener.onTopicClick(word.substring(1, word.length() - 1));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the link colour without the default underline.
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
