package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.DinamicQuire;
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.bean.PageInfo;

/**
 * Callbacks for a dynamic's detail screen. The dynamic itself arrives as a DinamicQuire, and its
 * comments arrive as paged DynamicDetails split into first and further pages. The dynamic and its
 * comments have separate failure callbacks, and network errors have their own.
 */
public interface DynamicDetailView {
    void onDynamicFaile(String e);

    void onNetError(String e);

    void onDynamicSuccess(DinamicQuire quire);

    void onCommentSuccess(PageInfo<DynamicDetails> detailsList);

    void onMoreCommentSuccess(PageInfo<DynamicDetails> dynamicDetailsPageInfo);

    void onCommentFailed(String s);
}
