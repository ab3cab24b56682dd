/*
 * Profile editing screen for the current user, covering avatar, nickname and gender. onCreate
 * fills the views from the User passed in the intent. Tapping the avatar asks for camera
 * permission, then offers camera or album; the result returns through onActivityResult, and after
 * the crop step the cropped file is uploaded and the returned address is kept in avatar. Gender is
 * picked from a two-entry list whose selection state is shared by mSingleSelectList, mSingleSelect
 * and the adapter. Saving sends the collected values and closes the screen only on a "200" status.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.base.SingleSelect;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.ui.adapter.FSKBaseSelectListAdapter;
import com.zentazo.fskzhb.utils.PictureUtil;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.UIHelper;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;
import com.zentazo.fskzhb.view.customView.popupWindow.CommonPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息
 */

public class MeEditActivity extends FSKBaseActivity {

    private View mHeadPortraitLay, mRootView;
    private ImageView mHeadPortraitImg;
    private EditText mEtName;
    private TextView mTvGender;

    /** 返回code */
    private static final int CODE_EDIT_INFO = 1;

    private Uri imageUri;
    private Uri cropImageUri;
    /** 截图之后的图片存放路径的数组 */
    private List<String> mImgPaths;
    //上传的文件
    private File fileCropUri = null;
    //选择的图片
    private File tempFile = null;

    private CommonPopupWindow popupWindow;

    private CommonPopupWindow selectPopupWindow;
    /** 头像地址 */
    private String avatar;
    /** 性别 */
    private String gender;

    private User mUser;
    private long userId;
    /** 性别列表 */
    private List<SingleSelect> mSingleSelectList;
    /**
     * The currently marked entry of mSingleSelectList, kept in step with the select flags by
     * setSelect.
     */
    private SingleSelect mSingleSelect;
    /**
     * One adapter instance is reused by every gender popup, so the marked entry carries over
     * between openings.
     */
    FSKBaseSelectListAdapter adapter;


    @Override
    public void initParameter() {
        super.initParameter();
        // mUser stays null when no intent or no "KEY_USER" extra is present; setData then does
        // nothing.
        Intent intent = getIntent();
        if (intent != null) {
            mUser = (User) intent.getSerializableExtra("KEY_USER");
        }
        mImgPaths = new ArrayList<String>();
        // Falls back to 0 when no id is stored, and that 0 is then sent as the user id on save.
        userId = PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0L);
        mSingleSelectList = new ArrayList<>();
        adapter = new FSKBaseSelectListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mHeadPortraitLay = findViewById(R.id.head_portrait_lay);
        mHeadPortraitImg = (ImageView) findViewById(R.id.head_portrait_img);

        mEtName = (EditText) findViewById(R.id.name_et);
        mTvGender = (TextView) findViewById(R.id.gender_tv);
        mRootView = findViewById(R.id.root_view);

    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();

        mHeadPortraitLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        mTvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSinglePopupWindow();
            }
        });
        // llBaseTitleRight comes from the base activity; initWidgetState labels it "保存", so this
        // is the save action.
        llBaseTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });

    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        setRightText("保存");
        // Fills the gender list that setData later searches, so this must run before setData for
        // an initial selection to be marked.
        initSingleSelectData();
    }

    /**
     * Ids "1" and "2" are the values sent to the server as gender; list index 0 is male and 1 is
     * female.
     */
    private void initSingleSelectData() {
        SingleSelect male = new SingleSelect();
        male.setId("1");
        male.setName("男");
        mSingleSelectList.add(male);
        SingleSelect female = new SingleSelect();
        female.setId("2");
        female.setName("女");
        mSingleSelectList.add(female);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit);
        setTitleText("个人信息");
        init();

        // Runs after init(); if mSingleSelectList is still empty here, the fields are filled but
        // no gender entry is marked.
        setData(mUser);

    }

    private void setData(User user) {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.getAvatar())) {
            // An empty avatar leaves the image view showing its layout default.
            ImageLoadUtils.LoadCircleImage(this, user.getAvatar(), mHeadPortraitImg);
        }
        mEtName.setText(!TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : "");
        // This local shadows the gender field, so loading a user never sets the field and the
        // stored gender is not re-sent unless the user confirms the popup.
        String gender = user.getGender();
        // Any value other than "1", including null or an unknown code, is shown as 女.
        mTvGender.setText("1".equals(gender) ?"男" : "女");

        // Compares by id, so a gender of "2" marks index 1; a null gender matches nothing and
        // leaves no entry marked.
        for (int i=0;i<mSingleSelectList.size();i++){
            if (mSingleSelectList.get(i).getId().equals(gender)){
                setSelect(i);
            }
        }
    }

    /**
     * Keeps at most one entry marked: clears the first marked entry, marks the given position and
     * records it as mSingleSelect. The position must be a valid index into mSingleSelectList.
     */
    private void setSelect(int position) {

        for (SingleSelect category : mSingleSelectList) {
            if (category.isSelect()) {
                category.setSelect(false);
                break;
            }
        }
        mSingleSelectList.get(position).setSelect(true);
        mSingleSelect = mSingleSelectList.get(position);
        // Re-sets the list and refreshes so the popup shows the new mark immediately.
        adapter.setList(mSingleSelectList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A new popup is built on every tap; only the submit button copies the marked entry into the
     * gender field and label.
     */
    private void initSinglePopupWindow() {

        selectPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.single_select_popupwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {

                        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                        TextView title = view.findViewById(R.id.title_tv);
                        TextView submit = view.findViewById(R.id.submit_tv);

                        title.setText("选择性别");

                        adapter.setList(mSingleSelectList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MeEditActivity.this));
                        recyclerView.setAdapter(adapter);

                        //设置Item选择事件
                        adapter.setListener(new FSKBaseSelectListAdapter.ISingleSelectListener() {

                            @Override
                            public void select(int pos) {
                                // Marking happens on tap, before submit; closing the popup by an
                                // outside touch leaves mSingleSelect changed while gender and the
                                // label keep their old values.
                                setSelect(pos);
                            }
                        });
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With nothing marked, for example a null gender on load and no
                                // tap, submit only closes the popup.
                                if (mSingleSelect != null) {
                                    gender = mSingleSelect.getId();
                                    mTvGender.setText(mSingleSelect.getName());
                                }
                                selectPopupWindow.dismiss();
                            }
                        });

                    }
                })
                .setOutsideTouchable(true)
                .create();
        selectPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 展示PopupWindow
     */
    private void showPopupWindow() {

        // The photo-source popup appears only from onSuccess, that is after the camera permission
        // is granted.
        UIHelper.showJurisdiction(this, new String[]{Manifest.permission.CAMERA}, new UIHelper.LocationInterface() {
            @Override
            public void onSuccess() {
                /**
                 * 创建照片的存放路径
                 */
                PictureUtil.mkdirMyHeadRootDirectory();
                initTakePicPopupWindow();
            }

        });

    }
    /**
     * 初始化popWindow
     */
    private void initTakePicPopupWindow() {

        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.take_pic_popupwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {

                        TextView cameraButton = (TextView) view.findViewById(R.id.camera);
                        TextView phoneAlbumButton = (TextView) view.findViewById(R.id.phone_album);
                        Button cancelButton = (Button) view.findViewById(R.id.cancel);

                        cameraButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    PictureUtil.takePicture(MeEditActivity.this);
                                    // The popup is dismissed only after takePicture returns
                                    // normally. If it throws, the popup stays open for the album.
                                    popupWindow.dismiss();
                                } catch (Exception e) {
                                    ToastUtils.showShort("无法打开相机");
                                    e.printStackTrace();
                                }
                            }

                        });

                        phoneAlbumButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the camera path, the popup is closed here without any
                                // error handling.
                                PictureUtil.takeAlbum(MeEditActivity.this);
                                popupWindow.dismiss();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                    }
                })
                .setOutsideTouchable(true)
                .create();

        popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled or failed camera, album or crop step leaves the
        // current avatar and mImgPaths as they were.
        switch (resultCode) {

            case RESULT_OK:

                switch (requestCode) {

                    //当调用相机时
                    case PictureUtil.CODE_CAMERA:
                        // The camera and album branches hand the result to PictureUtil; only the
                        // CODE_CROP branch uploads anything.
                        PictureUtil.OnTakePictureResult(this);
                        break;

                    //当选择从本地获取图片时
                    case PictureUtil.CODE_ALBUM:
                        PictureUtil.OnAlbumResult(this, PictureUtil.getImageUri(this, data));
                        break;

                    //当裁剪之后
                    case PictureUtil.CODE_CROP:
                        try {
                            // The crop output is read from a fixed name, so each crop replaces the
                            // file from the previous one.
                            String cropImagePath = new File(PictureUtil.getMyHeadRootDirectory(), "crop.jpg")
                                    .getAbsolutePath();
                            // Only this crop is uploaded: upLoadFile sends one part per entry.
                            mImgPaths.clear();
                            mImgPaths.add(cropImagePath);
                            upLoadFile();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        break;

                    // No activity in this code is started with this code, so the branch does
                    // nothing.
                    case CODE_EDIT_INFO:

                        break;

                    default:
                        break;

                }

                break;

            case RESULT_CANCELED:
                break;

            default:
                break;


        }

    }

    /**
     * Builds one multipart form with a "file" part per path in mImgPaths and sends the parts to
     * uploadImgs; on success the response data is taken as the new avatar address.
     */
    private void upLoadFile() {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < mImgPaths.size(); i++) {

            File file = new File(mImgPaths.get(i));

            RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The form field name "file" is repeated for every image, with the file's own name as
            // the filename.
            builder.addFormDataPart("file", file.getName(), imgFile);

        }

        // The request takes the individual parts rather than the body, so the form type is only
        // used while building them.
        List<MultipartBody.Part> parts = builder.build().parts();

        addSubscription(HttpMethods.getInstance().createService(ApiService.class).uploadImgs(parts).compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showShort("error");
                    }

                    @Override
                    public void onNext(BaseEntity<String> baseEntity) {
                        if (baseEntity != null) {
                            // The address is stored so a later save sends it, and is also shown at
                            // once as a circular image.
                            avatar = baseEntity.getResponseData();
                            ImageLoadUtils.LoadCircleImage(MeEditActivity.this, baseEntity.getResponseData(), mHeadPortraitImg);
                        }

                    }
                }));

    }

    /**
     * Sends userId, the trimmed nickname and, when set, avatar and gender. A blank name field is
     * still sent, as an empty string.
     */
    private void updateUserInfo(){
        UserParams userParams = new UserParams();
        userParams.setUserId(userId);
        userParams.setNickName(mEtName.getText().toString().trim());
        if (!TextUtils.isEmpty(avatar)) {
            userParams.setAvatar(avatar);
        }
        if (!TextUtils.isEmpty(gender)){
            userParams.setGender(gender);
        }
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).updateUserInfo(userParams)
                .compose(DefaultTransformer.<BaseEntity<Object>>create()).subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
            @Override
            public void onNext(BaseEntity<Object> responseInfo) {

                // Any other status keeps the screen open with no message from this method, so the
                // user can try again.
                if (responseInfo != null && responseInfo.getStatusCode().equals("200")) {
                    finish();


                }

            }
        }));
    }
}
