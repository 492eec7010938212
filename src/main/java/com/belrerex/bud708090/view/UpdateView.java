package com.belrerex.bud708090.view;

import com.belrerex.bud708090.bean.UpdateInfo;

/**
 * Callbacks for an update check. hasUpdate and mastUpdate both carry an UpdateInfo, so the
 * implementer can treat the two cases differently.
 */
public interface UpdateView {
    void hasUpdate(UpdateInfo info);
    void mastUpdate(UpdateInfo info);
}
