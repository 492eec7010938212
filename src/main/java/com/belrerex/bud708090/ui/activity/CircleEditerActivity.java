/*
 * Lets the user edit an existing circle passed in the launching intent, then submits the changes
 * through the presenter. On start it fills the form and a hidden question dialog from the circle,
 * and seeds a map of request fields with the current values. When the user confirms, the three
 * text fields are copied into that map and the join mode decides the path: open joining submits at
 * once, while question joining first shows the dialog. The dialog's confirm writes the question
 * and answers into the map, then submits. Each submission passes the new logo file when one was
 * picked, or null to keep the old one.
 */
package com.belrerex.bud708090.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.CircleProblem;
import com.belrerex.bud708090.presenter.impl.EditerCirclePresenterImpl;
import com.belrerex.bud708090.widget.CenterDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleEditerActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.introduction)
    EditText mIntroduction;
    @BindView(R.id.join_anyone)
    ImageView mJoinAnyone;
    @BindView(R.id.join_question)
    ImageView mJoinQuestion;
    @BindView(R.id.text_explain)
    TextView mTextExplain;
    @BindView(R.id.description)
    EditText mDescription;
    /**
     * Join modes chosen by the two toggle images; joinType holds the current one and picks the
     * submit path in switchConfirm.
     */
    private static final int JOIN_TYPE_ANYONE = 0;
    private static final int JOIN_TYPE_QUESTION = 1;
    private int joinType;
    private CenterDialog mQuestioinDialog;
    private View dialogView;
    private EditText mQuestion;
    private EditText mEtAnswer1;
    private ImageView mImAnswer1;
    private EditText mEtAnswer2;
    private ImageView mImAnswer2;
    private EditText mEtAnswer3;
    private ImageView mImAnswer3;
    private TextView mConfirm1;
    private TextView mCancel;
    private TextView mTitle;
    /**
     * Index (1 to 3) of the answer field marked correct in the dialog, or -1 when none is marked;
     * the dialog's confirm refuses to submit while it is not positive.
     */
    private int answer = -1;
    /**
     * Compressed image picked from the gallery; stays null until onActivityResult sets it, and
     * then it is uploaded instead of keeping the current logo.
     */
    private File image_file;
    /**
     * True once the question and all three answers are non-empty; set from existing data at bind
     * time and then kept current by mWatcher.
     */
    private boolean completeQuestion;
    private EditerCirclePresenterImpl mPresenter;
    private Circle mCircle;
    /**
     * Request body sent to the presenter, keyed by circleId, name, brief, explain, logo, question,
     * rightAnswer, answer1 and answer2.
     */
    private Map<String, Object> editMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_circle;
    }

    @Override
    protected void initView() {
        super.initView();
        mCircle = (Circle) getIntent().getSerializableExtra("circle");
        mPresenter = new EditerCirclePresenterImpl();
        editMap = new HashMap<>();
        // Order matters: initQuestionDialog binds the answer image views that initQuestionData
        // then marks as selected, so swapping these two calls would use unbound views.
        initUI();
        initQuestionDialog();
        initCircleData();
        initQuestionData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mName.addTextChangedListener(this);
        mIntroduction.addTextChangedListener(this);
        mDescription.addTextChangedListener(this);
    }

    private void initQuestionData() {
        // Expects the question at index 0 and three answers at indices 1 to 3, with type 1 marking
        // the correct one. For example, if item 2 has type 1, answer becomes 2, rightAnswer is
        // item 2, and answer1/answer2 are items 1 and 3 in order. If no answer has type 1, only
        // the question key is set and answer stays -1.
        List<CircleProblem> circleProblems = mCircle.getCircleProblems();
        if (circleProblems != null && circleProblems.size() > 0) {
            editMap.put("question",circleProblems.get(0).getContent());
            if (circleProblems.get(1).getType()==1){
                mImAnswer1.setSelected(true);
                this.answer = 1;
                editMap.put("rightAnswer",circleProblems.get(1).getContent());
                editMap.put("answer1",circleProblems.get(2).getContent());
                editMap.put("answer2",circleProblems.get(3).getContent());
            }else if (circleProblems.get(2).getType()==1){
                mImAnswer2.setSelected(true);
                this.answer = 2;
                editMap.put("answer1",circleProblems.get(1).getContent());
                editMap.put("rightAnswer",circleProblems.get(2).getContent());
                editMap.put("answer2",circleProblems.get(3).getContent());
            }else if (circleProblems.get(3).getType()==1){
                mImAnswer3.setSelected(true);
                this.answer = 3;
                editMap.put("answer1",circleProblems.get(1).getContent());
                editMap.put("answer2",circleProblems.get(2).getContent());
                editMap.put("rightAnswer",circleProblems.get(3).getContent());
            }
        } else {
            // With no stored problems, the question keys start empty so an open-join submit sends
            // blank values.
            editMap.put("question","");
            editMap.put("rightAnswer","");
            editMap.put("answer1","");
            editMap.put("answer2","");
        }
    }

    private void initQuestionDialog() {
        // The dialog layout is inflated once here and reused; the CenterDialog that wraps it is
        // only created on the first question-mode confirm.
        dialogView = LayoutInflater.from(this).inflate(R.layout.creat_question_layout, null);
        bindQuestionView(dialogView);
    }

    private void closeKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // The keyboard is only hidden when the input method is active and some view has focus,
        // since the focused view's window token is needed.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void bindQuestionView(View view) {
        mQuestion = (EditText) view.findViewById(R.id.question);
        mEtAnswer1 = (EditText) view.findViewById(R.id.et_answer1);
        mImAnswer1 = (ImageView) view.findViewById(R.id.im_answer1);
        mEtAnswer2 = (EditText) view.findViewById(R.id.et_answer2);
        mImAnswer2 = (ImageView) view.findViewById(R.id.im_answer2);
        mEtAnswer3 = (EditText) view.findViewById(R.id.et_answer3);
        mImAnswer3 = (ImageView) view.findViewById(R.id.im_answer3);
        mConfirm1 = (TextView) view.findViewById(R.id.confirm);
        mCancel = (TextView) view.findViewById(R.id.cancel);
        mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setText("设置验证问题:");
        List<CircleProblem> circleProblems = mCircle.getCircleProblems();
        if (circleProblems != null && circleProblems.size() > 0) {
            // Pre-fills the dialog fields from the stored problems and marks the question
            // complete; the watchers are attached afterwards, so this flag is set directly.
            initQuestionDialog(circleProblems);
        }else {
            this.completeQuestion = false;
        }

        // mWatcher and questionClickListener are field initializers, so they are already built
        // when this runs even though they are declared further down.
        mQuestion.addTextChangedListener(mWatcher);
        mEtAnswer1.addTextChangedListener(mWatcher);
        mEtAnswer2.addTextChangedListener(mWatcher);
        mEtAnswer3.addTextChangedListener(mWatcher);
        mImAnswer1.setOnClickListener(questionClickListener);
        mImAnswer2.setOnClickListener(questionClickListener);
        mImAnswer3.setOnClickListener(questionClickListener);
        mConfirm1.setOnClickListener(questionClickListener);
        mCancel.setOnClickListener(questionClickListener);
    }

    private void initQuestionDialog(List<CircleProblem> circleProblems) {
        mQuestion.setText(circleProblems.get(0).getContent());
        mEtAnswer1.setText(circleProblems.get(1).getContent());
        mEtAnswer2.setText(circleProblems.get(2).getContent());
        mEtAnswer3.setText(circleProblems.get(3).getContent());
        this.completeQuestion = true;
    }

    /**
     * The three answer images act like a radio group: tapping one clears the other two, and
     * tapping the selected one clears it and sets answer back to -1.
     */
    private View.OnClickListener questionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_answer1:
                    if (!mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(true);
                        answer = 1;
                    } else {
                        mImAnswer1.setSelected(false);
                        answer = -1;
                    }
                    if (mImAnswer2.isSelected()) {
                        mImAnswer2.setSelected(false);
                    }
                    if (mImAnswer3.isSelected()) {
                        mImAnswer3.setSelected(false);
                    }
                    break;
                case R.id.im_answer2:
                    if (mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(false);
                    }
                    if (!mImAnswer2.isSelected()) {
                        mImAnswer2.setSelected(true);
                        answer = 2;
                    } else {
                        mImAnswer2.setSelected(false);
                        answer = -1;
                    }
                    if (mImAnswer3.isSelected()) {
                        mImAnswer3.setSelected(false);
                    }
                    break;
                case R.id.im_answer3:
                    if (mImAnswer1.isSelected()) {
                        mImAnswer1.setSelected(false);
                    }
                    if (mImAnswer2.isSelected()) {
                        mImAnswer2.setSelected(false);
                    }
                    if (!mImAnswer3.isSelected()) {
                        mImAnswer3.setSelected(true);
                        answer = 3;
                    } else {
                        mImAnswer3.setSelected(false);
                        answer = -1;
                    }
                    break;
                case R.id.confirm:
                    // Submits only when all four fields are filled and a correct answer is marked;
                    // otherwise the dialog stays open and a toast explains what is missing.
                    if (completeQuestion) {
                        if (answer > 0) {
                            mQuestioinDialog.dismiss();
                            switchConfirmQustion();
                        } else {
                            toast("请选择一个正确答案");
                        }
                    } else {
                        toast("问题或答案还没设置");
                    }
                    break;
                case R.id.cancel:
                    //取消
                    mQuestioinDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Writes the dialog contents into the map: the marked field becomes rightAnswer and the other
     * two fill answer1 and answer2 in field order. For answer 3: answer1 is field 1, answer2 is
     * field 2, and rightAnswer is field 3.
     */
    private void switchConfirmQustion() {
        editMap.put("question",mQuestion.getText().toString().trim());
        if (answer == 1) {
            editMap.put("answer1",mEtAnswer2.getText().toString().trim());
            editMap.put("answer2",mEtAnswer3.getText().toString().trim());
            editMap.put("rightAnswer",mEtAnswer1.getText().toString().trim());
        } else if (answer == 2) {
            editMap.put("answer1",mEtAnswer1.getText().toString().trim());
            editMap.put("answer2",mEtAnswer3.getText().toString().trim());
            editMap.put("rightAnswer",mEtAnswer2.getText().toString().trim());
        } else if (answer == 3) {
            editMap.put("answer1",mEtAnswer1.getText().toString().trim());
            editMap.put("answer2",mEtAnswer2.getText().toString().trim());
            editMap.put("rightAnswer",mEtAnswer3.getText().toString().trim());
        }
        if (image_file != null && image_file.exists()) {
            editHaveIamge();
        } else {
            editMap.put("logo",mCircle.getLogo());
            editNoImage();
        }
    }

    private void editNoImage() {
        editMap.put("logo",mCircle.getLogo());
        logd(editMap.toString());
        // Both confirm buttons are disabled while the request runs to block double submission;
        // only onFailed turns them back on.
        mConfirm.setEnabled(false);
        mConfirm1.setEnabled(false);
        // A null file tells the presenter there is no new image, so the logo entry keeps the
        // current logo path.
        mPresenter.editerCicler(this, editMap, null, mCallBack);
    }

    private void editHaveIamge() {
        logd(editMap.toString());
        mConfirm.setEnabled(false);
        mConfirm1.setEnabled(false);
        mPresenter.editerCicler(this, editMap, image_file, mCallBack);
    }

    private void initCircleData() {
        // Starts the map from the circle's stored values so any field the user leaves alone is
        // sent back unchanged.
        editMap.put("circleId",mCircle.getId());
        editMap.put("name",mCircle.getName());
        editMap.put("brief",mCircle.getBrief());
        editMap.put("explain",mCircle.getExplain());
        editMap.put("logo",mCircle.getLogo());
    }

    private void initUI() {
        mTextExplain.setText("修改说明:");
        Glide.with(this).load("http://www.app-server.example/"+mCircle.getLogo()).into(mImage);
        mName.setText(mCircle.getName());
        mIntroduction.setText(mCircle.getBrief());
        mDescription.setText(mCircle.getExplain());
        List<CircleProblem> circleProblems = mCircle.getCircleProblems();
        // A circle with stored problems opens in question-join mode; otherwise it opens in
        // open-join mode.
        if (circleProblems != null && circleProblems.size() > 0) {
            mJoinQuestion.setSelected(true);
            joinType = JOIN_TYPE_QUESTION;
        } else {
            mJoinAnyone.setSelected(true);
            joinType = JOIN_TYPE_ANYONE;
        }
    }

    @OnClick({R.id.image, R.id.back, R.id.join_anyone, R.id.join_question,
            R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image:
                switchImage();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.join_anyone:
                if (mJoinQuestion.isSelected()) {
                    mJoinQuestion.setSelected(false);
                }
                if (!mJoinAnyone.isSelected()) {
                    mJoinAnyone.setSelected(true);
                }
                // Switching to open joining blanks the question keys so the stored question is
                // removed on submit; switching back does not restore them until the dialog is
                // confirmed again.
                joinType = JOIN_TYPE_ANYONE;
                clearQuestionMap();
                break;
            case R.id.join_question:
                if (!mJoinQuestion.isSelected()) {
                    mJoinQuestion.setSelected(true);
                }
                if (mJoinAnyone.isSelected()) {
                    mJoinAnyone.setSelected(false);
                }
                joinType = JOIN_TYPE_QUESTION;
                break;
            case R.id.confirm:
                switchConfirm();
                break;
        }
    }

    private void clearQuestionMap() {
        editMap.put("question","");
        editMap.put("rightAnswer","");
        editMap.put("answer1","");
        editMap.put("answer2","");
    }

    /**
     * Copies the three main text fields into the map before either path, so both the direct submit
     * and the later dialog submit send the edited values.
     */
    private void switchConfirm() {
        editMap.put("name",mName.getText().toString().trim());
        editMap.put("brief",mIntroduction.getText().toString().trim());
        editMap.put("explain",mDescription.getText().toString().trim());
        if (joinType == JOIN_TYPE_ANYONE) {
            if (image_file != null && image_file.exists()) {
                editHaveIamge();
            } else {
                editNoImage();
            }
        } else if (joinType == JOIN_TYPE_QUESTION) {
            // The dialog is built lazily and reused; its dismiss listener hides the keyboard
            // whether it closes through confirm, cancel or any other way.
            if (mQuestioinDialog == null) {
                mQuestioinDialog = new CenterDialog(this, dialogView);
                mQuestioinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeKey();
                    }
                });
            }
            mQuestioinDialog.show();
        }
    }

    private void switchImage() {
        // Opens a gallery for one image, cropped square and compressed into the app's files
        // directory; the pick comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .compressSavePath(getFilesDir().getPath())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    // Only one image can be chosen, so the first result is the pick; the
                    // compressed path is used because compression was requested.
                    LocalMedia localMedia = localMedias.get(0);
                    String compressPath = localMedia.getCompressPath();
                    image_file = new File(compressPath);
                    // Shows the new image at once; the file is only uploaded when the user
                    // confirms.
                    Glide.with(this).load(compressPath).into(mImage);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The main confirm is enabled only while name, brief and explanation are all non-empty
        // after trimming; this shared watcher runs for any of the three fields.
        String name = mName.getText().toString().trim();
        String introduction = mIntroduction.getText().toString().trim();
        String description = mDescription.getText().toString().trim();
        if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(introduction)&&!TextUtils.isEmpty(description)){
            mConfirm.setEnabled(true);
        }else {
            mConfirm.setEnabled(false);
        }
    }
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String question = mQuestion.getText().toString().trim();
            String answer1 = mEtAnswer1.getText().toString().trim();
            String answer2 = mEtAnswer2.getText().toString().trim();
            String answer3 = mEtAnswer3.getText().toString().trim();
            // Any blank field among the question and the three answers makes the dialog's confirm
            // show a toast instead of submitting.
            if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer1)
                    || TextUtils.isEmpty(answer2) || TextUtils.isEmpty(answer3)) {
                completeQuestion = false;
            } else {
                completeQuestion = true;
            }
        }
    };
    private EditerCirclePresenterImpl.CallBack mCallBack = new EditerCirclePresenterImpl.CallBack() {
        @Override
        public void onSuccess() {
            toast("修改成功,等待审核");
            // After a successful edit the screen closes.
            onBackPressed();
        }

        @Override
        public void onFailed(String msg) {
            // Re-enables both confirm buttons so the user can retry after a failed request.
            mConfirm1.setEnabled(true);
            mConfirm.setEnabled(true);
            logd(msg);
            toast("修改失败");
        }
    };

}
