/*
 * Shows TestAdapter items in a vertical RecyclerView and attaches a PagingScrollHelper to it.
 */
package com.belrerex.bud708090.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.TestAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.widget.PagingScrollHelper;

public class TextActivity extends BaseActivity {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private TestAdapter mAdapter;
    private PagingScrollHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text;
    }

    @Override
    protected void initView() {
        super.initView();


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TestAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The helper is attached last, after the layout manager and adapter are in place on the
        // RecyclerView.
        mHelper = new PagingScrollHelper();
        mHelper.setUpRecycleView(mRecyclerView);
    }

    /**
     * Adds nothing beyond the base listener setup.
     */
    @Override
    protected void initListener() {
        super.initListener();

    }


}
