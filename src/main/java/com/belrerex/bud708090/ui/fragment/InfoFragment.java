/*
 * Shows a vertical list of profile rows built from the stored signed-in user and a MateSelection
 * fetched by the presenter. initView wires the RecyclerView, adapter and presenter. Each time the
 * fragment resumes or becomes visible, it requests the MateSelection for the id stored under
 * "userId". onMateInfoSuccess merges that result with the stored user into rows for the adapter,
 * while failures and onMyinfoSuccess leave the list unchanged.
 */
package com.belrerex.bud708090.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.InfoAdapter2;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.InfoBean2;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.business.InformationUtils;
import com.belrerex.bud708090.presenter.impl.InfoEditerPresenterImpl;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.view.InfoEditerView;

import java.util.List;

public class InfoFragment extends BaseFragment implements InfoEditerView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private InfoAdapter2 mAdapter2;
    private InfoEditerPresenterImpl mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        mAdapter2 = new InfoAdapter2(getActivity());
        mRecyclerView.setAdapter(mAdapter2);
        // mPresenter stays null until this line runs, which is why setUserVisibleHint checks it
        // before use.
        mPresenter = new InfoEditerPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // -1 is the fallback id when nothing is stored under "userId"; the request is sent on
        // every resume, so returning to this screen reloads the rows.
        mPresenter.getMateInfo(getSP(getActivity(), "userId", -1));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A paging container can deliver the visibility hint before initView, while mPresenter is
        // still null; the check skips the request then, and onResume sends it later.
        if (isVisibleToUser && mPresenter != null) {
            mPresenter.getMateInfo(getSP(getActivity(), "userId", -1));
        }
    }

    @Override
    public void onMyinfoSuccess(User user) {

    }

    @Override
    public void onMateInfoSuccess(MateSelection info) {
        // The rows combine the locally stored user from AppUserUtil with the freshly loaded
        // MateSelection, and setDataList replaces the adapter's whole list rather than merging.
        List<InfoBean2> infoList = InformationUtils.getInfoList(AppUserUtil.getUser(), info);
        mAdapter2.setDataList(infoList);
    }


    @Override
    public void onFailed(String e) {

    }


    @Override
    public void onNetError(String e) {

    }
}
