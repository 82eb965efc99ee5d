/*
 * Builds the layout while the parser walks the document. A program element starts a new ProgramXML
 * in parsing, and a window element creates a typed TempletWindow and fills in its attributes. Any
 * element inside an open window adds one item to it, and the window's end tag adds the window to
 * parsing's list. Only endDocument copies parsing into the result, so getProgramXML returns
 * nothing until that runs. Text is collected only inside a window and used only for marquee
 * content, and startDocument resets the result and the layout in progress so the handler can be
 * reused.
 */
package com.melrelor.cloudpublishapp.modules.template.parser.sax.handler;

import com.melrelor.cloudpublishapp.bean.program.templet.PictureItem;
import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;
import com.melrelor.cloudpublishapp.bean.program.templet.TempletWindow;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowChild;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowDatetime;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowMarquee;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowMultimedia;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowPicture;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowVideo;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowWeather;
import com.melrelor.cloudpublishapp.bean.program.templet.WindowWebView;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a programme layout into a ProgramXML:
 * <pre>
 * &lt;program width="1920" height="1080" backgroundColor="#000000" backgroundPicture=".." backgroundMusic=".."
 *          switch=".." resolution="1920*1080" x="0" y="0"&gt;
 *   &lt;window type="VIDEO" x="0" y="0" width="960" height="540"&gt;&lt;video url=".." thumbnailUrl=".."/&gt;&lt;/window&gt;
 *   &lt;window type="GALLERY" ...&gt;&lt;picture url=".." thumbnailUrl=".."/&gt;&lt;/window&gt;
 *   &lt;window type="MULTIMEDIA" ...&gt;&lt;material url=".." thumbnailUrl=".."/&gt;&lt;/window&gt;
 *   &lt;window type="MARQUEE" ... content=".." speed=".." bgColor=".." textColor=".."/&gt;
 *   &lt;window type="DATATIME" ... mode=".."/&gt;
 *   &lt;window type="WEATHER" ... city=".." mode=".." refresh=".."/&gt;
 *   &lt;window type="WEBVIEW" ... url=".." refresh=".."/&gt;
 *   &lt;window type="PLACEHOLDER" .../&gt;
 * &lt;/program&gt;
 * </pre>
 * Element and attribute names are matched without regard to case. Each element inside a window
 * is one of its items (a video, a picture or a material, by the window's type). A marquee's
 * content may also be the window's text.
 */
public class ProgramXmlHandler extends DefaultHandler {

    private ProgramXML programXML;
    /**
     * The layout being built. A second program element replaces it and drops the windows read so
     * far.
     */
    private ProgramXML parsing;
    /**
     * The window open now, or null outside a window; startElement uses this to tell an item from
     * any other element.
     */
    private TempletWindow window;
    /**
     * Character data of the open window, text of its child elements included. It is null outside a
     * window, so characters() drops text there.
     */
    private StringBuilder text;

    /**
     * The layout, once the whole document was read; null before that or when it held no
     * program element.
     */
    public ProgramXML getProgramXML() {
        return programXML;
    }

    @Override
    public void startDocument() {
        programXML = null;
        parsing = null;
        window = null;
    }

    @Override
    public void endDocument() {
        programXML = parsing;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Without namespace awareness the parser reports the name in qName; when qName is empty,
        // localName is used.
        String name = qName != null && !qName.isEmpty() ? qName : localName;
        if ("program".equalsIgnoreCase(name)) {
            parsing = new ProgramXML();
            parsing.setBackgroundPicture(value(attributes, "backgroundPicture"));
            parsing.setBackgroundMusic(value(attributes, "backgroundMusic"));
            parsing.setBackgroundColor(value(attributes, "backgroundColor"));
            parsing.setmSwitch(value(attributes, "switch"));
            parsing.setResolution(value(attributes, "resolution"));
            parsing.setX(intValue(attributes, "x"));
            parsing.setY(intValue(attributes, "y"));
            parsing.setWidth(intValue(attributes, "width"));
            parsing.setHeight(intValue(attributes, "height"));
            // Without a width or height, the resolution ("1920*1080" or "1920x1080") gives them.
            String resolution = parsing.getResolution();
            // For example, a missing width with resolution "1280x720" splits into 1280 and 720,
            // and both values replace what was read, even a height that was given. A resolution
            // that does not split into exactly two parts leaves them unchanged.
            if ((parsing.getWidth() == 0 || parsing.getHeight() == 0) && resolution != null) {
                String[] size = resolution.split("[*xX×]");
                if (size.length == 2) {
                    parsing.setWidth(toInt(size[0]));
                    parsing.setHeight(toInt(size[1]));
                }
            }
        } else if ("window".equalsIgnoreCase(name) && parsing != null) {
            // The type is trimmed and upper-cased in the US locale before TempletWindow.create
            // picks the class, so " gallery " and "GALLERY" match alike. A missing type is passed
            // as null.
            window = TempletWindow.create(upper(value(attributes, "type")));
            window.setX(floatValue(attributes, "x"));
            window.setY(floatValue(attributes, "y"));
            window.setWidth(floatValue(attributes, "width"));
            window.setHeight(floatValue(attributes, "height"));
            readWindow(window, attributes);
            // A fresh buffer for this window, so text from outside it is not kept.
            text = new StringBuilder();
        } else if (window != null) {
            addItem(window, attributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = qName != null && !qName.isEmpty() ? qName : localName;
        if ("window".equalsIgnoreCase(name) && window != null) {
            // The text is used only when no content attribute was given and the trimmed text is
            // not blank, e.g. a marquee window whose text is "  Hello  " gets "Hello".
            if (window instanceof WindowMarquee && ((WindowMarquee) window).getmContent() == null
                    && text.toString().trim().length() > 0) {
                ((WindowMarquee) window).setmContent(text.toString().trim());
            }
            // parsing is not null here, because window is only set while a program is open.
            parsing.getWindowList().add(window);
            // Clearing both closes the window, so elements and text up to the next window are
            // ignored.
            window = null;
            text = null;
        }
    }

    /**
     * Copies the attributes each window kind needs; the kinds not listed here keep only their
     * position and size.
     */
    private void readWindow(TempletWindow window, Attributes attributes) {
        if (window instanceof WindowMarquee) {
            WindowMarquee marquee = (WindowMarquee) window;
            marquee.setmContent(value(attributes, "content"));
            marquee.setSpeed(value(attributes, "speed"));
            marquee.setBgColor(value(attributes, "bgColor"));
            marquee.setTextColor(value(attributes, "textColor"));
        } else if (window instanceof WindowDatetime) {
            ((WindowDatetime) window).setMode(value(attributes, "mode"));
        } else if (window instanceof WindowWeather) {
            WindowWeather weather = (WindowWeather) window;
            weather.setCity(value(attributes, "city"));
            weather.setMode(value(attributes, "mode"));
            weather.setRefrsh(value(attributes, "refresh"));
        } else if (window instanceof WindowWebView) {
            WindowWebView webView = (WindowWebView) window;
            webView.setUrl(value(attributes, "url"));
            webView.setRefresh(value(attributes, "refresh"));
        }
    }

    /**
     * Items go only to video, picture and multimedia windows; a child element of any other window
     * is dropped. Picture and multimedia items both use PictureItem.
     */
    private void addItem(TempletWindow window, Attributes attributes) {
        if (window instanceof WindowVideo) {
            WindowChild video = new WindowChild();
            video.setUrl(value(attributes, "url"));
            video.setThumbnailUrl(value(attributes, "thumbnailUrl"));
            ((WindowVideo) window).getVideoList().add(video);
        } else if (window instanceof WindowPicture) {
            ((WindowPicture) window).getPictureList().add(pictureItem(attributes));
        } else if (window instanceof WindowMultimedia) {
            ((WindowMultimedia) window).getMaterialList().add(pictureItem(attributes));
        }
    }

    private PictureItem pictureItem(Attributes attributes) {
        PictureItem item = new PictureItem();
        item.setUrl(value(attributes, "url"));
        item.setThumbnailUrl(value(attributes, "thumbnailUrl"));
        return item;
    }

    /**
     * A linear, case-insensitive search where the first match wins. It falls back to the local
     * name when the qualified name is empty, and a missing attribute gives null.
     */
    private static String value(Attributes attributes, String name) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String attribute = attributes.getQName(i);
            if (attribute == null || attribute.isEmpty()) {
                attribute = attributes.getLocalName(i);
            }
            if (name.equalsIgnoreCase(attribute)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    private static String upper(String value) {
        return value != null ? value.trim().toUpperCase(java.util.Locale.US) : null;
    }

    /**
     * A missing or non-numeric value reads as 0, e.g. x="12.5" gives 12.5 and x="auto" gives 0.
     */
    private static float floatValue(Attributes attributes, String name) {
        String value = value(attributes, name);
        try {
            return value != null ? Float.parseFloat(value.trim()) : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static int intValue(Attributes attributes, String name) {
        // Rounds instead of truncating: width="959.6" gives 960 and "0.5" gives 1.
        return Math.round(floatValue(attributes, name));
    }

    /**
     * Rounds a split resolution part the same way, e.g. " 1080 " gives 1080; an empty or
     * non-numeric part gives 0.
     */
    private static int toInt(String value) {
        try {
            return Math.round(Float.parseFloat(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
