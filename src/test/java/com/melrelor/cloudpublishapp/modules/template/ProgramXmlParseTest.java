/*
 * Parses a program layout from XML with the SAX helper and checks that each window becomes the
 * right typed object. The parsed ProgramXML is put into a Bundle, written to a Parcel and read
 * back. The same assertions then run on both the original and the copy, so a field that is lost
 * while parcelling fails exactly like a field that was parsed wrongly.
 */
package com.melrelor.cloudpublishapp.modules.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;
import com.melrelor.cloudpublishapp.bean.program.templet.TempletWindow;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowMarquee;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowPicture;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowVideo;
import com.melrelor.cloudpublishapp.modules.template.parser.sax.SaxParseHelper;
import com.melrelor.cloudpublishapp.modules.template.parser.sax.handler.ProgramXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Robolectric supplies the Bundle and Parcel implementations the round trip needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramXmlParseTest {

    /**
     * One window of each kind: VIDEO, a two-picture GALLERY, a MARQUEE with text content and a
     * speed, and an unrecognised PLACEHOLDER type, which must still be kept as a plain window.
     */
    private static final String PREVIEW = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<program width=\"1920\" height=\"1080\" backgroundColor=\"#000000\">"
            + "<window type=\"VIDEO\" x=\"0\" y=\"0\" width=\"1280\" height=\"720\">"
            + "<video url=\"http://127.0.0.1/a.mp4\" thumbnailUrl=\"http://127.0.0.1/a.jpg\"/></window>"
            + "<window type=\"GALLERY\" x=\"1280\" y=\"0\" width=\"640\" height=\"720\">"
            + "<picture url=\"http://127.0.0.1/p1.jpg\" thumbnailUrl=\"http://127.0.0.1/p1s.jpg\"/>"
            + "<picture url=\"http://127.0.0.1/p2.jpg\" thumbnailUrl=\"http://127.0.0.1/p2s.jpg\"/></window>"
            + "<window type=\"MARQUEE\" x=\"0\" y=\"720\" width=\"1920\" height=\"360\" speed=\"5\">欢迎光临</window>"
            + "<window type=\"PLACEHOLDER\" x=\"10\" y=\"20\" width=\"30\" height=\"40\"/>"
            + "</program>";

    @Test
    public void parsesPreviewIntoTypedWindowsThatSurviveABundle() {
        // The handler collects the program as SAX events arrive; getProgramXML is read only after
        // parse returns.
        ProgramXmlHandler handler = new ProgramXmlHandler();
        SaxParseHelper.getInstance().parse(
                new ByteArrayInputStream(PREVIEW.getBytes(StandardCharsets.UTF_8)), handler);
        ProgramXML parsed = handler.getProgramXML();

        // The same layout after travelling in a Bundle, as the preview screens receive it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("pxml", parsed);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinding to 0 is required, otherwise readBundle starts at the end of the written data.
        parcel.setDataPosition(0);
        // The ProgramXML class loader lets the Bundle find the app's Parcelable classes when it
        // unparcels "pxml".
        Bundle copy = parcel.readBundle(ProgramXML.class.getClassLoader());
        parcel.recycle();

        // Index 0 is the parsed object and index 1 is the copy from the Parcel; every assertion
        // below runs on both.
        for (ProgramXML program : new ProgramXML[]{parsed, (ProgramXML) copy.getParcelable("pxml")}) {
            // The getters return Integer, so the expected value is boxed to compare with equals.
            assertEquals(Integer.valueOf(1920), program.getWidth());
            assertEquals(Integer.valueOf(1080), program.getHeight());
            List<TempletWindow> windows = program.getWindowList();
            assertEquals(4, windows.size());

            WindowVideo video = (WindowVideo) windows.get(0);
            assertEquals("VIDEO", video.getWindowType());
            // Delta 0 requires the float coordinates to match exactly, for example 1280 parsed
            // from width="1280".
            assertEquals(1280f, video.getWidth(), 0f);
            assertEquals(720f, video.getHeight(), 0f);
            assertEquals("http://127.0.0.1/a.jpg", video.getVideoList().get(0).getThumbnailUrl());

            WindowPicture gallery = (WindowPicture) windows.get(1);
            assertEquals(1280f, gallery.getX(), 0f);
            // Both picture elements inside the GALLERY window are counted.
            assertEquals(2, gallery.getChildSize());
            assertEquals("http://127.0.0.1/p2s.jpg", gallery.getPictureList().get(1).getThumbnailUrl());

            WindowMarquee marquee = (WindowMarquee) windows.get(2);
            assertEquals(720f, marquee.getY(), 0f);
            assertEquals("欢迎光临", marquee.getmContent());
            // Speed stays a String, "5", as in the attribute.
            assertEquals("5", marquee.getSpeed());

            TempletWindow placeholder = windows.get(3);
            // assertSame on the class proves an unknown type falls back to the base TempletWindow
            // rather than a subclass.
            assertSame(TempletWindow.class, placeholder.getClass());
            assertEquals("PLACEHOLDER", placeholder.getWindowType());
            assertEquals(40f, placeholder.getHeight(), 0f);
        }
    }
}
