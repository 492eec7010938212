/*
 * Declares fetching info by other id and submitting own or mate info changes as maps.
 */
package com.belrerex.bud708090.presenter.interf;

import java.util.Map;

public interface InfoEditerPresenter {

    void getMateInfo(int otherId);

    void changeMyInfo(Map<String, Object> map);

    void changeMateInfo(Map<String, Object> map);

}
