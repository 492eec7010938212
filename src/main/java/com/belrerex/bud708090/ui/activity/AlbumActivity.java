/*
 * Shows the signed-in user's album as a paged three-column grid, with a browse mode and a
 * select-to-delete mode, and uploads new photos chosen through PictureSelector. Data flows through
 * AlbumPresenter, which calls back the AlbumView methods. getAilbums with page 0 replaces the
 * list, and a load-more call for mNextPage, fired when scrolling stops at the end, appends to it.
 * Long-press enters selection mode, taps toggle positions in deleteIndex, and a confirmed delete
 * sends the matching album ids, then reloads page 0. The first upload in an activity instance
 * shows a notice dialog; confirming it opens the picker, whose result (request code 100) is
 * uploaded, after which page 0 is reloaded.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.AlbumAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.presenter.impl.AlbumPresenterImpl;
import com.belrerex.bud708090.presenter.interf.AlbumPresenter;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.view.AlbumView;
import com.belrerex.bud708090.widget.CenterDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements AlbumView {
    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.upload)
    TextView mUpload;

    @BindView(R.id.close)
    TextView mClose;

    @BindView(R.id.delete)
    TextView mDelete;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private AlbumAdapter mAdapter;

    private GridLayoutManager manager;

    private AlbumPresenter mPresenter;

    /**
     * The page number taken from the last PageInfo, requested by the next load-more.
     */
    private int mNextPage;
    private boolean mHasNextPage;
    private List<Album> mList = new ArrayList<>();
    /**
     * Stops duplicate load-more requests while one is in flight. It is cleared when a load-more
     * result arrives in onAlbumSucc and on any failure in onAlbumFailed.
     */
    private boolean isLoadMore = false;

    private CenterDialog creatChatDialog;

    /**
     * Set only by confirming the notice dialog and kept only in memory, so a new instance of the
     * activity shows the notice again.
     */
    private boolean agreeUploadImage;

    /**
     * Holds selected adapter positions as strings in selection order. As strings, remove(position
     * + "") removes the matching entry, not the entry at that index.
     */
    private List<String> deleteIndex = new ArrayList<>();
    private CenterDialog delDialog;

    /**
     * Compressed paths from the latest picker result, cleared each time a new result arrives.
     */
    private List<String> mImages =new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        super.initView();
        mPresenter = new AlbumPresenterImpl(this);
        manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new AlbumAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Loads page 0 as a replacing load; the user id comes from preferences, with -1 if it is
        // absent.
        mPresenter.getAilbums(getSP("userId", -1), 0, false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(new AlbumAdapter.OnItemViewClickListener() {
            @Override
            public void onImageClick(int position) {
                Intent intent = new Intent(AlbumActivity.this, PhotoListActivity.class);
                ArrayList<String> list = new ArrayList<>();
                // Builds a full URL from the album's image path and opens the viewer with just
                // that single image at index 0.
                list.add("http://www.albumserver.example/"+mList.get(position).getImage());
                intent.putStringArrayListExtra("data", list);
                intent.putExtra("position", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
            }

            @Override
            public void onImageLongClick(int position) {
                // 进入选择删除模式
                mAdapter.changeMode(1);
                mClose.setVisibility(View.VISIBLE);
                mUpload.setVisibility(View.INVISIBLE);
                mDelete.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onImageSelected(boolean isCheck, int position) {
                // Toggles membership. For example, tapping position 4 twice adds "4" and then
                // removes it.
                if (!deleteIndex.contains(position + "")) {
                    deleteIndex.add(position + "");
                } else {
                    deleteIndex.remove(position + "");
                }
                // With any selection, only delete is visible; with none, only close is visible.
                if (deleteIndex.size() > 0) {
                    mUpload.setVisibility(View.INVISIBLE);
                    mClose.setVisibility(View.INVISIBLE);
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mUpload.setVisibility(View.INVISIBLE);
                    mClose.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests pause during scrolling and resume at idle. For example, with 30
                // loaded items and last visible position 29, page mNextPage is requested if
                // mHasNextPage is true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(AlbumActivity.this).resumeRequests();
                    int lastPosition = manager.findLastVisibleItemPosition();
                    if (lastPosition >= mList.size() - 1 && mHasNextPage) {
                        if (!isLoadMore) {
                            isLoadMore = true;
                            mPresenter.getAilbums(getSP("userId", -1), mNextPage, true);
                        }
                    }
                } else {
                    Glide.with(AlbumActivity.this).pauseRequests();
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.upload, R.id.close, R.id.delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.upload:
                switchUpload();

                break;
            case R.id.close:
                // 回到浏览模式
                mAdapter.changeMode(0);
                // Returns to browse mode, showing upload and hiding close and delete.
                mUpload.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.INVISIBLE);
                mDelete.setVisibility(View.INVISIBLE);

                break;
            case R.id.delete:
                // Exceptions while building the dialog are logged, not propagated.
                try {
                    showDeleteDialog();
                } catch (Exception e) {
                    logd(e.toString());
                }
                break;
        }
    }

    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.delete_album_dialog, null);
        bindDeleteView(view);
        delDialog = new CenterDialog(this, view, 0.6f);
        delDialog.show();
    }

    private void bindDeleteView(View view) {
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        // Shows how many positions are currently selected.
        message.setText("删除之后无法回复,\n是否删除这[" + deleteIndex.size() + "]张图片?");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        if (delDialog != null) {
                            delDialog.dismiss();
                        }

                        break;
                    case R.id.confirm:
                        // delDialog is set in showDeleteDialog before the dialog is shown, so
                        // confirm reaches switchDelete.
                        if (delDialog != null) {
                            delDialog.dismiss();
                            try {
                                switchDelete();
                            } catch (Exception e) {
                                logd(e.toString());
                            }
                        }
                        break;
                }
            }

        };
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);

    }


    /**
     * Maps each stored position to its album id in mList and joins them with commas and no
     * trailing comma. For example, deleteIndex ["2","0"] with ids 15 and 9 gives "15,9". Positions
     * refer to mList as it stood when they were selected.
     */
    private void switchDelete() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < deleteIndex.size(); i++) {
            int index = Integer.parseInt(deleteIndex.get(i));
            Album album = mList.get(index);
            int id = album.getId();

            if (i == deleteIndex.size() - 1) {
                buffer.append(id);
            } else {
                buffer.append(id + ",");
            }
        }
        String ids = buffer.toString();
        mPresenter.deleteAlbums(ids);
    }

    private void switchUpload() {
        // Once the notice has been accepted, later uploads open the picker directly.
        if (agreeUploadImage) {
            openPhotoSelector();
        } else {
            showMessageDialog();
        }


    }

    /**
     * 打开图片选择器
     */
    private void openPhotoSelector() {
        // 相册

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .imageSpanCount(3)
                .compress(true)
                .isGif(false)
                .isCamera(false)
                .compressSavePath(getFilesDir().getPath())
                .forResult(100);
    }



    /**
     * 弹出上传须知对话框
     */
    private void showMessageDialog() {
        // Builds the upload-notice dialog. Cancel only dismisses it, while confirm records
        // agreement and opens the picker.
        View view = LayoutInflater.from(this).inflate(R.layout.creat_chat_dialog, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        if (creatChatDialog != null) {
                            creatChatDialog.dismiss();
                        }
                        break;
                    case R.id.confirm:
                        if (creatChatDialog != null) {
                            creatChatDialog.dismiss();
                            agreeUploadImage = true;
                            openPhotoSelector();
                        }
                        break;

                }
            }
        };
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
        confirm.setText("上传");
        message.setText("与交友、个人形象、生活展示无关及内容不雅的照片不能通过审核");
        // Assigned before show, so the click listener, which reads the field at click time, can
        // dismiss it.
        creatChatDialog = new CenterDialog(this, view, 0.6f);
        creatChatDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code passed to forResult in openPhotoSelector.
            case 100:// 图片选择结果回调
                onSelectPicture(data);
                break;
            default:
                break;
        }
    }


    /**
     * 选择图片
     */
    private void onSelectPicture(Intent data) {
        // A null intent means no result came back, so nothing is uploaded.
        if (data == null) {
            logd("没有选择图片");
            return;
        } else {
            mImages.clear();
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : localMedias) {

                // The compressed path is used because the picker runs with compress(true) and a
                // compressSavePath under getFilesDir.
                String path = localMedia.getCompressPath();
                logd("path = " + path);
                mImages.add(path);
            }
            // Uploads only when at least one path was collected.
            if (mImages.size() > 0) {
                uploadImages();
            } else {
                logd("没有选择图片 1");
            }
        }
    }
    /**
     * 上传图片
     */
    private void uploadImages() {
        mPresenter.uploadImages(mImages, this);
    }

    @Override
    public void uploadSucc() {
        // Reloads page 0 so the uploaded photos replace the current list.
        toast("上传成功");
        if (mPresenter != null) {
            mPresenter.getAilbums(getSP("userId", -1), 0, false);
        }
    }

    @Override
    public void uploadFailed(String error) {
        toast(error);
    }

    @Override
    public void netError(String error) {
        toast(error);
    }

    @Override
    public void onAlbumSucc(PageInfo<Album> pageInfo, boolean isLoadMore) {
        // The isLoadMore parameter shadows the field. A load-more appends and gives the adapter
        // only the new page. A normal load clears mList, refills it and hands the adapter the
        // whole list.
        mNextPage = pageInfo.getNextPage();
        mHasNextPage = pageInfo.isHasNextPage();
        List<Album> list = pageInfo.getList();
        if (isLoadMore) {
            // Clearing the field lets the next idle scroll at the end request another page.
            this.isLoadMore = false;

            mList.addAll(list);
            if(mAdapter!=null)
            mAdapter.setMoreDataList(list);
        } else {
            mList.clear();
            mList.addAll(list);
            if(mAdapter!=null)
            mAdapter.setDataList(mList);
        }
    }

    @Override
    public void onAlbumFailed(String error) {
        // Clears the load-more guard so a failed page can be requested again on the next idle
        // scroll.
        isLoadMore = false;
        logd(error);
    }

    @Override
    public void deleteAlbumSucc() {

        DialogUtils.showResultDialog(this, "删除成功", 2000);
        // Reloads page 0 and returns to browse mode. deleteIndex is cleared because its positions
        // refer to the list before the reload.
        mPresenter.getAilbums(getSP("userId", -1), 0, false);
        mAdapter.changeMode(0);
        mUpload.setVisibility(View.VISIBLE);
        mDelete.setVisibility(View.INVISIBLE);
        deleteIndex.clear();
    }

    @Override
    public void deleteAlbumFailed(String error) {
        toast("删除失败");
        logd(error);
    }
}
