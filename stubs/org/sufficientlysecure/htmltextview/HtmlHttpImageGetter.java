/*
 * Stand-in for org.sufficientlysecure:html-textview, which no registry here serves: draws each img
 * of the HTML once it has been fetched over HTTP off the main thread.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    /**
     * baseUrl resolves relative sources and may be null; matchParentWidth scales each picture to
     * the width of the text.
     */
    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final PictureDrawable placeholder = new PictureDrawable();
        final String url = baseUrl == null ? source : URI.create(baseUrl).resolve(source).toString();
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    return bitmap == null ? null : new BitmapDrawable(container.getResources(), bitmap);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Drawable picture) {
                if (picture == null) {
                    return;
                }
                int width = picture.getIntrinsicWidth();
                int height = picture.getIntrinsicHeight();
                // Without matchParentWidth the picture keeps its intrinsic pixel size in this
                // stub, unlike the library, which then scales it by the screen density.
                if (matchParentWidth && container.getWidth() > 0 && width > 0) {
                    height = height * container.getWidth() / width;
                    width = container.getWidth();
                }
                picture.setBounds(0, 0, width, height);
                placeholder.picture = picture;
                placeholder.setBounds(0, 0, width, height);
                // Setting the same text again lays it out with the picture's size.
                container.setText(container.getText());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return placeholder;
    }

    /**
     * Empty until its picture arrives.
     */
    private static class PictureDrawable extends Drawable {
        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
