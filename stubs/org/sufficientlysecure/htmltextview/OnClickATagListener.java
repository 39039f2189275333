/*
 * Stand-in for org.sufficientlysecure:html-textview, which no registry here serves: the listener
 * that HtmlTextView calls when a link in its text is tapped.
 */
package org.sufficientlysecure.htmltextview;

import android.view.View;

public interface OnClickATagListener {
    void onClick(View widget, String href);
}
