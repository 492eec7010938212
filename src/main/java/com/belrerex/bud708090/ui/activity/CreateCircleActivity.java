/*
 * Collects the details for a new circle: a square cropped image, a name, a short introduction, a
 * description and a join mode. With the open join mode, the confirm button sends these straight to
 * the presenter's creatCircle. With the question mode, a dialog first gathers one question and
 * three answers and requires one of them to be marked correct. Both paths share the same result
 * callback, which closes the screen two seconds after a success or re-enables the buttons after a
 * failure. The main confirm button is enabled only while the three text fields are non-empty, and
 * the image is checked when confirm is pressed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.presenter.impl.CircleManagerPresenterImpl;
import com.belrerex.bud708090.presenter.interf.CircleManagerPresenter;
import com.belrerex.bud708090.utils.DialogUtils;
import com.belrerex.bud708090.widget.CenterDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateCircleActivity extends BaseActivity implements TextWatcher{

    @BindView(R.id.root_view)
    LinearLayout mRootView;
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
    @BindView(R.id.description)
    EditText mDescription;
    @BindView(R.id.join_anyone)
    ImageView mJoinAnyone;
    @BindView(R.id.join_question)
    ImageView mJoinQuestion;


    /**
     * Built on first use and then reused, so text and selections entered in the dialog remain when
     * it is shown again.
     */
    private CenterDialog mQuestioinDialog;
    private EditText mQuestion,mEtAnswer1,mEtAnswer2,mEtAnswer3;
    private ImageView mImAnswer1,mImAnswer2,mImAnswer3;
    private TextView mConfirm1,mCancel;

    /**
     * Set from the compressed path returned by the picture selector; switchConfirm refuses to
     * submit while it is null or the file does not exist.
     */
    private File image_file;

    private static final int JOIN_TYPE_ANYONE=0;
    private static final int JOIN_TYPE_QUESTION=1;

    /**
     * Starts at 0, which matches JOIN_TYPE_ANYONE and the open-join icon selected in initView.
     */
    private int joinType;

    private CircleManagerPresenter mPresenter;


    /**
     * Used by both creation paths; the failure branch re-enables both confirm buttons because
     * either one may have been disabled before the request.
     */
    private CircleManagerPresenter.CallBack mCreateCallBack=new CircleManagerPresenter.CallBack() {
        @Override
        public void creatCircleSucc() {
            DialogUtils.showResultDialog(CreateCircleActivity.this,"创建成功",2000);
          // The background thread waits as long as the result dialog is shown, then dismisses the
          // question dialog if one exists and finishes the activity.
          new Thread(new Runnable() {
              @Override
              public void run() {
                  try {
                      Thread.sleep(2000);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }finally {
                      if (mQuestioinDialog!=null)
                      mQuestioinDialog.dismiss();
                      finish();

                  }
              }
          }).start();

        }

        @Override
        public void creatCircleFaile(int errCode, String msg) {
            // mConfirm1 is null when the question dialog was never opened, hence the check.
            if (mConfirm1!=null)
            mConfirm1.setEnabled(true);
            if (mConfirm!=null)
            mConfirm.setEnabled(true);
            logd("errCode"+errCode+", msg"+msg);
            DialogUtils.showResultDialog(CreateCircleActivity.this,"创建失败"+msg,2000);

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_circle;
    }

    @Override
    protected void initView() {
        super.initView();
        mJoinAnyone.setSelected(true);
        // Stays disabled until afterTextChanged finds all three text fields filled.
        mConfirm.setEnabled(false);
        mPresenter=new CircleManagerPresenterImpl();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mName.addTextChangedListener(this);
        mIntroduction.addTextChangedListener(this);
        mDescription.addTextChangedListener(this);
    }

    @OnClick({R.id.confirm, R.id.root_view, R.id.back, R.id.image, R.id.join_anyone, R.id.join_question})
    public void onClick(View view) {
        // Hides the keyboard before any of the clicks is handled.
        closeKey();
       switch (view.getId()){
           case R.id.image:
               switchImage();
               break;
           case R.id.back:
               onBackPressed();
               break;
           case R.id.join_anyone:
               // The two join icons act as a pair of radio buttons: choosing one selects it,
               // clears the other and records the matching joinType.
               if (mJoinQuestion.isSelected()){
               mJoinQuestion.setSelected(false);}
               if (!mJoinAnyone.isSelected()){
               mJoinAnyone.setSelected(true);}
               joinType=JOIN_TYPE_ANYONE;
               break;
           case R.id.join_question:
               if (!mJoinQuestion.isSelected()){
                   mJoinQuestion.setSelected(true);}
               if (mJoinAnyone.isSelected()){
                   mJoinAnyone.setSelected(false);}
               joinType=JOIN_TYPE_QUESTION;
               break;
           case R.id.confirm:
               switchConfirm();
               break;
       }
    }

    private void switchConfirm() {
        // The image is checked here rather than in the text watcher, so the button can be enabled
        // while no image has been picked yet.
        if (image_file==null ||!image_file.exists()){
            toast("请添加圈子标识!");
            return;
        }
        // Only the open-join path disables the main button here; the question path disables the
        // dialog's own confirm button when it submits.
        if (joinType==JOIN_TYPE_ANYONE){
            mConfirm.setEnabled(false);
             createCircle();
        }else if (joinType==JOIN_TYPE_QUESTION){
            showQuestionDialog();
        }
    }

    private void createCircle() {
        Map<String,Object> map=new HashMap<>();
        map.put("name",mName.getText().toString().trim());
        map.put("brief",mIntroduction.getText().toString().trim());
        map.put("explain",mDescription.getText().toString().trim());
        mPresenter.creatCircle(this,map,image_file,mCreateCallBack);
    }

    private void showQuestionDialog() {
        // The dismiss listener is set once, so cancelling or any other dismissal also hides the
        // keyboard.
        if (mQuestioinDialog==null){
            View view= LayoutInflater.from(this).inflate(R.layout.creat_question_layout,null);
            bindQuestionView(view);
            mQuestioinDialog=new CenterDialog(this,view);
            mQuestioinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    closeKey();
                }
            });
        }
        mQuestioinDialog.show();
    }

    /**
     * Recomputes completeQuestion after every edit in any of the four dialog fields; it is true
     * only when the question and all three answers are non-empty after trimming.
     */
    private TextWatcher mWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String question=mQuestion.getText().toString().trim();
            String answer1=mEtAnswer1.getText().toString().trim();
            String answer2=mEtAnswer2.getText().toString().trim();
            String answer3=mEtAnswer3.getText().toString().trim();
            if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer1) && !TextUtils.isEmpty(answer2) && !TextUtils.isEmpty(answer3)){
                completeQuestion=true;
            }else {
                completeQuestion=false;
            }
        }
    };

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

    /**
     * Index of the answer marked correct, 1 to 3, or -1 when none is marked; the three answer
     * icons behave like radio buttons that can also all be cleared.
     */
    private int answer=-1;
    private boolean completeQuestion;


    private View.OnClickListener questionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.im_answer1:
                    // Tapping the icon that is already selected clears it and resets answer to -1,
                    // so the choice can be undone.
                    if (!mImAnswer1.isSelected()){
                        mImAnswer1.setSelected(true);
                        answer=1;
                    }else {
                        mImAnswer1.setSelected(false);
                        answer=-1;
                    }

                    if (mImAnswer2.isSelected()){
                        mImAnswer2.setSelected(false);
                    }
                    if (mImAnswer3.isSelected()){
                        mImAnswer3.setSelected(false);
                    }

                    break;
                case R.id.im_answer2:
                    if (mImAnswer1.isSelected()){
                        mImAnswer1.setSelected(false);
                    }
                    if (!mImAnswer2.isSelected()){
                        mImAnswer2.setSelected(true);
                        answer=2;
                    }else {
                        mImAnswer2.setSelected(false);
                        answer=-1;
                    }
                    if (mImAnswer3.isSelected()){
                        mImAnswer3.setSelected(false);
                    }
                    break;
                case R.id.im_answer3:
                    if (mImAnswer1.isSelected()){
                        mImAnswer1.setSelected(false);
                    }
                    if (mImAnswer2.isSelected()){
                        mImAnswer2.setSelected(false);
                    }
                    if (!mImAnswer3.isSelected()){
                        mImAnswer3.setSelected(true);
                        answer=3;
                    }else {
                        mImAnswer3.setSelected(false);
                        answer=-1;
                    }
                    break;

                // Submits only when the question and answers are filled and one answer is marked;
                // otherwise a toast is shown and nothing is sent.
                case R.id.confirm:
                    if (completeQuestion){
                        if (answer>0){
                            // Disabled to stop repeated submits; the failure callback turns it
                            // back on.
                            mConfirm1.setEnabled(false);
                            switchConfirmQustion();
                        }else {
                            toast("请选择一个正确答案");
                        }
                    }else {
                        toast("问题或答案还没设置");
                    }
                    break;
                case R.id.cancel:
                    mQuestioinDialog.dismiss();
                    break;
            }
        }
    };

    private void switchConfirmQustion() {
        Map<String,Object> map=new HashMap<>();
        map.put("name",mName.getText().toString().trim());
        map.put("brief",mIntroduction.getText().toString().trim());
        map.put("explain",mDescription.getText().toString().trim());
        map.put("question",mQuestion.getText().toString().trim());
        // The marked answer goes to rightAnswer and the other two keep their order as answer1 and
        // answer2; for example, answer 2 sends field 1 as answer1, field 3 as answer2 and field 2
        // as rightAnswer.
        if (answer==1){
            map.put("answer1",mEtAnswer2.getText().toString().trim());
            map.put("answer2",mEtAnswer3.getText().toString().trim());
            map.put("rightAnswer",mEtAnswer1.getText().toString().trim());
         }else if (answer==2){
            map.put("answer1",mEtAnswer1.getText().toString().trim());
            map.put("answer2",mEtAnswer3.getText().toString().trim());
            map.put("rightAnswer",mEtAnswer2.getText().toString().trim());
        }else if (answer==3){
            map.put("answer1",mEtAnswer1.getText().toString().trim());
            map.put("answer2",mEtAnswer2.getText().toString().trim());
            map.put("rightAnswer",mEtAnswer3.getText().toString().trim());
        }
        mPresenter.creatCircle(this,map,image_file,mCreateCallBack);

    }

    private void closeKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = CreateCircleActivity.this.getCurrentFocus();
        // Does nothing when no view has focus, since there is no window token to hide the keyboard
        // from.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void switchImage() {
        // Allows a single image, cropped to a 1:1 ratio and compressed into the app's files
        // directory; the result comes back in onActivityResult with CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1,1)
                .isGif(false)
                .compressSavePath(getFilesDir().getPath())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the image file and preview unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> list=PictureSelector.obtainMultipleResult(data);
                    LocalMedia media=list.get(0);
                    // The compressed path is used because compression is enabled when the gallery
                    // is opened; the first entry is taken since only one image can be chosen.
                    String path=media.getCompressPath();
                    image_file=new File(path);
                    Glide.with(this).load(path).into(mImage);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String name=mName.getText().toString().trim();
        String intro=mIntroduction.getText().toString().trim();
        String description=mDescription.getText().toString().trim();
        // Runs for edits in any of the three fields, so the button follows the combined state of
        // all three.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(intro) && !TextUtils.isEmpty(description)){
            mConfirm.setEnabled(true);
        }else {
            mConfirm.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the picture selector's cache files, the crop and compress output, before the
        // activity is torn down.
        PictureFileUtils.deleteCacheDirFile(this);
        super.onDestroy();
    }
}
