/*
 * Shows one service order fetched by its order number, with the order's images and any nurse
 * feedback. When the screen is opened for editing and no feedback exists yet, it also lets the
 * staff member add cropped photos and a description and submit them. reqDetail applies the answer
 * through respMedicDetail, which builds tappable thumbnails with addImageView. Photos are chosen
 * through the adapter's popup callback, then a camera or album result, then a crop result. The
 * crop result adds a local path to mUploadImgPaths, the list shared with UploadImgAdapter and kept
 * in the saved state. Submitting runs canNext, then uploadImg, which clears that list and calls
 * reqDetail again on success.
 */
package com.zentazo.fskzhb.ui.activity.medic;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.http.api.medic.MedicApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.medic.MedicDetail;
import com.zentazo.fskzhb.model.params.medic.MedicParams;
import com.zentazo.fskzhb.ui.activity.photo.PhotoViewActivity;
import com.zentazo.fskzhb.ui.adapter.UploadImgAdapter;
import com.zentazo.fskzhb.utils.DateUtils;
import com.zentazo.fskzhb.utils.FSKMetricsUtil;
import com.zentazo.fskzhb.utils.PictureUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.UIHelper;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;
import com.zentazo.fskzhb.view.customView.popupWindow.CommonPopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;

/**
 * 病情上传页面
 */
public class MyMedicServerDetailActivity extends FSKBaseActivity {
    /**
     * Filled from the order detail in respMedicDetail; mTvSubmit starts the check and upload.
     */
    private TextView mTvOrderNo, mTvServerName, mTvClientName, mTvClientGender, mTvPhone, mTvTime, mTvAddress,
            mTvDescribe, mTvNurseDescribe, mTvSubmit;
    private EditText mEtReason;
    /**
     * mImageLayout and mNurseImageLayout receive generated thumbnails; mNurseLayout and
     * mEditLayout are shown or hidden by respMedicDetail depending on whether nurse feedback
     * exists.
     */
    private LinearLayout mImageLayout, mNurseImageLayout, mNurseLayout, mEditLayout;
    /**
     * A new window is built each time the photo choice is offered; it is kept in a field so the
     * item listeners and the crop result can dismiss it.
     */
    private CommonPopupWindow popupWindow;
    private View mRootView;
    //标识拍摄图片的临时文件名和裁剪后的文件名
    private String curFileName, curCropFileName;
    private UploadImgAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Read from the KEY_ORDER_NUM extra and sent with both the detail request and the feedback
     * upload.
     */
    private String orderNo = "";
    /**
     * From the KEY_IS_EDIT extra; it matters only when no nurse feedback exists, deciding whether
     * the edit area appears.
     */
    private Boolean isEdit = false;
    /**
     * mImgPaths and mNurseImgPaths hold the addresses behind the displayed thumbnails and are
     * handed to the photo viewer; mUploadImgPaths holds local cropped-file paths and is the same
     * list instance the adapter displays.
     */
    private List<String> mImgPaths, mNurseImgPaths, mUploadImgPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medic_server_detail);

        setTitleText("服务详情");

        init();
        // Recreated while the camera or crop app was in front: the names its result is read by
        // and the photos already chosen come back.
        if (savedInstanceState != null) {
            curFileName = savedInstanceState.getString("curFileName");
            curCropFileName = savedInstanceState.getString("curCropFileName");
            // This restore comes after init because mUploadImgPaths, created in initParameter,
            // must exist before addAll.
            mUploadImgPaths.addAll(savedInstanceState.getStringArrayList("uploadImgPaths"));
        }
        // The detail is requested on every creation, including after a recreation.
        reqDetail(orderNo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("curFileName", curFileName);
        outState.putString("curCropFileName", curCropFileName);
        // Copied into an ArrayList because the field is declared as a List and the Bundle method
        // takes an ArrayList.
        outState.putStringArrayList("uploadImgPaths", new ArrayList<>(mUploadImgPaths));
    }

    /**
     * Wraps the order number in MedicParams; only an answer with status code "200" is applied, and
     * failures are left to ApiSubscriber.
     */
    private void reqDetail(String orderNo) {
        MedicParams params = new MedicParams();
        params.setOrderNo(orderNo);
        addSubscription(HttpMethods.getInstance().createService(MedicApiService.class).getMedicDetail(params)
                .compose(DefaultTransformer.<BaseEntity<MedicDetail>>create())
                .subscribe(new ApiSubscriber<BaseEntity<MedicDetail>>(this) {
                    @Override
                    public void onNext(BaseEntity<MedicDetail> entity) {
                        if (entity != null && "200".equals(entity.getStatusCode())) {
                            // Thumbnails of an earlier answer carry tag 1 (addImageView); they are
                            // dropped so that applying the detail again does not repeat them.
                            removeThumbnails(mImageLayout);
                            removeThumbnails(mNurseImageLayout);
                            respMedicDetail(entity.getResponseData());
                        }
                    }
                }));
    }

    /**
     * Walks backwards so removing a child does not shift the children still to be visited. Only
     * views tagged 1 go; static children of the layout stay. Example: children [label, thumb,
     * thumb] lose index 2, then index 1, and keep index 0. Comparing through
     * Integer.valueOf(1).equals also copes with untagged children.
     */
    private void removeThumbnails(LinearLayout layout) {
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (Integer.valueOf(1).equals(layout.getChildAt(i).getTag())) {
                layout.removeViewAt(i);
            }
        }
    }

    /**
     * A null detail changes nothing. Each text field is set only when its value is non-empty, so
     * earlier text stays when a field comes back empty.
     */
    private void respMedicDetail(MedicDetail medicDetail) {
        if (medicDetail == null) return;
        MedicDetail.OrderInfoMapBean orderDetailMap = medicDetail.getOrderInfoMap();
        if (orderDetailMap != null) {//订单详情
            String orderNo = orderDetailMap.getOrderNo();
            if (!TextUtils.isEmpty(orderNo)) {
                mTvOrderNo.setText(orderNo);
            }

            String productName = orderDetailMap.getProductName();
            if (!TextUtils.isEmpty(productName)) {
                mTvServerName.setText(productName);
            }

            String consigneeName = orderDetailMap.getConsigneeName();
            if (!TextUtils.isEmpty(consigneeName)) {
                mTvClientName.setText(consigneeName);
            }

            if (!TextUtils.isEmpty("没有返回性别字段")) {
                mTvClientGender.setText("没有返回性别字段");
            }

            String phone = orderDetailMap.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                mTvPhone.setText(phone);
            }

            // Set unconditionally; whatever DateUtils.getTransferData returns for the raw time is
            // shown.
            mTvTime.setText(DateUtils.getTransferData(orderDetailMap.getServiceConfirmTime()));

            // Missing parts are left out rather than shown as "null".
            String address = "";
            // Example: province "A", city null, area "B", detailed address "C" give "ABC".
            for (String part : new String[]{orderDetailMap.getProvince(), orderDetailMap.getCity(),
                    orderDetailMap.getArea(), orderDetailMap.getDetailedAddress()}) {
                if (part != null) address += part;
            }
            if (!TextUtils.isEmpty(address)) {
                mTvAddress.setText(address);
            }
        }

        List<MedicDetail.DocAdviceList1Bean> docAdviceList1 = medicDetail.getDocAdviceList1();
        if (docAdviceList1 != null && medicDetail.getDocAdviceList1().size() > 0) {
            // The uploaded description is shown only when the first image list is non-empty.
            if (orderDetailMap != null) mTvDescribe.setText(orderDetailMap.getDiseaseDes());
            // Cleared before refilling so that positions in the list match the thumbnails built in
            // the same loop; each thumbnail's listener holds this same list.
            mImgPaths.clear();
            for (int i = 0; i < medicDetail.getDocAdviceList1().size(); i++) {
                MedicDetail.DocAdviceList1Bean docAdviceList1Bean = medicDetail.getDocAdviceList1().get(i);
                String imgPath = docAdviceList1Bean.getDocAdviceImage();
                mImgPaths.add(imgPath);
                //动态添加上传的图片
                addImageView(imgPath, mImageLayout, i, mImgPaths);
            }
        }

        List<MedicDetail.DocAdviceList2Bean> docAdviceList2 = medicDetail.getDocAdviceList2();
        if (docAdviceList2 != null && medicDetail.getDocAdviceList2().size() > 0) {//护士返回数据
            // When nurse feedback exists, the edit area is hidden even for an editable screen, so
            // feedback cannot be submitted twice from this view.
            mEditLayout.setVisibility(View.GONE);
            mNurseLayout.setVisibility(View.VISIBLE);

            if (orderDetailMap != null) mTvNurseDescribe.setText(orderDetailMap.getStaffDiseaseDes());
            mNurseImgPaths.clear();
            for (int i = 0; i < medicDetail.getDocAdviceList2().size(); i++) {
                MedicDetail.DocAdviceList2Bean docAdviceList2Bean = medicDetail.getDocAdviceList2().get(i);
                String imgPath = docAdviceList2Bean.getDocAdviceImage();
                mNurseImgPaths.add(imgPath);
                //动态添加护士反馈页面病情照片展示
                addImageView(imgPath, mNurseImageLayout, i, mNurseImgPaths);
            }
        } else {//护士未返回数据
            // With no feedback, the nurse section is hidden and the edit area appears only when
            // opened with KEY_IS_EDIT true.
            mNurseLayout.setVisibility(View.GONE);
            if (isEdit) mEditLayout.setVisibility(View.VISIBLE);
        }
    }

    //动态将上传的图片加入到展示图片列表中
    private void addImageView(String imgPath, LinearLayout imageLayout, final int position, final List<String> imgPaths) {
        // Builds a 55dp square thumbnail with a 16dp left margin.
        final ImageView thumbnail = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = FSKMetricsUtil.dpToPx(this, 55);
        params.height = FSKMetricsUtil.dpToPx(this, 55);
        params.leftMargin = FSKMetricsUtil.dpToPx(this, 16);
        thumbnail.setLayoutParams(params);
        //显示网络图片或者本地图片
        ImageLoadUtils.LoadImg(this, imgPath, thumbnail);
        // Tag 1 is what removeThumbnails looks for when the detail is applied again.
        thumbnail.setTag(1);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMedicServerDetailActivity.this, PhotoViewActivity.class);
                // The index is fixed when the thumbnail is created, and the whole list goes along
                // so the viewer can page through it starting there.
                intent.putExtra("currentPosition", position);
                // The cast holds because the lists passed in are ArrayLists.
                intent.putExtra("imageUrl", (Serializable) imgPaths);
                startActivity(intent);
            }
        });
        imageLayout.addView(thumbnail); //将新生成的ImageView添加到布局中
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the defaults: an empty order number and a read-only screen.
            orderNo = intent.getStringExtra("KEY_ORDER_NUM");
            isEdit = intent.getBooleanExtra("KEY_IS_EDIT", false);
        }

        mImgPaths = new ArrayList<>();
        mNurseImgPaths = new ArrayList<>();
        mUploadImgPaths = new ArrayList<>();

        // The adapter gets the very list that onActivityResult appends to, so a notify is enough
        // to show new photos.
        mAdapter = new UploadImgAdapter(this, mUploadImgPaths);
        mAdapter.setListener(new UploadImgAdapter.TakePhotoListener() {
            @Override
            public void showBigImg(int position) {
                Intent intent = new Intent(MyMedicServerDetailActivity.this, PhotoViewActivity.class);
                intent.putExtra("currentPosition", position);
                intent.putExtra("imageUrl", (Serializable) mUploadImgPaths);
                startActivity(intent);
            }

            @Override
            public void showPopupwindow() {
                // The camera permission is asked for before the popup opens, so both camera and
                // album choices need it; on success the photo directory is created first.
                String[] mPermissions = {Manifest.permission.CAMERA};
                UIHelper.showJurisdiction(MyMedicServerDetailActivity.this, mPermissions, new UIHelper.LocationInterface() {
                    @Override
                    public void onSuccess() {
                        PictureUtil.mkdirMyHeadRootDirectory();
                        initTakePicPopupWindow();
                    }
                });
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRootView = findViewById(R.id.root_view);

        mTvOrderNo = (TextView) findViewById(R.id.order_num_tv);
        mTvServerName = (TextView) findViewById(R.id.server_name_tv);
        mTvClientName = (TextView) findViewById(R.id.client_name_tv);
        mTvClientGender = (TextView) findViewById(R.id.client_gender_tv);
        mTvPhone = (TextView) findViewById(R.id.phone_tv);
        mTvTime = (TextView) findViewById(R.id.time_tv);
        mTvAddress = (TextView) findViewById(R.id.address_tv);

        //动态添加上传的病情图片
        mImageLayout = (LinearLayout) findViewById(R.id.image_layout);
        mTvDescribe = (TextView) findViewById(R.id.describe_tv);

        mNurseLayout = (LinearLayout) findViewById(R.id.nurse_layout);

        //动态添加护士反馈的病情图片
        mNurseImageLayout = (LinearLayout) findViewById(R.id.nurse_image_layout);
        mTvNurseDescribe = (TextView) findViewById(R.id.nurse_describe_tv);

        mEditLayout = (LinearLayout) findViewById(R.id.edit_layout);

        //待上传的病情图片列表
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEtReason = (EditText) findViewById(R.id.reason_et);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        //布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager); //设置布局管理器
        mRecyclerView.setAdapter(mAdapter);                //设置Adapter
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading starts only after canNext has approved the photos and description.
                if (canNext()) {
                    uploadImg();
                }
            }
        });
    }

    /**
     * Uploads the photos one by one with common/fileUpload, then sends the returned addresses and
     * the description with serviceOrder/staffUpDocAdvice. On success the detail is read again, so
     * the nurse's part shows.
     */
    private void uploadImg() {
        final ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        final String describe = mEtReason.getText().toString().trim();
        // Uploads a snapshot of the paths, so later changes to the list do not alter this run.
        addSubscription(Observable.from(new ArrayList<>(mUploadImgPaths))
                .concatMap(new Func1<String, Observable<BaseEntity<String>>>() {
                    @Override
                    public Observable<BaseEntity<String>> call(String path) {
                        File file = new File(path);
                        RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        return apiService.uploadImgs(Collections.singletonList(
                                MultipartBody.Part.createFormData("file", file.getName(), imgFile)));
                    }
                })
                .toList()
                .concatMap(new Func1<List<BaseEntity<String>>, Observable<BaseEntity<Object>>>() {
                    @Override
                    public Observable<BaseEntity<Object>> call(List<BaseEntity<String>> uploads) {
                        List<String> urls = new ArrayList<>();
                        for (BaseEntity<String> upload : uploads) {
                            // The first missing or non-"200" upload ends the chain with an error
                            // carrying its message, and no feedback request is sent.
                            if (upload == null || !"200".equals(upload.getStatusCode())) {
                                return Observable.error(new IllegalStateException(upload == null ? "上传失败" : upload.getStatusMsg()));
                            }
                            urls.add(upload.getResponseData());
                        }
                        MedicParams params = new MedicParams();
                        // Attributes the feedback to the logged-in staff member's id from SPUtils.
                        params.setStaffId(SPUtils.getUserId(MyMedicServerDetailActivity.this));
                        params.setOrderNo(orderNo);
                        params.setStaffDiseaseDes(describe);
                        params.setImages(urls);
                        return HttpMethods.getInstance().createService(MedicApiService.class).uploadDocAdvice(params);
                    }
                })
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        if (entity == null) return;
                        if ("200".equals(entity.getStatusCode())) {
                            // On success the pending photos and text are cleared and the detail is
                            // read again; if it now carries nurse feedback, respMedicDetail hides
                            // the edit area.
                            mUploadImgPaths.clear();
                            mAdapter.notifyDataSetChanged();
                            mEtReason.setText("");
                            reqDetail(orderNo);
                        } else {
                            // Any other status code only shows the server's message, and the
                            // photos and text stay for another try.
                            showShortToast(entity.getStatusMsg());
                        }
                    }
                }));
    }

    /**
     * Photos are checked before the description, so with neither present only the photo prompt is
     * shown. A description of only spaces counts as empty.
     */
    private boolean canNext() {
        if (mUploadImgPaths == null || mUploadImgPaths.size() == 0) {
            showShortToast("请上传照片");
            return false;
        }

        if (TextUtils.isEmpty(mEtReason.getText().toString().trim())) {
            showShortToast("请填写病情描述");
            return false;
        }
        return true;
    }

    /**
     * Shows the camera/album/cancel sheet at the bottom of mRootView and dims the rest to half.
     */
    private void initTakePicPopupWindow() {
        // 创建PopupWindow对象
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.take_pic_popupwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView camera = (TextView) view.findViewById(R.id.camera);
                        TextView album = (TextView) view.findViewById(R.id.phone_album);
                        Button cancel = (Button) view.findViewById(R.id.cancel);

                        camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The timestamp name is kept in a field because the camera result
                                // in onActivityResult needs it to find the captured file.
                                curFileName = System.currentTimeMillis() + ".jpg";
                                PictureUtil.takePicture(MyMedicServerDetailActivity.this, curFileName);
                                popupWindow.dismiss();
                            }
                        });

                        album.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PictureUtil.takeAlbum(MyMedicServerDetailActivity.this);
                                popupWindow.dismiss();
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // 设置好参数之后再show
        popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so file names change only after a successful
        // step.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case PictureUtil.CODE_ALBUM://根据相册返回的结果裁剪图片
                //获取裁剪后的文件名
                curCropFileName = System.currentTimeMillis() + "crop.jpg";
                PictureUtil.OnAlbumResult(MyMedicServerDetailActivity.this, PictureUtil.getImageUri(MyMedicServerDetailActivity.this, data), curCropFileName);
                break;
            case PictureUtil.CODE_CAMERA://根据相机返回结果裁剪图片
                //获取裁剪后的文件名
                curCropFileName = System.currentTimeMillis() + "crop.jpg";
                PictureUtil.OnTakePictureResult(MyMedicServerDetailActivity.this, curFileName, curCropFileName);
                break;
            // The path is rebuilt from the head root directory plus curCropFileName, so it only
            // matches when the name set by the album or camera case is still in the field (kept
            // across a recreation by onSaveInstanceState).
            case PictureUtil.CODE_CROP://裁剪完成，保存裁剪后图片的路径
                File cropPath = new File(PictureUtil.getMyHeadRootDirectory(), curCropFileName);
                // A recreated screen has no popup window.
                if (popupWindow != null) popupWindow.dismiss();

                mUploadImgPaths.add(cropPath.getPath());
                // Hands over the same list again, then refreshes the grid.
                mAdapter.setImgList(mUploadImgPaths);
                mAdapter.notifyDataSetChanged();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
