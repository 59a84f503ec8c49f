package com.ixrorio.hsp.ui;

/**
 * 메뉴(GNB) 뷰의 기반 클래스. "gnb" 로 등록된 클래스가 생성된다.
 */
public abstract class GnbViewContainer extends BaseViewContainer {

	protected GnbViewContainer() {
		super();
	}
}
