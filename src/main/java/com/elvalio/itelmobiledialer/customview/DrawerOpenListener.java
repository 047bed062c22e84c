package com.elvalio.itelmobiledialer.customview;

public interface DrawerOpenListener {

	void onDrawerOpened();
}
