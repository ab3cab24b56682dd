/*
 * Links a client to the signed-in user in two steps that share the button, the isSave flag and
 * clientId. The first click sends the trimmed name, card number and stored user id to
 * getClientInfo. A "200" answer reveals the code field, relabels the button, records the client id
 * and switches the button to save mode. The next click sends the verification code and that id to
 * saveClient, and a "200" answer closes the screen. Any other answer shows the server message and
 * leaves the state as it was, so the same step is tried again.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.utils.PreferenceHelper;

public class MeAddClientActivity extends FSKBaseActivity {
    private TextView mTvSave;
    private EditText mEtName, mEtCard;
    /**
     * Chooses what the button does; it becomes true only after a lookup answers "200" and is
     * never reset.
     */
    private boolean isSave = false;
    /**
     * Empty until a lookup succeeds; reqSaveClient sends it as the relation id.
     */
    private String clientId = "";
    private EditText mEtCode;
    /**
     * Holds the verification code field; it is made visible only after a successful lookup.
     */
    private View mCodeLay;

    /**
     * Looks up the client from the typed name and card; the user id falls back to 0 when none is
     * stored in preferences.
     */
    private void reqClientInfo() {

        ClientParams params = new ClientParams();
        params.setClientCard(mEtCard.getText().toString().trim());
        params.setClientName(mEtName.getText().toString().trim());
        params.setUserId(PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0l));

        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).getClientInfo(params)
                .compose(DefaultTransformer.<BaseEntity<Client>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Client>>(this) {
                    @Override
                    public void onNext(BaseEntity<Client> clientBaseEntity) {
                        // A null response changes nothing, so the button stays in lookup mode.
                        if (clientBaseEntity == null) {
                            return;
                        }
                        // On failure, isSave stays false and clientId stays empty, so the next
                        // click repeats the lookup.
                        if (!"200".equals(clientBaseEntity.getStatusCode())) {
                            showShortToast(clientBaseEntity.getStatusMsg());
                        } else {
                            mCodeLay.setVisibility(View.VISIBLE);
                            mTvSave.setText("确定");
                            isSave = true;
                            // The stored id is what ties the later save request to the client
                            // found here.
                            clientId = clientBaseEntity.getResponseData().getClientId();
                        }
                    }


                }));

    }

    /**
     * Saves the link using the code typed after the lookup; the code is sent as typed, trimmed,
     * with no local check for emptiness.
     */
    private void reqSaveClient() {

        ClientParams params = new ClientParams();
        params.setVerificationCode(mEtCode.getText().toString().trim());
        params.setRelationId(clientId);
        params.setUserId(PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0l));

        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).saveClient(params)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        // Only a "200" response closes the screen.
                        if (entity == null) {
                            return;
                        }
                        if ("200".equals(entity.getStatusCode())) {
                            finish();
                        } else {
                            // isSave remains true after a failed save, so another click sends the
                            // save request again rather than a new lookup.
                            showShortToast(entity.getStatusMsg());
                        }
                    }
                }));

    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag picks the step: a lookup until one has succeeded, a save from then on.
                if (isSave) {
                    reqSaveClient();
                } else {
                    reqClientInfo();
                }
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mEtName = (EditText) findViewById(R.id.name_et);
        mEtCard = (EditText) findViewById(R.id.card_et);
        mTvSave = (TextView) findViewById(R.id.save_tv);
        mEtCode = (EditText) findViewById(R.id.code_et);
        mCodeLay = findViewById(R.id.code_lay);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);
        setTitleText("新增");
        init();
    }

}
