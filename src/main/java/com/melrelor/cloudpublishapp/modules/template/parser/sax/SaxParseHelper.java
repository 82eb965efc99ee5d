/*
 * Keeps one SAXParserFactory for the whole process behind a lazily created singleton and makes a
 * fresh SAXParser for each parse. Parses can therefore run on several threads at once, while the
 * factory itself is only touched under its lock.
 */
package com.melrelor.cloudpublishapp.modules.template.parser.sax;

import android.util.Log;

import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Runs SAX handlers over XML streams.
 */
public class SaxParseHelper {

    private static final String TAG = "SaxParseHelper";

    private static SaxParseHelper instance;

    private final SAXParserFactory factory = SAXParserFactory.newInstance();

    public static synchronized SaxParseHelper getInstance() {
        if (instance == null) {
            instance = new SaxParseHelper();
        }
        return instance;
    }

    /**
     * Feeds the stream to the handler. A stream that is not well-formed XML, or cannot be read,
     * stops the parse; the error is logged and false returned, and the handler keeps what it got
     * until then.
     */
    public boolean parse(InputStream inputStream, DefaultHandler handler) {
        try {
            SAXParser parser;
            // A SAXParserFactory is not guaranteed to be thread-safe, so only parser creation is
            // locked; the parse runs unlocked on its own parser.
            synchronized (factory) {
                parser = factory.newSAXParser();
            }
            parser.parse(inputStream, handler);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "parse failed: " + e.getMessage());
            return false;
        }
    }
}
