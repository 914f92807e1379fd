/*
 * Opens RichtextActivity with a TbIndexFun title and a Markdown string. It checks that the header
 * shows the title object's content, and that the Markdown appears as styled text with its markup
 * characters removed. A tap on icon1 must finish the page.
 */
package com.valritro.com.gzedu.Activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.BeanInfo.TbIndexFun;
import com.valritro.com.gzedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class RichtextTest {

    @Test
    public void richTextRendersMarkdownUnderTheTitle() {
        TbIndexFun title = new TbIndexFun();
        // The header shows this content field of the TbIndexFun passed as the "title" extra.
        title.setContent("学习方法");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichtextActivity.class)
                .putExtra("title", title).putExtra("data", "# 计划\n\n每天**早起**读书\n\n- 语文\n- 数学\n");
        RichtextActivity page = Robolectric.buildActivity(RichtextActivity.class, intent).setup().get();
        assertEquals("学习方法", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView content = (TextView) page.findViewById(R.id.tv_headline_content);
        String shown = content.getText().toString();
        assertTrue(shown, shown.contains("计划") && shown.contains("每天早起读书") && shown.contains("语文"));
        // If "**" or "#" were left in the text, the Markdown would have been shown raw rather than
        // rendered.
        assertTrue(shown, !shown.contains("**") && !shown.contains("#"));
        Spanned spanned = (Spanned) content.getText();
        // The bold run is found by its first character. It must carry at least one StyleSpan over
        // its two characters.
        int at = shown.indexOf("早起");
        StyleSpan[] bold = spanned.getSpans(at, at + 2, StyleSpan.class);
        assertTrue(bold.length > 0);

        page.findViewById(R.id.icon1).performClick();
        assertTrue(page.isFinishing());
    }
}
