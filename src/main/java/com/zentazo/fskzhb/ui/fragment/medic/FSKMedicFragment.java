package com.zentazo.fskzhb.ui.fragment.medic;

import com.zentazo.fskzhb.base.FSKBaseFragment;

/**
 * 用药的碎片
 */
public class FSKMedicFragment extends FSKBaseFragment {

}
