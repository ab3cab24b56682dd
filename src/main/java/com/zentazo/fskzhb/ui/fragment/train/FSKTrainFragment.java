package com.zentazo.fskzhb.ui.fragment.train;

import com.zentazo.fskzhb.base.FSKBaseFragment;

/**
 * 培训
 */
public class FSKTrainFragment extends FSKBaseFragment {
}
