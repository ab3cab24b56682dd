package com.zentazo.fskzhb.ui.activity.medic;

import com.zentazo.fskzhb.base.FSKBaseActivity;

/**
 * Adds nothing beyond FSKBaseActivity; its behaviour is inherited entirely.
 */
public class MyMedicServerListActivity extends FSKBaseActivity {
}
