package com.dalrerio.live.db.entity;

import com.dalrerio.live.db.model.LiveHistoryItem;

/**
 * A history entry as the history page shows it: a watched item with its poster and its tag.
 * tagCode is the history category ("live" or "shortvideo"); subTagCode is the item's group.
 */
public class ProgramItem extends LiveHistoryItem {
    protected String imageUrl;
    protected String tagCode;
    protected String subTagCode;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getSubTagCode() {
        return subTagCode;
    }

    public void setSubTagCode(String subTagCode) {
        this.subTagCode = subTagCode;
    }
}
