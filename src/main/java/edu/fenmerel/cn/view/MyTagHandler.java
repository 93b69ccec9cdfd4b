/*
 * Html.TagHandler that styles text wrapped in myfont tags. On an opening tag it records the
 * current output length and the tag's attributes, which it reads by reflection from the parser. On
 * the closing tag it pops the innermost record and sets color, background, size and typeface spans
 * over the text in between. Values in style take precedence over the plain color and size
 * attributes, and a value that cannot be parsed adds no span. The open-tag stack is instance state
 * that every handleTag call reads and changes.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Html.fromHtml tag handler for the "myfont" tag (the callers rename "font" to "myfont" so it
 * comes here): applies its color, size, face and style (color, font-size, background-color).
 * Nested tags are matched by a stack.
 */
public class MyTagHandler implements Html.TagHandler {
    /**
     * Compared ignoring case, so MYFONT and MyFont match too.
     */
    private static final String TAG_FONT = "myfont";

    /**
     * HTML font sizes 1 to 7 as sp.
     */
    private static final int[] HTML_SIZES = {10, 13, 16, 18, 24, 32, 48};

    private final Context mContext;

    /**
     * The open tags: where each starts in the output and its attributes.
     */
    private final Deque<OpenTag> mOpenTags = new ArrayDeque<>();

    /**
     * One entry per opened myfont tag; start is an index into the output Editable.
     */
    private static class OpenTag {
        int start;
        Map<String, String> attributes;
    }

    public MyTagHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Any other tag Html passes here is left without spans.
        if (!TAG_FONT.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            OpenTag openTag = new OpenTag();
            openTag.start = output.length();
            openTag.attributes = readAttributes(xmlReader);
            mOpenTags.push(openTag);
        } else if (!mOpenTags.isEmpty()) {
            OpenTag openTag = mOpenTags.pop();
            applySpans(output, openTag.start, output.length(), openTag.attributes);
        }
    }

    private void applySpans(Editable output, int start, int end, Map<String, String> attributes) {
        // A tag that wraps no text gets no spans.
        if (start >= end) {
            return;
        }
        Map<String, String> style = parseStyle(attributes.get("style"));
        // A color inside style wins over the color attribute; background-color is read only from
        // style.
        Integer color = parseColor(style.containsKey("color") ? style.get("color") : attributes.get("color"));
        if (color != null) {
            output.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Integer background = parseColor(style.get("background-color"));
        if (background != null) {
            output.setSpan(new BackgroundColorSpan(background), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // font-size from style is read as CSS; otherwise the size attribute is read with HTML size
        // rules. A missing or non-positive result adds no span.
        Integer size = style.containsKey("font-size") ? parseCssSize(style.get("font-size")) : parseFontSize(attributes.get("size"));
        if (size != null && size > 0) {
            // AbsoluteSizeSpan with a single argument takes pixels, which is why both parsers
            // convert through sp.
            output.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String face = attributes.get("face");
        if (!TextUtils.isEmpty(face)) {
            // Only the first family of a comma-separated list is used, since TypefaceSpan takes
            // one family name.
            output.setSpan(new TypefaceSpan(face.split(",")[0].trim()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The size attribute: 1 to 7 are the HTML sizes, a larger number or "14px" is taken as sp.
     */
    private Integer parseFontSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        try {
            float size = Float.parseFloat(v.replace("px", "").replace("sp", "").trim());
            // A bare number from 1 to 7 indexes HTML_SIZES, so size 3 reads HTML_SIZES[2]. A px
            // value, or a number outside 1..7, is used as sp directly. A fraction is truncated, so
            // 2.5 reads index 1.
            if (!v.endsWith("px") && size >= 1 && size <= 7) {
                size = HTML_SIZES[(int) size - 1];
            }
            return sp(size);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A CSS font-size ("14px", "14pt", "1.2em", "14") in pixels; px and plain numbers count as sp.
     */
    private Integer parseCssSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        try {
            if (v.endsWith("px")) {
                return sp(Float.parseFloat(v.substring(0, v.length() - 2).trim()));
            } else if (v.endsWith("pt")) {
                // A point is 4/3 of a CSS pixel, so 12pt becomes 16 before the sp conversion.
                return sp(Float.parseFloat(v.substring(0, v.length() - 2).trim()) * 4f / 3f);
            } else if (v.endsWith("em") || v.endsWith("rem")) {
                // em and rem both use a base of 16, so 1.2em becomes 19.2. The rem replace runs
                // first; otherwise "1.2rem" would leave "1.2r", which fails to parse.
                return sp(Float.parseFloat(v.replace("rem", "").replace("em", "").trim()) * 16f);
            }
            return sp(Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private int sp(float value) {
        // Scales by the display's density and font scale, then rounds to whole pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * "#RGB", "#RRGGBB", "#AARRGGBB", "rgb(r, g, b)" or a colour name; null when unreadable.
     */
    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        try {
            if (v.startsWith("rgb")) {
                // Takes the text between the first ( and ), so rgba(...) gives its first three
                // numbers and drops the alpha. A missing bracket or part throws, and the catch
                // turns that into null.
                String[] parts = v.substring(v.indexOf('(') + 1, v.indexOf(')')).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            if (v.startsWith("#") && v.length() == 4) {
                // The three-digit shorthand doubles each digit, so #f0a becomes #ff00aa, a form
                // Color.parseColor accepts.
                v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
            }
            // Color.parseColor throws IllegalArgumentException for an unknown name or length, and
            // the catch below turns that into null.
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * "color: #f00; font-size: 14px" as a map of lower-case names to values.
     */
    private static Map<String, String> parseStyle(String style) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(style)) {
            return map;
        }
        // Declarations without a colon, or with nothing before it, are dropped; a repeated name
        // keeps its last value.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                // Only names are lower-cased; values keep their case.
                map.put(declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT), declaration.substring(colon + 1).trim());
            }
        }
        return map;
    }

    /**
     * The attributes of the element being opened. Html gives a TagHandler no attributes, so they
     * are read from the TagSoup parser behind it (theNewElement.theAtts: data holds uri, local
     * name, qualified name, type and value for each attribute). Empty when that fails.
     */
    private static Map<String, String> readAttributes(XMLReader xmlReader) {
        Map<String, String> attributes = new HashMap<>();
        try {
            Object element = field(xmlReader, "theNewElement");
            if (element == null) {
                return attributes;
            }
            Object atts = field(element, "theAtts");
            String[] data = (String[]) field(atts, "data");
            // length counts attributes, not array slots; each attribute takes five slots of data.
            int length = (Integer) field(atts, "length");
            for (int i = 0; i < length; i++) {
                String name = data[i * 5 + 1];
                if (name != null) {
                    // A later attribute with the same lower-cased name replaces an earlier one.
                    attributes.put(name.toLowerCase(Locale.ROOT), data[i * 5 + 4]);
                }
            }
        } catch (Exception e) {
            // an unknown parser: the tag keeps no attributes
        }
        return attributes;
    }

    /**
     * Looks the field up on the object's class, then on each superclass in turn, so inherited
     * fields are found too. It opens private access before reading and throws NoSuchFieldException
     * when no class in the chain declares the name.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
