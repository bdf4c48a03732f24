/*
 * Holds one RSS channel's title, description and link, plus its items in the order callers add
 * them through getList.
 */
package com.syvetia.news.providers.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed RSS channel: its title, description, link and items.
 */
public class RSSFeed {
    /**
     * The text fields start as empty strings, so a channel with no title, description or link
     * reads as empty rather than null.
     */
    private String title = "";
    private String description = "";
    private String link = "";
    private final List<RSSItem> list = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the field itself, which is how RSSHandler appends each finished item.
     */
    public List<RSSItem> getList() {
        return list;
    }
}
