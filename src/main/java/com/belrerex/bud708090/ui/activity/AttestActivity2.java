/*
 * Collects one of four kinds of verification material (name with ID number, a recorded video, a
 * job photo or a degree choice) and submits it through the AttestPresenter. The "type" extra picks
 * the title and which fields show. It also decides whether a gallery picker or the AttestActivity3
 * recording screen opens at once, and onActivityResult stores the chosen file in uploadFile. When
 * an earlier AttestResult arrives as "data", submit first opens AttestActivity4 and only sends the
 * material once that screen returns a true "result". The presenter answers through the AttestView
 * callbacks, which re-enable submit, show a status dialog for two seconds and close the screen on
 * success.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.business.OptionsManager;
import com.belrerex.bud708090.presenter.impl.AttestPresenterImpl;
import com.belrerex.bud708090.presenter.interf.AttestPresenter;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.utils.IdcardValidator;
import com.belrerex.bud708090.utils.ThreadUtil;
import com.belrerex.bud708090.view.AttestView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttestActivity2 extends BaseActivity implements AttestView, TextWatcher {

    /**
     * These four values match the "type" extra and are reused as request codes for the picker and
     * the recording screen, so onActivityResult can tell a video result (1) from an image result
     * (0, 2 or 3).
     */
    private static final int ATTEST_NAME = 0; // 实名认证
    private static final int ATTEST_VIDEO = 1; // 视频认证
    private static final int ATTEST_JOB = 2; // 职业认证
    private static final int ATTEST_DEGREE = 3; // 学历认证

    /**
     * Request code for AttestActivity4; 100 keeps it apart from the 0–3 type codes that the other
     * child screens return with.
     */
    private static final int PAY_ATTEST_SUCC = 100;

    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.photo)
    ImageView mPhoto;

    @BindView(R.id.play)
    ImageView mPlay;

    @BindView(R.id.degree)
    TextView mTvDegree;

    @BindView(R.id.submit)
    TextView mSubmit;

    /**
     * Read once in initView; it then serves as the picker request code and as the "type" entry
     * sent to the presenter.
     */
    private int type = 0;

    private AttestPresenter mPresenter;

    @BindView(R.id.name)
    EditText mName;

    @BindView(R.id.idcard)
    EditText mIdcard;

    @BindView(R.id.other_info)
    LinearLayout mOtherInfo;

    @BindView(R.id.degree_layout)
    LinearLayout mDegreeLayout;

    @BindView(R.id.name_layout)
    LinearLayout mNameLayout;

    @BindView(R.id.idcard_layout)
    LinearLayout mIdcardLayout;

    /**
     * Index into OptionsManager.getDegree() chosen in the picker, sent as "degree"; for degree
     * verification submit stays disabled until a pick sets it.
     */
    private int mDegree;

    /**
     * Null sends the material straight to the presenter on submit; non-null routes submit through
     * AttestActivity4 first.
     */
    private AttestResult mAttest; // 是否第一次认证

    private SpotsDialog mAttestDialog;// 正在认证

    private SpotsDialog mFailedDialog;// 认证失败

    private SpotsDialog mSuccessDialog;// 认证成功

    private boolean isPublishing = false; // 是否正在提交

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attest2;
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        // A missing extra falls back to 0, name verification.
        type = intent.getIntExtra("type", 0);
        mAttest = (AttestResult) intent.getSerializableExtra("data");

        if (mAttest == null) {
            logd("初次认证");
        } else {
            logd("再次认证");
        }

        mPresenter = new AttestPresenterImpl(this);

        mAttestDialog = new SpotsDialog(this, "正在提交...");
        // All three dialogs are non-cancelable, so only the callbacks below can dismiss them.
        mAttestDialog.setCancelable(false);
        mFailedDialog = new SpotsDialog(this, "提交失败...");
        mFailedDialog.setCancelable(false);
        mSuccessDialog = new SpotsDialog(this, "提交成功...");
        mSuccessDialog.setCancelable(false);

        initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // One watcher serves both fields, so every edit in either field re-checks both in
        // afterTextChanged.
        mName.addTextChangedListener(this);
        mIdcard.addTextChangedListener(this);
    }

    private void initData() {
        switch (type) {
            case ATTEST_NAME:
                mTitle.setText("实名认证");
                // Name and degree start disabled and are enabled by afterTextChanged or the degree
                // picker; video and job start enabled because the file is their only input.
                mSubmit.setEnabled(false);
                break;
            case ATTEST_VIDEO:
                mTitle.setText("视频认证");
                mSubmit.setEnabled(true);
                break;

            case ATTEST_JOB:
                mTitle.setText("职业认证");
                mSubmit.setEnabled(true);
                break;

            case ATTEST_DEGREE:
                mTitle.setText("学历认证");
                mSubmit.setEnabled(false);
                break;
        }

        // A picker opens at once; if the user backs out without a file, onActivityResult closes
        // this screen.
        if (type != ATTEST_VIDEO) {
            openAlbum();
        } else {
            openCamera();
        }
        mPlay.setVisibility(type == ATTEST_VIDEO ? View.VISIBLE : View.INVISIBLE);

        // Name shows the name and ID rows and hides the degree row; degree shows other_info but
        // hides name and ID, leaving only the degree row.
        if (type == ATTEST_NAME) {
            mOtherInfo.setVisibility(View.VISIBLE);
            mDegreeLayout.setVisibility(View.GONE);
        } else if (type == ATTEST_VIDEO) {
            mOtherInfo.setVisibility(View.GONE);
        } else if (type == ATTEST_JOB) {
            mOtherInfo.setVisibility(View.GONE);
        } else if (type == ATTEST_DEGREE) {
            mOtherInfo.setVisibility(View.VISIBLE);
            mNameLayout.setVisibility(View.GONE);
            mIdcardLayout.setVisibility(View.GONE);
        }
    }

    private void openCamera() {
        Intent intent = new Intent(this, AttestActivity3.class);
        // The request code equals type, 1 here, so the result takes the video branch of
        // onActivityResult.
        startActivityForResult(intent, type);
        overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
    }

    @OnClick({R.id.back, R.id.photo, R.id.play, R.id.degree, R.id.submit})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                onBackPressed();
                break;

            case R.id.photo:
                if (type == ATTEST_VIDEO) {
                    openCamera();
                } else {
                    openAlbum();
                }
                break;

            case R.id.play:
                switchPreView();
                break;

            case R.id.degree:
                switchDegree();
                break;

            case R.id.submit:
                switchSubmit();
                break;
        }
    }

    private void switchDegree() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 indexes the same list handed to setPicker, so the label and the stored
                // index stay in step.
                mTvDegree.setText(OptionsManager.getDegree().get(options1));
                mDegree = options1;

                mSubmit.setEnabled(true);
            }
        })
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#F80BFB"))
                .setTitleText("学历")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(OptionsManager.getDegree());
        pvOptions.show();

    }

    private void switchSubmit() {

        // Submit is disabled before the request to block double sends; each presenter callback
        // turns it back on.
        if (mAttest == null) {
            mSubmit.setEnabled(false);
            switch (type) {
                case ATTEST_NAME:
                    attestName();
                    break;
                case ATTEST_VIDEO:
                    attestVideo();
                    break;
                case ATTEST_JOB:
                    attestJob();
                    break;

                case ATTEST_DEGREE:
                    attestDegree();
                    break;
            }
        } else {
            // The earlier result's type goes to AttestActivity4; its answer arrives in
            // handleAttest through PAY_ATTEST_SUCC.
            Intent intent = new Intent(this, AttestActivity4.class);
            intent.putExtra("type", mAttest.getType());
            startActivityForResult(intent, PAY_ATTEST_SUCC);
        }

    }

    /**
     * Both are filled from the AttestActivity3 result and read only by attestVideo.
     */
    private int attestCode;
    private String coverImage;

    private void attestDegree() {

        mAttestDialog.show();


        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("degree", mDegree);

        // The map carries type and the degree index; uploadFile is the cropped and compressed
        // image chosen in the picker.
        mPresenter.attestNameAndJobAndDegress(map, uploadFile, this);

    }

    private void attestJob() {

        mAttestDialog.show();


        Map<String, Object> map = new HashMap<>();
        map.put("type", type);

        // Job verification sends only the type alongside the image.
        mPresenter.attestNameAndJobAndDegress(map, uploadFile, this);

    }


    private void attestName() {

        mAttestDialog.show();

        Map<String, Object> map = new HashMap<>();
        // Trimmed the same way as in afterTextChanged, so the values sent are the ones that passed
        // validation.
        String name = mName.getText().toString().trim();
        String id = mIdcard.getText().toString().trim();
        map.put("type", type);
        map.put("name", name);
        map.put("idcard", id);

        mPresenter.attestNameAndJobAndDegress(map, uploadFile, this);
    }

    private void attestVideo() {

        // Sends the recorded video path, its cover image path and the four-digit code shown while
        // recording; uploadFile must already hold the video from onActivityResult.
        mPresenter.attestVideo(uploadFile.getPath(), coverImage, attestCode, this);

    }

    private void switchPreView() {
        // Only a file that exists is played, so tapping play before recording does nothing.
        if (uploadFile != null && uploadFile.exists()) {
            Intent intent = new Intent(this, FullScreenVideoActivity.class);
            intent.putExtra("video_url", uploadFile.getAbsolutePath());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_forword_enter, R.anim.anim_fade_forword_exit);
        }
    }

    private void openAlbum() {
        // Limits the pick to one image, cropped square and compressed into the app's files
        // directory, and returns it under request code type.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureConfig.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)// 是否显示gif图片 true or false
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .compressSavePath(getFilesDir().getPath())//压缩图片保存地址
                .forResult(type);//结果回调onActivityResult code
    }

    private File uploadFile;// 上传文件

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 直接退出
        if (data == null && uploadFile == null) {
            // No data and no earlier file means the user left the first picker empty, so the
            // screen closes; once a file is held, a later cancel leaves the screen open.
            AttestActivity2.this.onBackPressed();
        }

        if (resultCode == RESULT_OK) {

            if (requestCode == ATTEST_VIDEO) {

                String video = data.getStringExtra("video");
                String image = data.getStringExtra("image");
                // 1000 is used if the recording screen sent no code.
                attestCode = data.getIntExtra("code", 1000);
                logd("认证视频路径" + video);

                uploadFile = new File(video);
                coverImage = image;
                Glide.with(this).load(image).into(mPhoto);

            } else if (requestCode == PAY_ATTEST_SUCC) {
                handleAttest(data);
            } else {

                // maxSelectNum(1) leaves one entry, and compress(true) makes the compressed path
                // the file to upload.
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                LocalMedia media = images.get(0);

                String compressPath = media.getCompressPath();
                uploadFile = new File(compressPath);

                Glide.with(this).load(compressPath).into(mPhoto);

            }

        }

    }

    private void handleAttest(Intent data) {

        // This local type shadows the field and comes from AttestActivity4's result; -1 when
        // missing matches no case, so nothing is sent.
        int type = data.getIntExtra("type", -1);
        boolean result = data.getBooleanExtra("result", false);

        if (result) {
            switch (type) {
                case ATTEST_NAME:
                    attestName();
                    break;
                case ATTEST_VIDEO:
                    attestVideo();
                    break;
                case ATTEST_JOB:
                    attestJob();
                    break;

                case ATTEST_DEGREE:
                    attestDegree();
                    break;
            }
        } else {
            String msg = data.getStringExtra("msg");
            // The failure message from AttestActivity4 shows for 2000 ms and the screen stays
            // open.
            DialogUtils.showResultDialog(this, msg, 2000L);
        }

    }

    @Override
    protected void onDestroy() {
        // 清空图片缓存，包括裁剪、压缩后的图片
        PictureFileUtils.deleteCacheDirFile(this);
        super.onDestroy();
    }

    @Override
    public void onAttestSuccess(int type) {

        // Re-enabled even on success, since the screen closes two seconds later anyway.
        mSubmit.setEnabled(true);

        if (mAttestDialog != null) {
            mAttestDialog.dismiss();
        }
        mSuccessDialog.show();

        // A background thread sleeps two seconds, then posts the dismissal and back navigation to
        // the main thread, where dialogs and the activity must be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mSuccessDialog.dismiss();
                            onBackPressed();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        logd("认证成功 type = " + type);
    }

    @Override
    public void onAttestVideoSuccess() {
        // Same flow as onAttestSuccess: the success dialog shows for two seconds, then the screen
        // closes.
        mSubmit.setEnabled(true);
        if (mAttestDialog != null) {
            mAttestDialog.dismiss();
        }
        mSuccessDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mSuccessDialog.dismiss();
                            onBackPressed();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        logd("认证成功");
    }

    @Override
    public void onAttestFialed(String e) {
        // Failure keeps the screen open with submit enabled for a retry; the failed dialog closes
        // itself after two seconds.
        mSubmit.setEnabled(true);
        if (mAttestDialog != null) {
            mAttestDialog.dismiss();
        }
        if (mFailedDialog != null) {
            mFailedDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mFailedDialog != null) {
                                    mFailedDialog.dismiss();
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        logd(e);
    }

    @Override
    public void onNetError(String e) {
        // Network errors get the same treatment as a rejected verification.
        mSubmit.setEnabled(true);
        if (mAttestDialog != null) {
            mAttestDialog.dismiss();
        }
        if (mFailedDialog != null) {
            mFailedDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mFailedDialog != null) {
                                    mFailedDialog.dismiss();
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        logd(e);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = mName.getText().toString().trim();
        String id = mIdcard.getText().toString().trim();

        // The color is reset on each edit and turned red again below if the check fails.
        mIdcard.setTextColor(Color.parseColor("#2E2E30"));

        // Full validation runs only at 18 characters; a 17-character entry stays red with submit
        // disabled.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || id.length() != 18) {
            mSubmit.setEnabled(false);
            mIdcard.setTextColor(Color.parseColor("#FF0000"));
        } else {
            this.mSubmit.setEnabled(true);
            // 验证身份证是否合法
            IdcardValidator idcardValidator = new IdcardValidator();
            // The validator has the final say; for example, 18 characters that it rejects still
            // turn red and disable submit.
            boolean isAvalibleIdCard = idcardValidator.isValidatedAllIdcard(id);
            if (!isAvalibleIdCard) {
                mSubmit.setEnabled(false);
                mIdcard.setTextColor(Color.parseColor("#FF0000"));
            } else {
                mSubmit.setEnabled(true);
            }
        }
    }


}
