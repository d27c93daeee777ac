package com.galvotro.polls.surveys;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galvotro.polls.surveys.interfaces.TagClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the hashtags and web links in a text as coloured clickable spans. A tapped hashtag is
 * reported to the TagClick as "#tag", a tapped link as the link text (without '#'), which is how
 * the clickedTag implementations tell the two apart.
 */
public class TagSelectingTextview {

    private static final Pattern PART = Pattern.compile("#[\\p{L}\\p{N}_]+|(?:https?://|www\\.)[^\\s#]*[^\\s#.,;:!?)]");

    /**
     * hashTagHyperLinkDisabled 1 returns the text without any spans; any other value makes the
     * tags and links clickable. colorHex is the span colour, e.g. "#00A99D".
     */
    public SpannableStringBuilder addClickablePart(String text, final TagClick tagClick,
                                                   int hashTagHyperLinkDisabled, String colorHex) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || hashTagHyperLinkDisabled == 1) {
            return ssb;
        }
        final int color = Color.parseColor(colorHex);
        Matcher matcher = PART.matcher(text);
        while (matcher.find()) {
            final String part = matcher.group();
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (tagClick != null) {
                        tagClick.clickedTag(part);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
