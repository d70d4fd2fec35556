package com.zenvitor.library.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the lesson files that XMLFileEditor writes: a MAP root holding
 * <STR name="key">value</STR> entries. Each entry is handed to onParser(key, value) as soon as it
 * ends, so a file cut off while recording still gives every complete entry.
 */
public abstract class XMLParserHandler extends DefaultHandler {

	public static final String TAG_ENTRY = "STR";
	public static final String ATTR_NAME = "name";

	private String mKey;
	private StringBuilder mValue;

	/** Called once per complete entry, in file order. */
	public abstract void onParser(String key, String value);

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mKey = null;
		mValue = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String tag = Validator.isEffective(localName) ? localName : qName;
		if (TAG_ENTRY.equals(tag)) {
			mKey = attributes.getValue(ATTR_NAME);
			mValue = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (mValue != null)
			mValue.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = Validator.isEffective(localName) ? localName : qName;
		if (TAG_ENTRY.equals(tag) && mValue != null) {
			String key = mKey;
			String value = mValue.toString();
			mKey = null;
			mValue = null;
			onParser(key, value);
		}
	}
}
