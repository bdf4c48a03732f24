/*
 * A plain data holder for one post, filled either by RSSHandler from XML or from the database.
 * Besides its accessors, it derives a short plain-text summary of the HTML description for list
 * rows.
 */
package com.syvetia.news.providers.rss;

import android.text.Html;

/**
 * One post of a feed. The database maps its children onto this class through the setters.
 */
public class RSSItem {
    private String title;
    private String description;
    private String link;
    private String category;
    private String postid;
    /**
     * Stored negated, as SyveTiaRssDetailActivity reads it, so a more recent post has the smaller
     * value; RSSHandler never sets it, so parsed items keep null.
     */
    private Long pubdate;
    /**
     * Free date text, such as a feed's pubDate string, shown as is.
     */
    private String pubDateAgo;
    private String thumburl;
    private String audiourl;
    private String videourl;
    private String guid;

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

    /**
     * The description as short plain text, for a list row.
     */
    public String getRowDescription() {
        // A post without a description gives an empty row text, not null.
        if (description == null) {
            return "";
        }
        // fromHtml drops tags and decodes entities, U+FFFC is the object character it leaves where
        // an image was, and the regex folds newlines and runs of spaces into single spaces.
        String text = Html.fromHtml(description).toString()
                .replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
        // Cut to 100 characters, then trimmed, then given an ellipsis, so the result is at most
        // 101 characters. Example: "<p>A &amp; <b>b</b></p>" followed by twenty " more" becomes "A
        // & b more … more" of 105 characters; the cut keeps "A & b" and nineteen " more", then the
        // ellipsis.
        if (text.length() > 100) {
            text = text.substring(0, 100).trim() + "…";
        }
        return text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public Long getPubdate() {
        return pubdate;
    }

    public void setPubdate(Long pubdate) {
        this.pubdate = pubdate;
    }

    public String getPubDateAgo() {
        return pubDateAgo;
    }

    public void setPubDateAgo(String pubDateAgo) {
        this.pubDateAgo = pubDateAgo;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
