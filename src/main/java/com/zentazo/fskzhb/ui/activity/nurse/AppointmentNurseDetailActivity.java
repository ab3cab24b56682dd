/*
 * Shows one nursing service product, found by the product id in the launching intent. reqDetail
 * fetches the detail, and respDetail fills the banner, name, price range, brief text and a tall
 * detail image. respDetail also turns the product types into mSingleSelectList and preselects the
 * first. The type popup works on that same list, and on submit it writes the chosen type into
 * detailData. The appointment button hands detailData to SubmitAppointmentActivity. The contact
 * button asks for confirmation in a dialog before dialling.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.nurse.NurseApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.base.SingleSelect;
import com.zentazo.fskzhb.model.home.FSKBanner;
import com.zentazo.fskzhb.model.home.ProductType;
import com.zentazo.fskzhb.model.nurse.AppointmentNurseDetail;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;
import com.zentazo.fskzhb.ui.adapter.FSKBaseSelectListAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.FSKMetricsUtil;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;
import com.zentazo.fskzhb.view.customView.popupWindow.CommonPopupWindow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppointmentNurseDetailActivity extends FSKBaseActivity {

    private View mRootView;
    private Banner mBanner;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvContent;
    private ImageView mDetailImg;
    private LinearLayout mSelectTypeLay;
    private TextView mTvType;
    private TextView mTvContact;
    private TextView mTvAppointment;

    /**
     * Read from the "KEY_PRODUCT_ID" extra and sent as the only request parameter; it stays null
     * when the activity was started without an intent extra.
     */
    private String serviceProductId;
    /**
     * Copied from the response before the first type is preselected into detailData, so these two
     * keep the server's original type values.
     */
    private String serviceProductTypeId;
    private String serviceProductTypeName;
    
    /**
     * Null until respDetail runs. The type popup then changes it in place, so the object handed to
     * SubmitAppointmentActivity carries the chosen type.
     */
    private AppointmentNurseDetail detailData;
    
    private CommonPopupWindow popupWindow;
    /**
     * One entry per product type, appended in respDetail; the popup adapter and setSelect both
     * read and mark this same list.
     */
    private List<SingleSelect> mSingleSelectList;
    /**
     * The entry tapped most recently in the popup; it stays null until the first tap.
     */
    private SingleSelect mSingleSelect;

    /**
     * Created once and reused by every popup, each of which binds it to its own new RecyclerView.
     */
    FSKBaseSelectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_nurse_detail);
        setTitleText("详情");

        init();
        // The request needs serviceProductId, which initParameter reads from the intent.
        reqDetail();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            serviceProductId = intent.getStringExtra("KEY_PRODUCT_ID");
        }
        mSingleSelectList = new ArrayList<>();
        adapter = new FSKBaseSelectListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRootView = findViewById(R.id.root_view);
        mBanner = (Banner) findViewById(R.id.banner);
        mTvName = (TextView) findViewById(R.id.name_tv);
        mTvPrice = (TextView) findViewById(R.id.price_tv);
        mTvContent = (TextView) findViewById(R.id.content_tv);
        mSelectTypeLay = (LinearLayout) findViewById(R.id.select_type_lay);
        mTvType = (TextView) findViewById(R.id.type_tv);
        mDetailImg = (ImageView) findViewById(R.id.detail_img);
        mTvContact = (TextView) findViewById(R.id.contact_tv);
        mTvAppointment = (TextView) findViewById(R.id.appointment_tv);

    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();

    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppointmentNurseDetailActivity.this, SubmitAppointmentActivity.class);
                // Sends the whole detail object, including any type chosen in the popup; a tap
                // before the response arrives sends a null extra.
                intent.putExtra("KEY_PRODUCT", detailData);
                startActivity(intent);
            }
        });

        mTvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only asks for confirmation: dialling happens in onPositive, and the
                // cancel button does nothing.
                new DialogUtil(AppointmentNurseDetailActivity.this).showDialogWithCancel("确定要拨打客服热线吗？", BaseApp.servicePhone, new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        SystemUtils.callPhone(AppointmentNurseDetailActivity.this,BaseApp.getPhone());
                    }
                }, new DialogUtil.DialogInterface.NegativeListener() {
                    @Override
                    public void onNegative() {

                    }
                }, "拨打", "取消");
            }
        });

        mSelectTypeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds and shows a fresh popup window.
                initSinglePopupWindow();
            }
        });

    }

    /**
     * Expects a non-null list; respDetail passes the response's image list straight in.
     */
    private void initBanner(List<FSKBanner> list) {
        List<String> listImage = new ArrayList<>();
        // Keeps one image URL per banner item, in list order.
        for (int i = 0; i < list.size(); i++) {
            listImage.add(list.get(i).getRelationImageUrl());
        }

        mBanner.setIndicatorGravity(7);
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner hands back each entry of listImage, which are Strings, so the cast
                // holds.
                ImageLoadUtils.LoadImage(context, (String) path, imageView);
            }
        });
        //设置图片集合
        mBanner.setImages(listImage);

        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    /**
     * Builds a new popup on every call and replaces popupWindow, so submit closes the window it
     * was created with.
     */
    private void initSinglePopupWindow() {
        popupWindow = new CommonPopupWindow.Builder(AppointmentNurseDetailActivity.this)
                .setView(R.layout.single_select_popupwindow)
                .setWidthAndHeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                        TextView submitTv = (TextView) view.findViewById(R.id.submit_tv);
                        // The list keeps its selection marks between popups, so a reopened popup
                        // shows the last choice.
                        adapter.setList(mSingleSelectList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(AppointmentNurseDetailActivity.this));
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(new FSKBaseSelectListAdapter.ISingleSelectListener() {
                            @Override
                            public void select(int position) {
                                // A tap only changes the marks and mSingleSelect; detailData and
                                // the label change only when the user presses submit.
                                setSelect(position);
                            }
                        });
                        submitTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View arg0) {
                                // If nothing was tapped, submit just closes the popup and the
                                // first type preselected in respDetail stays in effect.
                                if (mSingleSelect != null) {
                                    detailData.setServiceProductTypeId(mSingleSelect.getId());
                                    detailData.setServiceProductTypeName(mSingleSelect.getName());
                                    mTvType.setText(mSingleSelect.getName());

                                }

                                // 关闭窗口
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Anchored to the bottom of the root view, at full width and wrap-content height.
        popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    private void reqDetail() {
        NurseParams params = new NurseParams();
        params.setServiceProductId(serviceProductId);
        // The response is parsed as BaseEntity<AppointmentNurseDetail> and its payload goes to
        // respDetail.
        addSubscription(HttpMethods.getInstance().createService(NurseApiService.class).appointmentNurseDetail(params).compose(DefaultTransformer.<BaseEntity<AppointmentNurseDetail>> create()).subscribe(new ApiSubscriber<BaseEntity<AppointmentNurseDetail>>(this) {
            @Override
            public void onNext(BaseEntity<AppointmentNurseDetail> respObj) {
                // A null response is ignored, which leaves the screen empty.
                if (respObj != null) {
                    respDetail(respObj.getResponseData());
                }
            }
        }));
    }

    private void respDetail(AppointmentNurseDetail data) {
        // A null payload leaves detailData null and the views unfilled.
        if (data == null) {
            return;
        }

        detailData = data;
        initBanner(detailData.getRelationImageOutDtoList());
        mTvName.setText(detailData.getServiceProductName());
        // The range is built by joining strings; for example, min 100 and max 300 show as
        // "￥100-300".
        mTvPrice.setText("￥" + detailData.getMinPrice() + "-" + detailData.getMaxPrice());
        mTvContent.setText(detailData.getBriefInfo());

        // The detail URL is first fetched as a bitmap only to learn its size, because the view
        // height has to match the image's aspect ratio.
        Glide.with(this).load(detailData.getDetailInfo()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int imgWidth = resource.getWidth();
                int imgHeight = resource.getHeight();
                //按图片宽高比例设置ImageView的高度
                ViewGroup.LayoutParams params = mDetailImg.getLayoutParams();
                // Height is screen width × image height ÷ image width. Multiplying first keeps
                // integer precision: a screen 1080 wide and a 750×3000 image give 1080*3000/750 =
                // 4320.
                params.height = FSKMetricsUtil.getScreenWidth(AppointmentNurseDetailActivity.this) * imgHeight / imgWidth;
                mDetailImg.setLayoutParams(params);
                // With the height set, the same URL is loaded into the view through the app's
                // loader.
                ImageLoadUtils.LoadImage(AppointmentNurseDetailActivity.this, detailData.getDetailInfo(), mDetailImg);
            }
        });

        serviceProductTypeId = detailData.getServiceProductTypeId();
        serviceProductTypeName = detailData.getServiceProductTypeName();

        List<ProductType> list = detailData.getProductTypeOutDtoList();
        // A null or empty type list leaves the type label blank and detailData's type unchanged.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SingleSelect singleSelect = new SingleSelect();
                singleSelect.setId(list.get(i).getServiceProductTypeId());
                singleSelect.setName(list.get(i).getServiceProductTypeName());
                // The first type becomes the default. It is marked selected, written into
                // detailData and shown in the label, so an appointment made without opening the
                // popup still has a type.
                if (i == 0) {
                    singleSelect.setSelect(true);
                    detailData.setServiceProductTypeId(singleSelect.getId());
                    detailData.setServiceProductTypeName(singleSelect.getName());
                    mTvType.setText(list.get(i).getServiceProductTypeName());
                }

                mSingleSelectList.add(singleSelect);

            }
        }
    }

    /**
     * Fetches and decodes an image over a blocking HttpURLConnection. It returns null when
     * decoding fails or when any exception occurs, and on Android it has to run off the main
     * thread.
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Clears only the first selected entry it finds, which relies on at most one entry being
     * marked. For example, with A selected and a tap on position 2, A is cleared, C is marked and
     * mSingleSelect becomes C.
     */
    private void setSelect(int position) {
        for (SingleSelect singleSelect : mSingleSelectList) {
            if (singleSelect.isSelect()) {
                singleSelect.setSelect(false);
                break;
            }
        }
        mSingleSelectList.get(position).setSelect(true);
        mSingleSelect = mSingleSelectList.get(position);
        // The adapter is given the list again and redrawn so the new marks show.
        adapter.setList(mSingleSelectList);
        adapter.notifyDataSetChanged();
    }
}
