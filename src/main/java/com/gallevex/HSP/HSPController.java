/*
 * Gives one entry point to a group of support objects for account, purchase, ranking, push, UI and
 * CGP features. Init must run before any other method, because it runs the native setup and then
 * creates the six objects that every other method forwards to. The account, purchase and ranking
 * objects get this controller, so they can refer back to it.
 */
package com.gallevex.HSP;

public class HSPController {

	/**
	 * Public and assigned only in Init, so each stays null until Init runs.
	 */
	public SupportHSPAccount _hspAccount;
	public SupportHSPPurchase _hspPurchase;
	public SupportHSPRanking _hspRanking;
	public SupportHSPPush _hspPush;
	public SupportHSPUi _hspUi;
	public SupportHSPCGP _hspCGP;
	
	private native void nativeHSPControllerInit();
	
	public void Init()
	{
		// Native setup runs first, before any support object is created.
		this.nativeHSPControllerInit(); 
		
		_hspAccount = new SupportHSPAccount(this); 
		_hspPurchase = new SupportHSPPurchase(this); 
		_hspRanking = new SupportHSPRanking(this); 
		// The push, UI and CGP objects get no controller reference.
		_hspPush = new SupportHSPPush(); 
		_hspUi = new SupportHSPUi(); 
		_hspCGP = new SupportHSPCGP(); 
	}
	
	public void TermInit()
	{
		// Only the account object is told to end its setup.
		_hspAccount.TermInit();
	}
	
	// 로그인 //
	
	public void HSPLogin()
	{
		_hspAccount.InitLogin();
	}
	
	public void HSPLogout()
	{
		_hspAccount.Logout();
	}
	
	public void HSPWithDraw()
	{
		_hspAccount.WithDraw();
	}
	
	public void RemappingGoogle(boolean isOverwrite)
	{
		_hspAccount.RemappingGoogle(isOverwrite);
	}
	
	public void RemappingFacebook(boolean isOverwrite)
	{
		_hspAccount.RemappingFacebook(isOverwrite);
	}
	
	public void ReportNickname(String nickName)
	{
		_hspAccount.ReportNickname(nickName);
	}
	
	public void GuestLogin()
	{
		_hspAccount.GuestLogin();
	}
	
	public void GoogleLogin()
	{
		_hspAccount.GoogleLogin();
	}
	
	public void FacebookLogin()
	{
		_hspAccount.FacebookLogin();
	}
	
	/* 결제 */
	
	public void HSPPurchase(String productId)
	{
		_hspPurchase.purchase(productId); 
	}
	
	public boolean closePaymentService()
	{
		// Returns whatever the purchase object reports.
		return _hspPurchase.closePaymentService();
	}
	
	public void RequestItemDelivery()
	{
		_hspPurchase.requestItemDelivery();
	}
	
	public void RequestProductInfo()
	{
		_hspPurchase.requestProductInfo();
	}
	
	// 랭킹
	
	public void GetRanking()
	{
		_hspRanking.GetRankingList();
	}
	
	// PUSH
	
	public boolean GetHSPPushStatus()
	{
		return _hspPush.GetPushStatus();
	}
	
	public void SetHSPPushStatus(boolean set)
	{
		_hspPush.SetPushStatus(set);
	}
	
	// UI
	
	public void GetHSPNotice()
	{
		_hspUi.GetNotice();
	}
	
	public void GetHSPCSCenter(String code)
	{
		_hspUi.GetCSCenter(code);
	}
	
	public void GetHSPForum()
	{
		_hspUi.GetForum();
	}
	
	public void HSPFacebookInvite()
	{
		_hspUi.FacebookInvite();
	}
	
	// CGP
	
	public void HSPCheckPromotion()
	{
		_hspCGP.CheckPromotion();
	}
}
