// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): called whenever a wheel changes the time.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
