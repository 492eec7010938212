/*
 * Lets the user pick up to four images from the gallery, shows them in a three-column grid and
 * publishes them with optional text through PublishPicturePresenterImpl. The presenter reports
 * back through the PublishPictureView callbacks. mImages holds the compressed file paths and is
 * handed to the adapter after every change. The gallery opens as soon as the screen starts. On
 * success the picker's cache is cleared and all activities tracked by AppManager are finished, and
 * backing out also clears that cache.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.PublishImageAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.presenter.impl.PublishPicturePresenterImpl;
import com.belrerex.bud708090.presenter.interf.PublishPictruePresenter;
import com.belrerex.bud708090.view.PublishPictureView;
import com.belrerex.bud708090.widget.SpacesItemDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片发布
 */

public class PublishImageActivity extends BaseActivity implements PublishPictureView {
    @BindView(R.id.back) ImageView mBack;
    @BindView(R.id.publish) TextView mPublish;
    @BindView(R.id.input) EditText mInput;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Compressed image paths in the order they were picked; its size limits later picks so the
     * total stays at most 4.
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * These request codes are the selectPhotoType values: 0 replaces the current list and 1
     * appends to it.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int SELECT_PICTURE_MORE = 1;
    private PublishImageAdapter mAdapter;
    private SpacesItemDecoration mDecoration;

    private boolean isOpenPicture = false;
    private PublishPictruePresenter mPresenter;

    /**
     * Blocking progress dialog shown while publishing; the user cannot dismiss it, so only the
     * presenter callbacks close it.
     */
    private SpotsDialog publishDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_image;
    }


    @Override
    protected void initView() {
        super.initView();
        AppManager.getInstance().addActivity(this);
        mPresenter = new PublishPicturePresenterImpl(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
        // The null check keeps the 4-unit spacing decoration from being added twice, which would
        // double the gaps.
        if (mDecoration == null) {
            mDecoration = new SpacesItemDecoration(4);
            mRecyclerView.addItemDecoration(mDecoration);
        }
        mAdapter = new PublishImageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Opens the gallery at once in replace mode; since mImages is still empty, up to 4 images
        // can be chosen.
        switchAlbum(0);

        publishDialog = new SpotsDialog(this, "正在发布");
        publishDialog.setCancelable(false);
        publishDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void animation() {
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemViewClickListener(new PublishImageAdapter.OnItemViewClickListener() {
            @Override
            public void onMoreClick() {
                // The adapter's add tile opens the gallery in append mode, limited to the free
                // slots.
                switchAlbum(1);
            }

            @Override
            public void onDelClick(int position) {
                onDelImage(position);
            }
        });
    }

    @OnClick({R.id.back, R.id.publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                PictureFileUtils.deleteCacheDirFile(this);
                onBackPressed();
                break;
            case R.id.publish:
                switchPublish();
                break;
        }
    }


    private void switchPublish() {
        // At least one image is required, but the trimmed text may be empty; the dialog then stays
        // up until publishSuccess, publishFailed or netError.
        if (mImages.size() == 0) {
            toast(getResources().getString(R.string.mast_selecte_one_picture));
        } else {
            publishDialog.show();
            String inputContent = mInput.getText().toString().trim();
            mPresenter.publish(inputContent, mImages, this);
        }
    }

    /**
     * 打开相册
     *
     * @param selectPhotoType 1:多图选择  0:单图选择
     */
    private void switchAlbum(int selectPhotoType) {
        // maxSelectNum shrinks with what is already chosen, so 3 picked images allow 1 more.
        // Compressed copies are saved in the app's files directory, and those paths are what
        // mImages stores.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(4 - mImages.size())
                .imageSpanCount(3)
                .compress(true)
                .isGif(false)
                .isCamera(false)
                .compressSavePath(getFilesDir().getPath())
                .forResult(selectPhotoType);
    }

    /**
     * 相册返回
     *
     * @param requestCode 0:单个相册选择  1.多个相册选择
     * @param resultCode  结果码
     * @param data        返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PICTURE:
                onSelectPicture(data);
                break;
            case SELECT_PICTURE_MORE:
                onSelectMorePicture(data);
                break;
        }
    }

    /* 多图选择 */
    private void onSelectMorePicture(Intent data) {
        // Appends the new picks to the existing list, which is why switchAlbum limits the count to
        // the free slots.
        List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
        for (LocalMedia media : localMedias) {
            String path = media.getCompressPath();
            logd("path = " + path);
            mImages.add(path);
        }
        mAdapter.setDataList(mImages);
    }

    /* 单张图片选择 */
    private void onSelectPicture(Intent data) {
        List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
        // Clearing first makes request code 0 replace the earlier selection instead of adding to
        // it.
        mImages.clear();
        for (LocalMedia media : localMedias) {
            String path = media.getCompressPath();
            logd("path = " + path);
            mImages.add(path);
        }
        mAdapter.setDataList(mImages);
    }


    /* 删除单张图片 */
    private void onDelImage(int position) {
        // position comes from the adapter's delete button and indexes mImages directly, so the
        // adapter's order must match the list's.
        mImages.remove(position);
        mAdapter.setDataList(mImages);
    }

    /**
     * 发布成功
     */
    @Override
    public void publishSuccess() {
        toast("发布成功");
        if (publishDialog != null) {
            publishDialog.dismiss();
        }
        // Clears the picker's cache only after the presenter reports success, so a failed publish
        // keeps the files for another try.
        PictureFileUtils.deleteCacheDirFile(this);
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    public void publishFailed(String e) {
        // The failure and network error callbacks act alike: they close the dialog, toast a
        // failure and log the message.
        if (publishDialog != null) {
            publishDialog.dismiss();
        }
        toast("发布失败");
        logd(e);
    }

    @Override
    public void netError(String e) {
        if (publishDialog != null) {
            publishDialog.dismiss();
        }
        toast("发布失败");
        logd(e);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PictureFileUtils.deleteCacheDirFile(this);
    }
}
