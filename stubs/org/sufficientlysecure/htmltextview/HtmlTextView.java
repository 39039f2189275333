/*
 * Stand-in for org.sufficientlysecure:html-textview, which no registry here serves: a TextView
 * that shows HTML and hands tapped links to its OnClickATagListener.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class HtmlTextView extends AppCompatTextView {
    private OnClickATagListener onClickATagListener;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickATagListener(OnClickATagListener onClickATagListener) {
        this.onClickATagListener = onClickATagListener;
    }

    /**
     * Shows the HTML, with its img tags drawn by imageGetter.
     */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // No tag handler is passed, so tags that Html.fromHtml does not know are dropped in this
        // stub, unlike the library, which supplies its own handler for more tags.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ATagSpan(link.getURL()), text.getSpanStart(link), text.getSpanEnd(link), text.getSpanFlags(link));
            text.removeSpan(link);
        }
        setText(text);
    }

    private class ATagSpan extends URLSpan {
        ATagSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            if (onClickATagListener != null) {
                onClickATagListener.onClick(widget, getURL());
            } else {
                super.onClick(widget);
            }
        }
    }
}
