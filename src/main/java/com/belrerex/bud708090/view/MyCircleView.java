package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.PageInfo;

import java.util.List;

/**
 * Callbacks for a circle list.
 */
public interface MyCircleView {
    /**
     * The first load carries a plain Circle list as well as the paged result, while load-more
     * delivers only the page with its refresh flag.
     */
    void onLoadCircLeSucc(List<Circle> data, PageInfo<Circle> list, boolean isRefresh);


    void onFailed(String desc);

    void onLoadMoreCircLeSucc(PageInfo<Circle> mycircles, boolean isRefresh);
}
