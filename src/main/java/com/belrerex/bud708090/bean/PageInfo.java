/*
 * One generic page of results: the page number, the previous and next page numbers, the total
 * count, a has-next flag and the items of type T.
 */
package com.belrerex.bud708090.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list.
 */
public class PageInfo<T> implements Serializable {

    private int pageNum;
    private int prePage;
    private int nextPage;
    /**
     * total is a long while the page numbers are ints, so it can count past the int range.
     */
    private long total;
    /**
     * hasNextPage is a field of its own; nothing here computes it from nextPage or total.
     */
    private boolean hasNextPage;
    private List<T> list;

    public int getPageNum() {
        return pageNum;
    }

    public int getPrePage() {
        return prePage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public long getTotal() {
        return total;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public String toString() {
        // Prints every item of list through its toString, so a large page gives a long string.
        return "PageInfo{pageNum=" + pageNum + ", prePage=" + prePage + ", nextPage=" + nextPage + ", total=" + total + ", hasNextPage=" + hasNextPage + ", list=" + list + "}";
    }
}
