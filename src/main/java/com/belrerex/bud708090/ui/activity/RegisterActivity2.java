/*
 * Collects the second registration step: an avatar photo, a name and an 18-character ID number,
 * which are uploaded together with the phone and password passed from RegisterActivity. The ID
 * watcher validates the number and derives sex, birthday and age from it. The name watcher and the
 * photo result store their values, and all three call setRegisterEnable, which enables Register
 * only when the photo file exists, the name is non-empty and the ID is valid. switchRegister sends
 * a multipart request; on code 0 it saves the credentials and logs in through LoginPresenter. On
 * login success it opens MainActivity and finishes every activity registered in AppManager.
 * onDestroy cancels a pending upload and clears the picture selector's cache.
 */
package com.belrerex.bud708090.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrerex.bud708090.R;
import com.belrerex.bud708090.base.BaseActivity;
import com.belrerex.bud708090.bean.RegisterBean;
import com.belrerex.bud708090.business.AppManager;
import com.belrerex.bud708090.business.BottomDialogManager;
import com.belrerex.bud708090.net.UploadManager;
import com.belrerex.bud708090.presenter.impl.LoginPresenter;
import com.belrerex.bud708090.utils.AppUserUtil;
import com.belrerex.bud708090.utils.IdcardValidator;
import com.belrerex.bud708090.view.LoginView;
import com.belrerex.bud708090.widget.GlideCircleTransform;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册第2页
 */
public class RegisterActivity2 extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.name)
    EditText mEtName;
    @BindView(R.id.sex)
    TextView mSex;
    @BindView(R.id.age)
    TextView mAge;
    @BindView(R.id.id_card_avalible)
    ImageView mIdCardAvalible;

    private String mPhone;
    @BindView(R.id.id_card)
    EditText mIdCard;

    @BindView(R.id.register)
    TextView mRegister;
    /**
     * Compressed avatar chosen in onActivityResult; switchRegister uploads it as the part "file",
     * and setRegisterEnable requires that it exists.
     */
    private File photo_image;
    private String mPassword;
    private String mName="";
    /**
     * Set from the ID in the same encoding: 1 for male and 0 for female; it is sent as "sex".
     */
    private int sex = 1;//默认男性
    /**
     * Derived from the ID for display in mAge only; it is not put in the upload map.
     */
    private int age=0;//默认0岁
    /**
     * Birthday in "yyyy-MM-dd" form built from the ID and sent as "dateBrith".
     */
    private String mBirthday="";
    /**
     * Written only when an ID validates; a later invalid edit keeps the old value, but
     * isAvalibleIdCard then turns false and blocks Register.
     */
    private String idCard="";
    private boolean isAvalibleIdCard=false;
    /**
     * Kept so onDestroy can cancel an upload that is still in flight.
     */
    private Call<RegisterBean> mRegisterCall;

    @Override
    protected void init() {
        super.init();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent!=null){
            // These extras come from RegisterActivity.onSuccess.
            mPhone = intent.getStringExtra("phone");
            mPassword = intent.getStringExtra("password");

        }else{
            onBackPressed();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mIdCard.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String idCard = s.toString();
                // Only 18-character input is validated; any other length hides the indicator,
                // clears sex and age and marks the ID invalid.
                if (!TextUtils.isEmpty(idCard)&&idCard.length()==18){
                    mIdCardAvalible.setVisibility(View.VISIBLE);
                    isAvalibleIdCard = new IdcardValidator().isValidatedAllIdcard(idCard);
                    // The indicator's selected state shows whether the number passed
                    // IdcardValidator.
                    mIdCardAvalible.setSelected(isAvalibleIdCard);
                    if (isAvalibleIdCard){
                        RegisterActivity2.this.idCard = idCard;
                        //解析性别等信息
                        String sSex = idCard.substring(16, 17);
                        int sexId = Integer.parseInt(sSex);
                        if (sexId%2==0){
                            //女
                            mSex.setText("女士");
                            sex = 0;
                        }else{
                            //男
                            mSex.setText("男士");
                            sex = 1;
                        }
                        //解析出生日期
                        String birthday = idCard.substring(6, 6 + 8);
                        mBirthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
                        age = AppUserUtil.getAge(mBirthday);
                        mAge.setText(""+age);

                    }else{
                        mSex.setText("");
                        mAge.setText("");
                    }
                }else{
                    mSex.setText("");
                    mAge.setText("");
                    mIdCardAvalible.setVisibility(View.INVISIBLE);//设置不可见
                    isAvalibleIdCard = false;//身份认证
                }
                // Runs after every ID edit, so the button follows the new validity.
                setRegisterEnable();
            }
        });
        mEtName.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                RegisterActivity2.this.mName = name;
                setRegisterEnable();
            }
        });
    }

    @OnClick({R.id.back,R.id.photo,R.id.sex,R.id.register})
    public void onClick(View v){
        // Hides the keyboard before any bound click is handled.
        closeKey();
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.photo:
                switchPhoto();
                break;
            case R.id.register:
                switchRegister();
                break;
        }
    }

    /**
     * The non-cancellable dialog and the disabled button prevent a second submission until a
     * callback runs; both callbacks dismiss the dialog and re-run setRegisterEnable.
     */
    private void switchRegister() {
        //开始注册
        final SpotsDialog dialog = new SpotsDialog(this, "正在注册...");
        dialog.setCancelable(false);
        dialog.show();
        mRegister.setEnabled(false);
        Map<String,Object> map = new HashMap<>();
        map.put("phoneNumber",mPhone);
        map.put("password",mPassword);
        map.put("userName",mName);
        map.put("sex",sex);
        map.put("dateBrith",mBirthday);
        map.put("idcard",idCard);
        // Only the field names are logged, not their values.
        logd(map.keySet().toString());
        // photo_image is non-null here only because setRegisterEnable enables Register just when
        // the file exists; the file goes out as the form part "file" under its own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photo_image);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", photo_image.getName(), requestFile);
        mRegisterCall = UploadManager.service(this).register(map, body);
        mRegisterCall.enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                // Success needs an HTTP success, a body and code 0; anything else shows the
                // failure toast.
                if (response.isSuccessful()&&response.body()!=null&&response.body().getCode()==0){
                    //注册成功
                    RegisterActivity2.this.toast("注册成功");
                    //保存密码和账号到
                    RegisterActivity2.this.setSP("userPhone",mPhone);
                    RegisterActivity2.this.setSP("userPassword",mPassword);
                    // Only onLoginSuccess acts; a failed, wrong-password, network-error or
                    // forced-offline result does nothing and leaves the user on this screen.
                    LoginPresenter presenter = new LoginPresenter(new LoginView() {
                        @Override
                        public void onFailed(String e) {

                        }

                        @Override
                        public void onNetError(String e) {

                        }

                        @Override
                        public void onLoginSuccess() {
                            Intent intent = new Intent(RegisterActivity2.this, MainActivity.class);
                            RegisterActivity2.this.goToActivity(intent, true);
                            // Closes every activity added to AppManager, including both
                            // registration screens, which add themselves in init.
                            AppManager.getInstance().finishAllActivity();
                        }

                        @Override
                        public void onWrongPassword() {

                        }

                        @Override
                        public void onForceOffLine() {

                        }
                    },RegisterActivity2.this);
                    presenter.loginOnlyService(mPhone,mPassword);
                }else{
                    RegisterActivity2.this.toast("注册失败");
                }
                // The button is re-evaluated rather than simply re-enabled, so the form must still
                // be complete.
                setRegisterEnable();
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                // A network failure is only logged; the user sees no toast.
                logd2();
                setRegisterEnable();
                dialog.dismiss();
            }
        });
    }

    private void closeKey() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        // The keyboard is hidden only when the input method is active and some view has focus.
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void switchPhoto() {
        BottomDialogManager.getInstance().openPicture(getSupportFragmentManager(), new BottomDialogManager.OpenPictureListener() {
            @Override
            public void open() {
                // Opens the picker for one non-GIF image, cropped to 1:1 and compressed into the
                // app's files directory; the result returns to onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(RegisterActivity2.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量
                        .imageSpanCount(3)// 每行显示个数 int
                        .enableCrop(true)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .withAspectRatio(1,1)
                        .isGif(false)// 是否显示gif图片 true or false
                        .compressSavePath(getFilesDir().getPath())//压缩图片保存地址
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any earlier photo.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used, since maxSelectNum(1) limits the choice to one
                    // image; the compressed path exists because compress(true) was set.
                    LocalMedia localMedia = selectList.get(0);
                    String compressPath = localMedia.getCompressPath();
                    photo_image = new File(compressPath);
                    // Shows the chosen image as a circular preview.
                    Glide.with(this)
                            .load(compressPath)
                            .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(this)))
                            .into(mPhoto);
                    setRegisterEnable();
                    break;
            }
        }
    }

    private void setRegisterEnable() {
        // Sex and age are not checked here; they come only from a valid ID.
        if (photo_image!=null&&photo_image.exists()&&!TextUtils.isEmpty(mName)&&isAvalibleIdCard){
            mRegister.setEnabled(true);
        }else{
            mRegister.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mRegisterCall!=null){
            mRegisterCall.cancel();
        }
        // Clears the picture selector's cache files when leaving.
        PictureFileUtils.deleteCacheDirFile(this);
        super.onDestroy();
    }

    /**
     * Empty TextWatcher, so the anonymous watchers above override only afterTextChanged.
     */
    private class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
