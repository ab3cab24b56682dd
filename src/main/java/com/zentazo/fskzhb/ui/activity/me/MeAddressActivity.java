/*
 * Lists the signed-in user's addresses from findAddressList in a RecyclerView. The list is fetched
 * once at the end of onCreate and again whenever an AddressMsg with refresh set arrives over
 * EventBus. Registration happens in initParameter and is undone in onDestroy. The add button opens
 * MeEditAddressActivity. When the screen is started with KEY_IS_SELECT true, tapping a row returns
 * that Address as the KEY_ADDRESS extra with RESULT_OK and closes the screen; otherwise taps do
 * nothing.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.Address;
import com.zentazo.fskzhb.model.me.AddressMsg;
import com.zentazo.fskzhb.model.params.me.AddressParams;
import com.zentazo.fskzhb.ui.activity.nurse.SubmitAppointmentActivity;
import com.zentazo.fskzhb.ui.adapter.me.MyAddressListAdapter;
import com.zentazo.fskzhb.utils.PreferenceHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeAddressActivity extends FSKBaseActivity {
    private RecyclerView mRecyclerView;
    private MyAddressListAdapter mAdapter;
    private TextView mTvAddAddress;
    /**
     * Null until the first non-null "200" response; after that it is the same list object the
     * adapter shows.
     */
    private List<Address> mList;
    private long userId;
    /**
     * Read from KEY_IS_SELECT; false when the extra or the intent is absent.
     */
    private boolean isSelectAddress = false;

    private void reqAddressList() {
        AddressParams params = new AddressParams();
        params.setUserId(userId);

        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).findAddressList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Address>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Address>>>(this) {
                    @Override
                    public void onNext(BaseEntity<List<Address>> entity) {
                        // Responses other than "200" are dropped without any message, and the
                        // current list stays on screen.
                        if (entity != null && entity.getStatusCode().equals("200")) {
                            respListData(entity.getResponseData());
                        }
                    }
                }));

    }

    private void respListData(List<Address> responseData) {
        // A null response keeps the previous list and adapter contents; an empty one clears them.
        if (responseData != null) {
            mList = responseData;
            mAdapter.setList(responseData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            isSelectAddress = intent.getBooleanExtra("KEY_IS_SELECT", false);
        }
        // Read once here; every request from this screen uses the same id, which is 0 when none is
        // stored.
        userId = PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0l);
        // Paired with the unregister in onDestroy, so this screen receives events only between
        // creation and destruction.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AddressMsg msgEvent) {

        // ThreadMode.MAIN delivers the event on the main thread, so the request and the later
        // adapter update start from there; an event with refresh false is ignored.
        if (msgEvent.refresh) {
            reqAddressList();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvAddAddress = (TextView) findViewById(R.id.add_tv);

    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();

        mTvAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeAddressActivity.this, MeEditAddressActivity.class);
                startActivity(intent);
            }
        });
        mAdapter.setmListener(new MyAddressListAdapter.IAddressListener() {
            @Override
            public void onItemClick(int position) {
                // Outside select mode a tap does nothing.
                if (isSelectAddress) {
                    // The position indexes mList, which holds the last response given to the
                    // adapter.
                    Address address = mList.get(position);
                    // setResult does not use the component named on this Intent; only its extras
                    // reach the caller. Passing Address through putExtra requires it to be
                    // Serializable or Parcelable.
                    Intent intent = new Intent(MeAddressActivity.this, SubmitAppointmentActivity.class);
                    intent.putExtra("KEY_ADDRESS", address);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }


        });
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        mAdapter = new MyAddressListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_address);
        setTitleText("我的地址");
        init();
        // The first fetch runs after init(), once the adapter has been built in initWidgetState.
        reqAddressList();
    }

}
