/*
 * Feeds VastParser a small inline VAST 3.0 document and walks the parsed model down to its linear
 * creative. It checks the impressions, skip offset, duration, click URLs and the single media
 * file. A second test shows parse returning null for empty, non-VAST and truncated input. It also
 * shows parse returning a document that isValid rejects when the media file list is empty.
 */
package com.welsalin.ads.core.internal.creative.vast.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsalin.ads.core.internal.creative.vast.model.Linear;
import com.welsalin.ads.core.internal.creative.vast.model.MediaFile;
import com.welsalin.ads.core.internal.creative.vast.model.VAST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    /**
     * The document holds one Ad with two impressions, one linear creative and one progressive MP4
     * media file of 720x1280; all URLs point at the loopback address.
     */
    private static final String VAST_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine>"
            + "<AdSystem>test</AdSystem>"
            + "<Impression id=\"i1\"><![CDATA[http://127.0.0.1/imp1]]></Impression>"
            + "<Impression><![CDATA[http://127.0.0.1/imp2]]></Impression>"
            + "<Creatives><Creative><Linear skipoffset=\"00:00:05\">"
            + "<Duration>00:00:15</Duration>"
            + "<TrackingEvents><Tracking event=\"start\">http://127.0.0.1/start</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough id=\"c\"><![CDATA[http://127.0.0.1/landing]]></ClickThrough>"
            + "<ClickTracking><![CDATA[http://127.0.0.1/click]]></ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"720\" height=\"1280\">"
            + "<![CDATA[http://127.0.0.1/video.mp4]]></MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void parsesInlineLinearAd() {
        VAST vast = VastParser.parse(VAST_XML);

        assertTrue(vast.isValid());
        assertEquals("3.0", vast.getVersion());
        // Impressions come back in document order as their CDATA text, without the id attribute.
        assertEquals(Arrays.asList("http://127.0.0.1/imp1", "http://127.0.0.1/imp2"),
                vast.getAd().get(0).getInLine().getImpression());
        // Each level of the model is a list or a wrapper, and get(0) picks the only creative and
        // the only linear element here.
        Linear linear = vast.getAd().get(0).getInLine().getCreatives().getCreative().get(0).getLinear().get(0);
        // Skip offset and duration are kept as their raw "hh:mm:ss" strings.
        assertEquals("00:00:05", linear.getSkipoffset());
        assertEquals("00:00:15", linear.getDuration());
        assertEquals("http://127.0.0.1/landing", linear.getVideoClicks().getClickThrough());
        // ClickThrough comes back as a plain string, while ClickTracking is a list of elements
        // that each hold a value.
        assertEquals("http://127.0.0.1/click", linear.getVideoClicks().getClickTracking().get(0).getValue());
        List<MediaFile> files = linear.getMediaFiles().getMediaFile();
        assertEquals(1, files.size());
        assertEquals("http://127.0.0.1/video.mp4", files.get(0).getValue());
        assertEquals(Integer.valueOf(720), files.get(0).getWidth());
        // With width 720 and height 1280, isPortrait is expected to be true.
        assertTrue(files.get(0).isPortrait());
    }

    @Test
    public void rejectsWhatIsNotAPlayableVastDocument() {
        // These cover three failures in turn: empty input, a root element other than VAST, and
        // unclosed tags.
        assertNull(VastParser.parse(""));
        assertNull(VastParser.parse("<html><body/></html>"));
        assertNull(VastParser.parse("<VAST version=\"3.0\"><Ad>"));
        // a document without media files parses but is not valid
        VAST noMedia = VastParser.parse("<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><MediaFiles></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        assertFalse(noMedia.isValid());
    }
}
