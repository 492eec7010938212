/*
 * Lets the user edit their profile: it shows the current avatar and signature and hosts two tab
 * pages in a ViewPager, one for detailed info and one for mate criteria. A new avatar is picked
 * from the gallery, cropped to a square and compressed. It comes back through onActivityResult and
 * is uploaded as a multipart request, and the reply updates the stored and shown image. A
 * signature edit goes from a dialog through the presenter, whose reply arrives in the MineView
 * callbacks below. Between those two steps changeSign holds the text, and mIntroduction stays
 * disabled until a callback arrives.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.adapter.MineFragmentAdapter;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.base.BaseFragment;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.UpdateUserImageBean;
import com.belrerex.bud708090.bean.UserStatus;
import com.belrerex.bud708090.business.BottomDialogManager;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.impl.MinePresenterImpl;
import com.belrerex.bud708090.presenter.interf.MinePresenter;
import com.belrerex.bud708090.ui.fragment.ChangeMateInfoFragment;
import com.belrerex.bud708090.ui.fragment.ChangeMyInfoFragment;
import com.belrerex.bud708090.ui.fragment.DynamicFragment;
import com.belrerex.bud708090.ui.fragment.InfoFragment;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.view.MineView;
import com.belrerex.bud708090.widget.CenterEdittextDialog;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息修改
 */
public class InfoEditerActivity2 extends BaseActivity implements MineView {
    @BindView(R.id.tool_bar)
    Toolbar     mToolBar;
    @BindView(R.id.back)
    ImageView   mBack;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager   mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_editer3;
    }

    @Override
    protected void initView() {
        super.initView();
        initFragment();
        // The avatar URL is a fixed host prefix followed by the user's stored image path, drawn as
        // a circle; the upload success handler builds the URL the same way.
        Glide.with(this).load("http://www.media-host.example/" + AppUserUtil.getUser().getImage()).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(this))).into(mPhoto);
        mIntroduction.setText(AppUserUtil.getUser().getSignature());

        // The presenter is created last in initView and receives this activity as its MineView, so
        // signature results come back through onUpdateSignatureSuccess, onFailed or onNetError.
        mPresenter = new MinePresenterImpl(this);
    }

    private ArrayList<String> mTab_titles;
    private ArrayList<BaseFragment> mFragments;
    private MineFragmentAdapter mAdapter;

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        mTab_titles = new ArrayList<>();
        // Fragments and titles are added in pairs, so the title at index i labels the fragment at
        // index i: 0 is the detailed info page and 1 is the mate criteria page.
        if (mChangeMyInfoFragment == null) {
            mChangeMyInfoFragment = new ChangeMyInfoFragment();
            mFragments.add(mChangeMyInfoFragment);
            mTab_titles.add("详细资料");
        }
        if (mChangeMateInfoFragment == null) {
            mChangeMateInfoFragment = new ChangeMateInfoFragment();
            mFragments.add(mChangeMateInfoFragment);
            mTab_titles.add("择偶条件");
        }
        mAdapter = new MineFragmentAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments, mTab_titles);
        mViewPager.setAdapter(mAdapter);
        //需要在viewpager设置好adapter之后才能调用
        mTabLayout.setViewPager(mViewPager);
    }


    @OnClick({R.id.back, R.id.introduction, R.id.photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.photo:
                switchPhoto();
                break;
            case R.id.introduction:
                switchIntroduction();
                break;
        }
    }

    private InfoFragment mInfoFragment;
    private ChangeMateInfoFragment mChangeMateInfoFragment;
    private DynamicFragment mDynamicFragment;
    private ChangeMyInfoFragment mChangeMyInfoFragment;


    private MinePresenter mPresenter;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.introduction)
    TextView  mIntroduction;

    private void switchIntroduction() {
        // The dialog starts with the signature saved under "userSign", or an empty string if none
        // has been saved.
        final String sign = getSP("userSign", "");
        final CenterEdittextDialog dialog = new CenterEdittextDialog(this, sign);
        dialog.setOnCenterItemClickListener(new CenterEdittextDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterEdittextDialog dialog, String text) {
                // An empty result from the dialog does nothing: no request is sent and the
                // previous signature stays.
                if (!TextUtils.isEmpty(text)) {
                    //修改的签名
                    changeSign = text;
                    //unicode后的签名
                    String unicode = NetManager.getUnicode(text);
                    // The limit applies to the raw text, not the converted form. A 41-character
                    // signature shows a toast and sends nothing; changeSign still holds it, but it
                    // is only applied in onUpdateSignatureSuccess.
                    if (changeSign.length() > 40) {
                        toast("签名过长");
                        return;
                    }
                    // Disabling the view blocks a second dialog while the request runs; each of
                    // the three presenter callbacks enables it again.
                    mIntroduction.setEnabled(false);
                    mPresenter.updateSignature(unicode);
                }
            }
        });
        dialog.show();
    }

    private void switchPhoto() {
        BottomDialogManager.getInstance().openPicture(getSupportFragmentManager(), new BottomDialogManager.OpenPictureListener() {
            @Override
            public void open() {
                // Only one image can be chosen, it is cropped 1:1 and compressed into the app's
                // files directory, and the result returns to onActivityResult with request code
                // SELECT_PHOTO.
                PictureSelector.create(InfoEditerActivity2.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .enableCrop(true)
                        .compress(true)
                        .withAspectRatio(1, 1)
                        .isGif(false)
                        .compressSavePath(getFilesDir().getPath())
                        .forResult(SELECT_PHOTO);
            }
        });
    }

    private static final int SELECT_PHOTO = 1;

    private String changeSign;

    private Call<UpdateUserImageBean> mPhotoCall;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does not report RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // maxSelectNum(1) allows only one item. The compressed path is used because
                    // compress(true) was requested.
                    LocalMedia media = selectList.get(0);
                    String path = media.getCompressPath();
                    //图片path
                    changePhotoImage(path);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUserStatuSuccess(UserStatus info) {

    }

    @Override
    public void onAttestInfoSucc(List<AttestResult> info) {

    }

    @Override
    public void onUpdateSignatureSuccess(String str) {
        // The pending text is saved and shown only after the server accepts it, so a failed update
        // leaves both the stored and the displayed signature unchanged.
        setSP("userSign", changeSign);
        mIntroduction.setText(changeSign);
        mIntroduction.setEnabled(true);
    }

    @Override
    public void onFailed(String error) {
        mIntroduction.setEnabled(true);
        logd(error);
    }

    @Override
    public void onNetError(String error) {
        mIntroduction.setEnabled(true);
        logd(error);
    }


    /**
     * 改头像
     */
    private void changePhotoImage(String path) {
        // If the compressed file is missing, the failure is logged and no upload is made.
        File file = new File(path);
        if (!file.exists()) {
            logd("修改头像失败");
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The image is sent as the form field "file" under its own file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The call is kept in a field so onDestroy can cancel it.
        mPhotoCall = UploadManager.service(this).changePhoto(body);
        mPhotoCall.enqueue(new Callback<UpdateUserImageBean>() {
            @Override
            public void onResponse(Call<UpdateUserImageBean> call, Response<UpdateUserImageBean> response) {
                // Success needs an HTTP success status, a body and a code of 0. The body's data is
                // then the new image path.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    logd("修改头像成功");
                    // The saved preference and the in-memory user are updated before the cancel
                    // check, so the new path is kept even when the screen has already been
                    // destroyed.
                    setSP("userHead", response.body().getData());
                    AppUserUtil.getUser().setImage(response.body().getData());
                    // A cancelled call means onDestroy has run, so the view and dialog updates are
                    // skipped.
                    if (call.isCanceled()) {
                        return;
                    }
                    Glide.with(InfoEditerActivity2.this).load("http://www.media-host.example/" + response.body().getData()).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(InfoEditerActivity2.this))).into(mPhoto);
                    DialogUtils.showResultDialog(InfoEditerActivity2.this, "修改成功", 1000L);
                } else {
                    logd("修改头像失败");
                    if (call.isCanceled()) {
                        return;
                    }
                    DialogUtils.showResultDialog(InfoEditerActivity2.this, "修改失败", 1000L);
                }
            }

            @Override
            public void onFailure(Call<UpdateUserImageBean> call, Throwable t) {
                logd(t.toString());
                if (call.isCanceled()) {
                    return;
                }
                DialogUtils.showResultDialog(InfoEditerActivity2.this, "修改失败", 1000L);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The picture selector's cache files are cleared and any pending avatar upload is
        // cancelled before the base class tears down.
        PictureFileUtils.deleteCacheDirFile(this);
        if (mPhotoCall != null) {
            mPhotoCall.cancel();
        }
        super.onDestroy();
    }
}
