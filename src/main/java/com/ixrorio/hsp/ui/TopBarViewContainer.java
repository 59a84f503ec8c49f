package com.ixrorio.hsp.ui;

import android.view.View;

public abstract class TopBarViewContainer extends BaseViewContainer {

	protected TopBarViewContainer() {
		super();
	}

	protected final void topBarPressed() {
		HSPUiLauncher.getInstance().getMainViewContainer().getContentView().onTopBarPressed();
	}

	/**
	 * 입력된 문자열로 TopBar의 제목을 변경한다.
	 *
	 * @param title TopBar제목글(TextView)
	 */
	protected abstract void setTitle(String title);

	/**
	 * TopBar의 제목글을 반환한다.
	 *
	 * @return 현재 TopBar제목글(TextView)
	 */
	protected abstract String getTitle();

	/**
	 * TopBar를 초기 상태(설정값 등)로 초기화한다.
	 */
	protected abstract void resetView();

	/**
	 * 입력된 뷰로 버튼 화면을 변경한다.
	 */
	protected abstract void setTopBarButtonView(View buttonView);
		

	/**
	 * 입력된 값으로 TopBar 색상을 변경한다.
	 */
	protected abstract void setTopbarColor(String color);
	
	/**
	 * TopBar의 오른쪽 버트(닫기)를 보여주거나 숨김.
	 */
	protected abstract void onOffCloseBtn(Boolean onOff);

}
