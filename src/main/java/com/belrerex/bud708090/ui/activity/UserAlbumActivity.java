/*
 * Shows the album images of the user given by the "userId" extra in a three-column grid, loading
 * pages through AlbumPresenterImpl. The first request uses page 0. Later pages are requested when
 * scrolling stops at the last item, and onAlbumSucc either replaces or appends to mList and the
 * adapter. Tapping an image opens PhotoListActivity with a one-element list holding that image's
 * full URL. The upload button is hidden, and the upload and delete callbacks do nothing here.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.UserAlbumAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.presenter.impl.AlbumPresenterImpl;
import com.belrerex.bud708090.presenter.interf.AlbumPresenter;
import com.belrerex.bud708090.view.AlbumView;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumActivity extends BaseActivity implements AlbumView {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.upload)
    TextView mUpload;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Kept in step with the adapter's items, because click positions and the end-of-list check
     * both index into it.
     */
    private List<Album> mList = new ArrayList<>();
    private UserAlbumAdapter mAdapter;

    private AlbumPresenter mPresenter;
    private GridLayoutManager manager;
    private boolean mHasNextPage;
    private int mNextPage;

    /**
     * Stops a second page request while one is pending. It is set before the request and cleared
     * on success or failure.
     */
    private boolean isLoadMore = false;
    private int mUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        super.initView();
        mUpload.setVisibility(View.INVISIBLE);

        // A missing extra gives -1, which is passed to the presenter unchanged.
        mUserId = getIntent().getIntExtra("userId",-1);

        mPresenter = new AlbumPresenterImpl(this);
        manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new UserAlbumAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mPresenter.getAilbums(mUserId,0,false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mAdapter.setOnItemViewClickListener(new UserAlbumAdapter.OnItemViewClickListener() {
            @Override
            public void onImageClick(int p) {
                Intent intent = new Intent(UserAlbumActivity.this, PhotoListActivity.class);
                ArrayList<String> images = new ArrayList<>();
                // The server prefix is joined with the album's relative image path; the list holds
                // only this image, so the viewer starts at position 0.
                String url = "http://www.photo-server.example/" + mList.get(p).getImage();
                images.add(url);
                intent.putStringArrayListExtra("data",images);
                intent.putExtra("position",0);
                startActivity(intent);

                overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests are paused during drags and flings and resumed only when
                // scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(UserAlbumActivity.this).resumeRequests();

                    int i = manager.findLastVisibleItemPosition();
                    // With 30 items, a last visible index of 29 meets 29 and loads the next page.
                    // With an empty list the bound is -1, so any idle scroll qualifies.
                    if (i >= mList.size() - 1) {
                        if (mHasNextPage && !isLoadMore) {
                            isLoadMore = true;
                            mPresenter.getAilbums(mUserId, mNextPage,true);
                        }
                    }
                } else {
                    Glide.with(UserAlbumActivity.this).pauseRequests();
                }
            }

        });

    }

    @OnClick(R.id.back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void uploadSucc() {

    }

    @Override
    public void uploadFailed(String e) {

    }

    @Override
    public void netError(String e) {

    }

    @Override
    public void onAlbumSucc(PageInfo<Album> list,boolean isLoadMore) {
        // The next page number and has-next flag are replaced by each response, whether it is a
        // first load or an append.
        mNextPage = list.getNextPage();
        mHasNextPage = list.isHasNextPage();
        List<Album> li = list.getList();

        // The parameter shadows the field, so this.isLoadMore is reset here only in the append
        // branch. Appending hands the adapter just the new items, while a reload hands it the
        // whole of mList.
        if(isLoadMore){
            this.isLoadMore = false;
            mList.addAll(li);
            if(mAdapter != null)
                mAdapter.setMoreDataList(li);
        }else{
            mList.clear();
            mList.addAll(li);
            if(mAdapter != null)
                mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onAlbumFailed(String e) {
        // Clearing the flag lets the next idle scroll at the bottom retry the same page; no
        // message is shown.
        isLoadMore = false;
    }

    @Override
    public void deleteAlbumSucc() {

    }

    @Override
    public void deleteAlbumFailed(String e) {

    }
}
