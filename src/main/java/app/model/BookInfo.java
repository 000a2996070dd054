/*
 * Book record filled once from a w_2 source, whose accessors supply the title, authors, summary
 * and genres. Each getter returns the stored field reference unchanged.
 */
package app.model;

import F2.w_2;

/**
 * 书籍信息
 */
public class BookInfo extends ModelBase {
    /**
     * 标题
     */
    public final String title;
    /**
     * 作者
     */
    public final String[] authors;
    /**
     * 摘要
     */
    public final String summary;
    /**
     * 类型
     */
    public final String[] genres;

    /**
     * The accessors map as follows: d() gives the title, e() the authors, g() the summary and h()
     * the genres.
     */
    public BookInfo(w_2 bookInfo) {
        this.authors = bookInfo.e();
        this.genres = bookInfo.h();
        this.summary = bookInfo.g();
        this.title = bookInfo.d();
    }

    public String getTitle() {
        return title;
    }

    public String[] getAuthors() {
        return authors;
    }

    public String getSummary() {
        return summary;
    }

    public String[] getGenres() {
        return genres;
    }
}
