/*
 * Builds an RSSFeed as a SAX parser walks an RSS document. startElement clears the shared text
 * buffer and opens an item, characters gathers text, and endElement trims that text and files it
 * by element name and nesting depth. The item field is non-null only between an item's start and
 * end tags, which is how the handler tells item fields from channel fields. Items are appended to
 * the feed as each one closes.
 */
package com.syvetia.news.providers.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills an RSSFeed from an RSS 2.0 document: rss > channel > item.
 */
public class RSSHandler extends DefaultHandler {
    private final RSSFeed feed = new RSSFeed();
    private final StringBuilder text = new StringBuilder();
    private RSSItem item;
    private int depth;

    public RSSFeed getFeed() {
        return feed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        // Clearing here drops the whitespace between tags, so the buffer holds only text that
        // follows the latest start tag.
        text.setLength(0);
        if (qName.equals("item")) {
            item = new RSSItem();
        } else if (item != null && (qName.equals("enclosure") || qName.equals("media:thumbnail"))) {
            // Only the url attribute is read, and a missing one sets null; when an item has both
            // an enclosure and a media:thumbnail, the later one wins.
            item.setThumburl(attributes.getValue("url"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // After the decrement, depth is the parent's level: channel is element 2, so its title
        // ends at depth 2, and an item is element 3, so the item's title ends at depth 3.
        depth--;
        String value = text.toString().trim();
        text.setLength(0);
        if (qName.equals("item")) {
            feed.getList().add(item);
            item = null;
        } else if (item != null && depth == 3) {
            setItemValue(qName, value);
        } else if (item == null && depth == 2) {
            if (qName.equals("title")) {
                feed.setTitle(value);
            } else if (qName.equals("description")) {
                feed.setDescription(value);
            } else if (qName.equals("link")) {
                feed.setLink(value);
            }
        }
    }

    /**
     * Element names outside this list are ignored; pubdate stays null for parsed items, since only
     * the date text is kept.
     */
    private void setItemValue(String name, String value) {
        if (name.equals("title")) {
            item.setTitle(value);
        } else if (name.equals("link")) {
            item.setLink(value);
        } else if (name.equals("description")) {
            item.setDescription(value);
        } else if (name.equals("guid")) {
            item.setGuid(value);
        } else if (name.equals("category")) {
            item.setCategory(value);
        } else if (name.equals("pubDate")) {
            // the row shows the feed's own date text
            item.setPubDateAgo(value);
        }
    }
}
