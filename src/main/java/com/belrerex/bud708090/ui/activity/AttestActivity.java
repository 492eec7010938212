/*
 * Shows four verification rows, one per type constant 0 to 3, and opens AttestActivity2 for the
 * row the user taps. The rows start disabled in initView. Every onResume fetches the user's
 * results; a success code of 0 enables the rows, and refreshUi hands each result to a per-type
 * method that sets the row's status text and replaces its click listener. A row with no result
 * keeps the ButterKnife onClick handler. The video route always passes through getPermission,
 * which needs a stored user id plus storage, audio and camera permissions; while a request is
 * pending, the record waits in mPendingVideoAttest until onRequestPermissionsResult answers.
 */
package com.belrerex.bud708090.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.net.NetManager;
import com.belrerex.bud708090.utils.DialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttestActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.prompt)
    TextView mPrompt;

    /**
     * Type codes sent as the "type" extra and matched against AttestResult.getType() in refreshUi;
     * a result whose type falls outside 0 to 3 is skipped there.
     */
    private static final int ATTEST_NAME = 0;
    private static final int ATTEST_VIDEO = 1;
    private static final int ATTEST_JOB = 2;
    private static final int ATTEST_DEGREE = 3;
    @BindView(R.id.name_result)
    TextView mNameResult;
    @BindView(R.id.video_result)
    TextView mVideoResult;
    @BindView(R.id.job_result)
    TextView mJobResult;
    @BindView(R.id.degree_result)
    TextView mDegreeResult;
    @BindView(R.id.name_attest)
    LinearLayout mNameAttest;
    @BindView(R.id.video_attest)
    LinearLayout mVideoAttest;
    @BindView(R.id.job_attest)
    LinearLayout mJobAttest;
    @BindView(R.id.degree_attest)
    LinearLayout mDegreeAttest;

    /**
     * Holds the latest list from a successful fetch; it can be null if the response carried no
     * data, a case refreshUi handles.
     */
    private List<AttestResult> mAttestResults;
    /**
     * Request code matched in onRequestPermissionsResult. It shares the value 0 with ATTEST_NAME,
     * but the two are compared in unrelated places.
     */
    private static final int GET_PERMISSION_REQUEST = 0;

    /**
     * True when the last check or request ended with all three permissions held, false otherwise.
     */
    private boolean granted = false;

    /**
     * Record to pass to the video screen once the permission request is answered.
     */
    private AttestResult mPendingVideoAttest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attest;
    }

    @Override protected void initView() {
        super.initView();
        // Disabled rows do not fire clicks, so taps made before the server answers do nothing.
        setViewEnable(false);
    }

    @Override protected void onResume() {
        super.onResume();
        // Fetching on every resume means that returning from another screen reloads the statuses.
        getAttestResult();
    }

    public void setViewEnable(boolean a){
        // An exception on one row is logged and swallowed, so the rows after it keep their
        // previous enabled state.
        try {
            mNameAttest.setEnabled(a);
            mVideoAttest.setEnabled(a);
            mJobAttest.setEnabled(a);
            mDegreeAttest.setEnabled(a);
        }catch (Exception e){
                logd(e.toString());
        }
    }

    /**
     * 从服务器端获取认证结果
     */
    private void getAttestResult() {
        // With no stored id, -1 is read and still sent with the request.
        int userId = getSP("userId", -1);
        NetManager.service().getAttestResult(userId).enqueue(new Callback<NetResponse<List<AttestResult>>>() {
            @Override public void onResponse(Call<NetResponse<List<AttestResult>>> call,
                Response<NetResponse<List<AttestResult>>> response) {
                // Only an HTTP success whose body has code 0 counts. Any other code, a null body
                // or a network failure in onFailure disables all four rows.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // Rows are enabled before refreshUi runs, so they stay usable even when it
                    // returns early on an empty list.
                    setViewEnable(true);
                 mAttestResults = response.body().getData();
                 refreshUi(mAttestResults);
                } else {
                    setViewEnable(false);
                }
            }

            @Override public void onFailure(Call<NetResponse<List<AttestResult>>> call, Throwable t) {
                setViewEnable(false);
            }
        });
    }

    /**
     * 根据服务器端返回的认证结果更改界面
     */

    private void refreshUi(List<AttestResult> mAttestResults) {
        // A null or empty list leaves every row with its earlier text and the ButterKnife
        // listener, so taps go to onClick below.
        if (mAttestResults ==null ||mAttestResults .size() ==0){
            setViewEnable(true);
            return ;
        }
        // If two results share a type, the later one wins, because each call overwrites the text
        // and replaces the row's single click listener.
        for (AttestResult attest: mAttestResults) {
            int type = attest.getType();
            switch (type){
                case ATTEST_NAME:nameUI(attest);break;
                case ATTEST_VIDEO:videoUi(attest); break;
                case ATTEST_JOB:jobUi(attest);break;
                case ATTEST_DEGREE:degreeUi(attest);break;
            }
        }
    }

    /**
     * 修改学历认证界面
     */
    private void degreeUi(AttestResult attest) {
        // Status 0 reads as under review, 1 as verified and 2 as failed; any other value keeps the
        // first-time-free text. status is final because the listener below captures it.
        final int status = attest.getStatus();
        String text = "学历认证(首次免费)";
        switch (status){
            case 0:text = "学历认证(审核中)";  break;
            case 1:text = "学历认证(已认证)";  break;
            case 2:text = "学历认证(认证失败)";  break;
        }
        mDegreeResult.setText(text);
        // Replaces the ButterKnife listener, so onClick's degree case no longer runs for this row.
        // Status 0 makes a tap do nothing, 1 or 2 ask for confirmation first, and any other value
        // opens the form directly with no record.
        mDegreeAttest.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (status){
                    case 0:
                        break;
                    case 1:
                    case 2:
                        DialogUtils.showMessageDialog(
                            AttestActivity.this,
                            "   ",
                            getString(R.string.attest_message),
                            getString(R.string.goto_attest),
                            new DialogUtils.OnPositveClickListener() {
                                @Override
                                public void onClick() {
                                    // The record goes along as "data", so AttestActivity2 receives
                                    // the earlier submission together with the type.
                                    Intent intent = new Intent(AttestActivity.this,AttestActivity2.class);
                                    intent.putExtra("type",ATTEST_DEGREE);
                                    intent.putExtra("data",attest);
                                    goToActivity(intent,false);
                                }
                            });
                        break;
                    default:
                        attest(ATTEST_DEGREE);
                        break;
                }
            }
        });

    }

    /**
     * 更改工作认证的界面
     */
    private void jobUi(AttestResult attest) {
        // Same mapping as the degree row: 0 under review, 1 verified, 2 failed, anything else
        // first-time free.
        final int status = attest.getStatus();
        String text = "工作认证(首次免费)";
        switch (status){
            case 0:text = "工作认证(审核中)";  break;
            case 1:text = "工作认证(已认证)";  break;
            case 2:text = "工作认证(认证失败)";  break;
        }
        mJobResult.setText(text);
        // Status 0 ignores taps, 1 or 2 confirm and then pass the record on, and any other value
        // opens an empty job form.
        mJobAttest.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (status){
                    case 0:
                        break;
                    case 1:
                    case 2:
                        DialogUtils.showMessageDialog(
                            AttestActivity.this,
                            "   ",
                            getString(R.string.attest_message),
                            getString(R.string.goto_attest),
                            new DialogUtils.OnPositveClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(AttestActivity.this,AttestActivity2.class);
                                    intent.putExtra("type",ATTEST_JOB);
                                    intent.putExtra("data",attest);
                                    goToActivity(intent,false);
                                }
                            });
                        break;
                    default:
                        attest(ATTEST_JOB);
                        break;
                }
            }
        });

    }

    /**
     * 修改视频认证界面
     */
    private void videoUi(AttestResult attest) {
        // Same status-to-text mapping as the other rows, applied to the video row.
        final int status = attest.getStatus();
        String text = "视频认证(首次免费)";
        switch (status){
            case 0:text = "视频认证(审核中)";  break;
            case 1:text = "视频认证(已认证)";  break;
            case 2:text = "视频认证(认证失败)";  break;
        }
        mVideoResult.setText(text);
        // Every branch except status 0 ends in getPermission with this record, so the video form
        // opens only after the login and permission checks. Statuses 1 and 2 behave alike and
        // differ from the default only in the confirmation dialog.
        mVideoAttest.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (status){
                    case 0:
                        break;
                    case 1:
                        DialogUtils.showMessageDialog(
                            AttestActivity.this,
                            "   ",
                            getString(R.string.attest_message),
                            getString(R.string.goto_attest),
                            new DialogUtils.OnPositveClickListener() {
                                @Override
                                public void onClick() {
                                    getPermission(attest);
                                }
                            });
                        break;
                    case 2:
                        DialogUtils.showMessageDialog(
                            AttestActivity.this,
                            "   ",
                            getString(R.string.attest_message),
                            getString(R.string.goto_attest),
                            new DialogUtils.OnPositveClickListener() {
                                @Override
                                public void onClick() {
                                    getPermission(attest);
                                }
                            });
                        break;
                    default:
                        getPermission(attest);
                        break;
                }
            }
        });
    }

    /**
     * 修改名字认证界面
     */

    private void nameUI(AttestResult attest) {
        // Same status-to-text mapping as the other rows, applied to the name row.
        final int status = attest.getStatus();
        String text = "实名认证(首次免费)";
        switch (status){
            case 0:text = "实名认证(审核中)";  break;
            case 1:text = "实名认证(已认证)";  break;
            case 2:text = "实名认证(认证失败)";  break;
        }
        mNameResult.setText(text);
        // Status 0 ignores taps, 1 or 2 confirm and then pass the record on, and any other value
        // opens an empty name form.
        mNameAttest.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (status){
                    case 0:
                        break;
                    case 1:
                    case 2:
                        DialogUtils.showMessageDialog(
                            AttestActivity.this,
                            "   ",
                            getString(R.string.attest_message),
                            getString(R.string.goto_attest),
                            new DialogUtils.OnPositveClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(AttestActivity.this,AttestActivity2.class);
                                    intent.putExtra("type",ATTEST_NAME);
                                    intent.putExtra("data",attest);
                                    goToActivity(intent,false);
                                }
                            });
                        break;
                    default:
                        attest(ATTEST_NAME );
                        break;
                }
            }
        });
    }

    /**
     * Runs for a row only until refreshUi attaches that row's own listener. R.id.prompt has no
     * case, so a tap on it does nothing. The video case passes null, so the video screen opens
     * without a record.
     */
    @OnClick({ R.id.back, R.id.name_attest, R.id.video_attest, R.id.job_attest,
        R.id.degree_attest,R.id.prompt }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:onBackPressed();break;
            case R.id.name_attest:
                attest(ATTEST_NAME);
                break;
            case R.id.video_attest:
                getPermission(null);
                break;
            case R.id.job_attest:
                attest(ATTEST_JOB);
                break;
            case R.id.degree_attest:
                attest(ATTEST_DEGREE);
                break;
        }
    }

    private void getPermission(AttestResult attest){
        // A negative id sends the user to login instead of asking for permissions; a missing id
        // reads as -1 and takes this path.
        if (getSP("userId", -1) < 0) {
            Intent intent2 = new Intent(this, LoginActivity2.class);
            goToActivity(intent2, true);
        } else {
            // If any one of the three permissions is missing, all three are requested together.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED
                ||  ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                granted = false;
                // Saved before the request because the answer arrives later in
                // onRequestPermissionsResult, which receives no record of its own; it is null on
                // the onClick path.
                mPendingVideoAttest = attest;
                ActivityCompat.requestPermissions(AttestActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA},
                    GET_PERMISSION_REQUEST);

            }else {
                // All three are already held, so the video screen opens at once without a request.
                granted = true;
                attest(ATTEST_VIDEO,attest);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super
            .onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_PERMISSION_REQUEST:
                // grantResults follows the order of the requested array: storage at 0, audio at 1,
                // camera at 2. A cancelled request gives an empty array, which skips this block,
                // so nothing opens.
                if (grantResults.length >= 1) {
                    int violationsNumber =0;
                    boolean externalStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!externalStoragePermission) {
                        violationsNumber++;
                    }
                    boolean recordPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!recordPermissionGranted) {
                        violationsNumber++;
                    }
                    boolean cameraPermissionGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (!cameraPermissionGranted) {
                        violationsNumber++;
                    }

                    // For example, granting storage and camera but denying audio gives a count of
                    // 1, so nothing opens and the user must tap the row again.
                    if (violationsNumber==0) {
                        granted = true;
                        // The video screen opens only when all three were granted, with the
                        // record that getPermission received.
                        attest(ATTEST_VIDEO, mPendingVideoAttest);
                    } else {
                        granted = false;
                    }
                }
                break;
        }
    }

    /**
     * Opens the form for a type with no earlier record, as used for first-time entries.
     */
    private void attest(int type) {
        Intent intent = new Intent(this,AttestActivity2.class);
        intent.putExtra("type",type);
        goToActivity(intent,false);
    }

    /**
     * Adds the existing record under "data". The video paths call this, with data null when they
     * are reached from onClick.
     */
    private void attest(int type,AttestResult data){
        Intent intent = new Intent(this,AttestActivity2.class);
        intent.putExtra("type",type);
        intent.putExtra("data",data);
        goToActivity(intent,false);
    }

}
