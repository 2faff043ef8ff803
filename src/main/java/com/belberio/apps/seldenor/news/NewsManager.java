package com.belberio.apps.seldenor.news;

/**
 * Manager that keeps the number of news and how many of them were read.
 */
public interface NewsManager {

    /**
     * Set the number of news available on the server.
     *
     * @param count number of news
     */
    void setNewsCount(int count);

    /**
     * Mark every news as read.
     */
    void markAllAsRead();
}
