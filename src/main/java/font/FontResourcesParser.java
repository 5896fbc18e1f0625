/*
 * Turns a font-family XML resource into one of two results. parse moves to the first start tag and
 * requires it to be font-family, then readFamilies reads the family's attributes. When authority,
 * provider package and query are all present, it builds a provider font request with certificates
 * decoded from Base64 string-array resources. Otherwise it collects one FontFileResult per font
 * child through readFont. skip consumes a whole element by counting tag depth, and a family with
 * no font children yields null.
 */
package font;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.core.provider.FontRequest;
import androidx.core.R;

public class FontResourcesParser {

    /**
     * Marker type that lets parse return either result; callers tell the two apart by their class.
     */
    public interface FontFamilyResult {

    }


    public static final class ProviderFontResult implements FontFamilyResult {
        public final FontRequest request;
        public final int fontStyle;
        public final int timeoutMs;
        public final String variationSettings;

        public ProviderFontResult(@NonNull FontRequest request, int fontStyle, int timeoutMs,
                                  @Nullable String variationSettings) {
            this.request = request;
            this.fontStyle = fontStyle;
            this.timeoutMs = timeoutMs;
            this.variationSettings = variationSettings;
        }
    }

    /**
     * Result object for font files defined in xml.
     */
    public static final class FontFamilyFilesResult implements FontFamilyResult {
        public final FontFileResult[] files;

        public FontFamilyFilesResult(@NonNull FontFileResult[] files) {
            this.files = files;
        }
    }

    /**
     * Result object for a single font file defined in xml.
     */
    public static final class FontFileResult {
        public final String fileName;
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        public int resourceId;

        public FontFileResult(String fileName, int weight, boolean italic,
                              String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }
    }


    /**
     * Parse a xml file into the result object.
     *
     * @param parser    parse target xml file
     * @param resources resource for loading font file
     * @return the parsed font family, or null if none was found.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Nullable
    public static FontFamilyResult parse(@NonNull XmlPullParser parser, @NonNull Resources resources)
            throws XmlPullParserException, IOException {
        // Passes over any text before the root element and stops early at end of document.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // Throws XmlPullParserException when the root element is not font-family.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamilies(parser, resources);
        } else {
            skip(parser);
        }
        return null;
    }

    private static @Nullable
    FontFamilyResult readFamilies(@NonNull XmlPullParser parser,
                                  @NonNull Resources resources) throws XmlPullParserException, IOException {
        // Attributes are read by position in the FontFamily styleable. Unset values fall back to
        // null strings, certificate id 0 (no certificates), 1 and 500.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamily);
        String authority = array.getString(0);
        String providerPackage = array.getString(4);
        String query = array.getString(5);
        int certsId = array.getResourceId(1, 0);
        int strategy = array.getInteger(2, 1);
        int fonstStyle = array.getInteger(3, 500);
        String variationSettings = array.getString(6);
        array.recycle();
        // All three must be set; a family with only some of them is read as a list of font files.
        if (authority != null && providerPackage != null && query != null) {
            // Provider families ignore their children, which are consumed up to the family's end
            // tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            List<List<byte[]>> certs = getCertificates(resources, certsId);
            return new ProviderFontResult(new FontRequest(authority, providerPackage, query, certs),
                    strategy, fonstStyle, variationSettings);
        }
        List<FontFileResult> filesList = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("font")) {
                filesList.add(readFont(parser, resources));
            } else {
                // Unknown child elements are consumed whole so the loop resumes after them.
                skip(parser);
            }
        }
        // An empty file list gives null, the same result as when no family is found.
        if (filesList.isEmpty()) {
            // Nothing to read.
            return null;
        }
        return new FontFamilyFilesResult(
                filesList.toArray(new FontFileResult[filesList.size()]));
    }

    /**
     * Reads certificate sets from an array resource whose first entry decides its shape. If that
     * entry is a reference, each entry names a string array and each nonzero one becomes one inner
     * list, so references [A, B] give two lists. Otherwise the resource itself is one string array
     * and gives a single list. An id of 0 or an empty array gives an empty list.
     */
    public static List<List<byte[]>> getCertificates(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }

        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }

            List<List<byte[]>> result = new ArrayList<>();
            if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] array = resources.getStringArray(certId);
                        result.add(decodeBase64Array(array));
                    }
                }
            } else {
                String[] array = resources.getStringArray(certsId);
                result.add(decodeBase64Array(array));
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Order is kept, and Base64.decode throws IllegalArgumentException on malformed input.
     */
    public static List<byte[]> decodeBase64Array(String[] certs) {
        List<byte[]> byteArray = new ArrayList<>();
        for (String cert : certs) {
            byteArray.add(Base64.decode(cert, Base64.DEFAULT));
        }
        return byteArray;
    }

    /**
     * Must be called while the parser is on a start tag. Each start tag raises the depth and each
     * end tag lowers it, while text leaves it unchanged. For <a><b/></a>, starting on <a>, the
     * depth goes 2, 1, 0 and the parser stops on </a>.
     */
    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private static FontFileResult readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);
        // Each value is read from the first index when it is set, otherwise from the second one.
        int weightAttr = array.hasValue(8) ? 8 : 1;
        // Falls back to 400 when neither index is set.
        int weight = array.getInt(weightAttr, 400);
        int styleAttr = array.hasValue(6) ? 6 : 2;
        // Only a style value of exactly 1 means italic; any other value, including the default 0,
        // means upright.
        boolean isItalic = 1 == array.getInt(styleAttr, 0);
        int ttcIndexAttr = array.hasValue(9) ? 9 : 3;
        int variationSettingsAttr = array.hasValue(7) ? 7 : 4;
        String variationSettings = array.getString(variationSettingsAttr);
        int ttcIndex = array.getInt(ttcIndexAttr, 0);
        int resourceAttr = array.hasValue(5) ? 5 : 0;
        // The same index supplies both the resource id, which is 0 when the value is not a
        // reference, and the file name string.
        int resourceId = array.getResourceId(resourceAttr, 0);
        String filename = array.getString(resourceAttr);
        array.recycle();
        // Any children of the font element are consumed so the caller's loop resumes after its end
        // tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFileResult(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }
}
