/*
 * Stores one question record: its ids, title, description, tag, two timestamps held as Long, and
 * comment, view and like counts. The title, description and tag setters trim surrounding
 * whitespace; the other setters store their value unchanged. Writing the public fields directly
 * skips that trimming.
 */
package com.jallevel.pigpigcalculator.bean;

public class Question {
    public Long id;

    public String title;

    public String description;

    /**
     * The timestamps are boxed Long values, so they stay null until they are set.
     */
    public Long gmtCreate;

    public Long gmtModified;

    public Long creator;

    public String tag;

    /**
     * The counts are boxed Integers and start as null, so unboxing one to an int before it is set
     * throws a NullPointerException.
     */
    public Integer commentCount;

    public Integer viewCount;

    public Integer likeCount;

    public Integer getCommentCount() {
        return commentCount;
    }

    public Long getCreator() {
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public Long getGmtModified() {
        return gmtModified;
    }

    public Long getId() {
        return id;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * Null is kept as null; any other value is trimmed, so "  text " is stored as "text" and a
     * string of only spaces becomes "".
     */
    public void setDescription(String description) {
        this.description = description == null ? null : description.trim();
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(Long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? null : tag.trim();
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }
}
