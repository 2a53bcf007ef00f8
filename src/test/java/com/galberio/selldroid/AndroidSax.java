package com.galberio.selldroid;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Android's SAXParserFactory.newInstance() gives a parser that reports each element's localName
 * (its Expat reader processes namespaces by default); the JVM's default parser, which the app gets
 * under Robolectric, leaves localName empty. Host installs this factory so the app's SAX handlers
 * (surveys, leaflets) see the names as on a device.
 */
public class AndroidSax extends SAXParserFactory {
    private final SAXParserFactory f = SAXParserFactory.newDefaultInstance();

    public AndroidSax() {
        f.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return f.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        f.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return f.getFeature(name);
    }
}
