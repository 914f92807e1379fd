// Stand-in for zzhoujay RichText: renders Markdown through commonmark and Html.fromHtml into a TextView.
// Images are not fetched, so there is no cache and nothing to cancel; the image options are accepted and unused.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class RichText {

    public static void initCacheDir(Context context) {
    }

    public static void clear(Object tag) {
    }

    public static Builder fromMarkdown(String markdown) {
        return new Builder(markdown);
    }

    public static class Builder {
        private final String markdown;

        Builder(String markdown) {
            this.markdown = markdown;
        }

        public Builder bind(Object tag) {
            return this;
        }

        public Builder showBorder(boolean showBorder) {
            return this;
        }

        public Builder scaleType(int scaleType) {
            return this;
        }

        public Builder size(int width, int height) {
            return this;
        }

        public void into(TextView textView) {
            String html = HtmlRenderer.builder().build()
                    .render(Parser.builder().build().parse(markdown == null ? "" : markdown));
            textView.setText(Html.fromHtml(html));
        }
    }
}
