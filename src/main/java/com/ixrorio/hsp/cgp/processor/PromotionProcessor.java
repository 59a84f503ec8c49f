/*
 * Turns the server's promotion list into per-shape display items, filtered, with images loaded and
 * impression state recorded, for the cross-promotion service. requestCGPServer sends the list
 * request and blocks on a shared lock until the response handler fills a PromotionCheckInfo or the
 * timeout passes. getCGPResponse groups the raw entries by impression type into NORMAL, ENDING and
 * FREECHARGE lists of CGPData. getPromotionInfo filters each entry by install state and image
 * rules, downloads its images through getPromotionData, and orders each list with
 * sortPromoListAndAdd. checkRewardDB and checkReportImpression then prune that map in place and
 * publish the results into the CGPService singleton.
 */
package com.ixrorio.hsp.cgp.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.constant.CGPType.ImageType;
import com.ixrorio.hsp.cgp.constant.CGPType.ShapeType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.db.CGPDBManager;
import com.ixrorio.hsp.cgp.db.CGPDBObject;
import com.ixrorio.hsp.cgp.model.PromotionCheckInfo;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.cgp.response.CGPData;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPromotionList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPromotionList;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers; the lock below is the one piece of shared state, used by every
 * requestCGPServer call.
 */
public class PromotionProcessor {

    private static final String ENCRYPTION_SEED = "<ENCRYPTION_SEED>";
    private static final String JPG = "jpg";
    private static final String PNG = "png";
    private static final String TAG = "PromotionProcessor";
    
	/**
	 * Pairs the response handler's notify with the wait in requestCGPServer; the handler and the
	 * waiting caller both synchronize on this one object.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Copies one wire-level PromotionEx into a CGPData field by field; a null input yields an
	 * empty CGPData rather than null.
	 */
	public static CGPData getCGPData(PromotionEx cgpDataMap) throws Exception {
        CGPData cgpData = new CGPData();
        if (cgpDataMap != null) {
            cgpData.setId(cgpDataMap.promotionNo);
            cgpData.setName(cgpDataMap.promotionName);
            cgpData.setServiceType(cgpDataMap.serviceType);

            cgpData.setAdhostGamePlatform(cgpDataMap.adhostGamePlatform);
            cgpData.setAdhostGameNo(cgpDataMap.adhostGameNo);
            cgpData.setRewardGameNo(cgpDataMap.rewardGameNo);

            cgpData.setRewardType(cgpDataMap.rewardType);

            // A NullPointerException from these two assignments is only logged, so the fields
            // after this block are still copied.
            try {
            	cgpData.setPromotionUrl(cgpDataMap.imagePageUrl);
            	cgpData.setPromotionGameNo(cgpDataMap.targetGameNo);
            } catch (NullPointerException e) {
                Log.e(TAG, "Not exist promotion url.");
            }

            cgpData.setButtonUrl(cgpDataMap.buttonUrl);
            cgpData.setBannerLandUrl(cgpDataMap.imageLandUrl);
            cgpData.setBannerPortUrl(cgpDataMap.imagePortUrl);
            cgpData.setAndroidStoreUrl(cgpDataMap.storeUrl);
            // Integer.valueOf on the impression type throws NumberFormatException when it is null
            // or not numeric, and that exception leaves this method.
            cgpData.setTypeCode(Integer.valueOf(cgpDataMap.impressionType));
            cgpData.setPackageName(cgpDataMap.appId);
            cgpData.setBubbleText(cgpDataMap.bubbleText);
            cgpData.setRewardBeforePromotion(cgpDataMap.allowAlreadyInstalledUser);
            cgpData.setPromotionType(cgpDataMap.promotionType);

            // Reward code and value are copied only for REWARD_INSTALL and REWARD promotions and
            // stay at their defaults otherwise.
            if (cgpDataMap.promotionType == CGPType.PromotionType.REWARD_INSTALL.getValue() || 
                    cgpDataMap.promotionType == CGPType.PromotionType.REWARD.getValue())
            {
                cgpData.setRewardCode(cgpDataMap.rewardCode);
                cgpData.setRewardValue(cgpDataMap.rewardValue);
            }
        }
        return cgpData;
    }

	/**
	 * Downloads the button and both banner images for one promotion and bundles them with its text
	 * fields into a PromotionItem. Any exception is logged and turns into an empty PromotionItem
	 * instead of propagating.
	 */
	public static PromotionItem getPromotionData(CGPData promotion, ShapeType shapeType) throws Exception {
		int promotionId = promotion.getId();
		int promotionType = promotion.getPromotionType();
		
		Bitmap buttonImg = null;
		Bitmap promotionBannerPortImg = null;
		Bitmap promotionBannerLandImg = null;
		
		String bubbleText = "";
	    int typeCode;
	    String buttonUrl = "";
	    String promotionBannerPortUrl = "";
	    String promotionBannerLandUrl = "";
	    String promotionUrl = "";
	    String rewardCode = "";
	    int rewardValue = 0;

		// Only the first three slots are filled here, one download result per image, and the array
		// is handed to CGPService for this shape type.
		String[] result = new String[6];
		try {
			int gameNo = HSPCore.getInstance().getGameNo();
			
			String btnUrl = promotion.getButtonUrl();
			String bannerPortUrl = promotion.getBannerPortUrl();
			String bannerLandUrl = promotion.getBannerLandUrl();
			
			Log.i(TAG, "btnUrl[" + btnUrl + "]");
			Log.i(TAG, "bannerPortUrl[" + bannerPortUrl + "]");
			Log.i(TAG, "bannerLandUrl[" + bannerLandUrl + "]");
			
			if (!TextUtils.isEmpty(btnUrl)) {
				// An empty URL skips the download and leaves the Bitmap null. The cache tag
				// differs between PROMOTION and every other promotion type, so the two kinds are
				// cached under separate names.
				buttonImg = ImageDownloadUtil.downloadImageSupportedFileCache(btnUrl, gameNo, (promotion.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) ? "pbtn" : "rbtn");
			}
			// The result is read after each step even when the URL was empty and no download ran.
			result[0] = ImageDownloadUtil.getResult();
			
			if (!TextUtils.isEmpty(bannerPortUrl)) {
				promotionBannerPortImg = ImageDownloadUtil.downloadImageSupportedFileCache(bannerPortUrl, gameNo, (promotion.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) ? "pbanp" : "rbanp");
			}
			result[1] = ImageDownloadUtil.getResult();
			
			if (!TextUtils.isEmpty(bannerLandUrl)) {
				promotionBannerLandImg = ImageDownloadUtil.downloadImageSupportedFileCache(bannerLandUrl, gameNo, (promotion.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) ? "pbanl" : "rbanl");
			}
			result[2] = ImageDownloadUtil.getResult();
			
			CGPService.getInstance().setImageInfo(shapeType, result);
			
			bubbleText = promotion.getBubbleText();
		    typeCode = promotion.getTypeCode();
		    buttonUrl = promotion.getButtonUrl();
		    promotionBannerPortUrl = bannerPortUrl;
		    promotionBannerLandUrl = bannerLandUrl;
		    promotionUrl = promotion.getPromotionUrl();
		    rewardCode = promotion.getRewardCode();
		    rewardValue = promotion.getRewardValue();
		} catch (Exception e) {
			Log.e(TAG, "Fail to set PromotionInfo.", e);
			// An empty item, not null, goes back to the caller, so the checks in getPromotionInfo
			// still run on it.
			return new PromotionItem();
		}

		return new PromotionItem(promotionId, promotionType, bubbleText, buttonUrl, promotionBannerPortUrl,
				promotionBannerLandUrl, buttonImg, promotionBannerPortImg,
				promotionBannerLandImg, typeCode, rewardCode, rewardValue,
				promotionUrl);
	}
	
	/**
	 * Returns true when the promotion should be shown: when it is null, when its
	 * reward-before-promotion flag is set, when its package is not installed, or when its reward
	 * type equals the ONEPLUSONE value. An installed game with none of these cases is hidden.
	 */
	public static boolean shouldExposePromotion(CGPData promotion) {
		return promotion == null 
				|| promotion.isRewardBeforePromotion()
				|| !CGPService.getInstance().checkGameInstallation(promotion.getPackageName())
				|| (CGPType.CGPVersion.ONEPLUSONE.getValue() == Integer.valueOf(promotion.getRewardType())); 
	}
	
	/**
	 * Sends a promotion list request built from the request's parameter map and blocks until the
	 * response arrives or CGPConstant.TIMEOUT_MILLISEC passes. On a timeout the returned
	 * PromotionCheckInfo still holds whatever its constructor set.
	 */
	public static PromotionCheckInfo requestCGPServer(HttpRequest promotionRequest) {
		final PromotionCheckInfo promotionCheck = new PromotionCheckInfo();
		
		// Runs when the response arrives. It parses the raw bytes into AnsGetPromotionList, copies
		// the result code and list into the shared PromotionCheckInfo, and wakes the waiting
		// caller.
		HSPResHandler resHandler = new HSPUiResHandler() {
			
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				synchronized (lock) {

					AnsGetPromotionList ansMsg = new AnsGetPromotionList();
			    	MashupMessageUtil.load(ansMsg, resData);
				   
			    	promotionCheck.setResult(ansMsg.result);
			    	promotionCheck.setPromoInfoList(ansMsg.promotionList);
				   
			    	Log.d(TAG, "PromotionCheckInfo: " + promotionCheck);
					
					// Called inside the synchronized block, as notify requires; without it the
					// caller would wait the full timeout.
					lock.notify();
				}
			}
		};
		
	    ReqGetPromotionList reqMsg = new ReqGetPromotionList();
		
		MashupMessageUtil.makeHeader(reqMsg.header);
		
	    Map<String, String> paramMap = promotionRequest.parameterMap;
	    // Long.valueOf and Integer.valueOf throw NumberFormatException for a missing or
	    // non-numeric entry, and nothing here catches it, so the exception reaches the caller.
	    reqMsg.memberNo = Long.valueOf(paramMap.get("memberNo"));
	    reqMsg.gameNo = Integer.valueOf(paramMap.get("gameNo"));
	    reqMsg.gameVersion = paramMap.get("gameVersion");
	    reqMsg.deviceInfo = Integer.valueOf(paramMap.get("deviceInfo"));
	    reqMsg.deviceId = paramMap.get("deviceId");
	    reqMsg.countryCode = LocaleUtil.getCountry();
	    
		// The request is sent while the lock is held. If the handler runs on another thread, its
		// synchronized block cannot start until wait releases the lock, so its notify cannot come
		// before the wait begins.
		synchronized (lock) {
			MashupMessageUtil.request(reqMsg, resHandler);
			
			try {
				// An interrupt is only logged, and the method goes on to return the same object as
				// on a timeout.
				lock.wait(CGPConstant.TIMEOUT_MILLISEC);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : ", e);
			}
			
			return promotionCheck;
		}
	}

    /**
     * Builds a CGPResponse whose promotion map holds one CGPData list for each of NORMAL, ENDING
     * and FREECHARGE. Returns null when the result code is nonzero or when any exception occurs,
     * including a null promotion list or a bad impression type in getCGPData.
     */
    public static CGPResponse getCGPResponse(PromotionCheckInfo checkInfo) {
        CGPResponse response = null;
        try {
            response = new CGPResponse();

            int status = checkInfo.getResult();

            // Only a result code of 0 is treated as success.
            if (status == 0) 
            {
            	List<CGPData> normalPromoList = new ArrayList<CGPData>();
                List<CGPData> endingPromoList = new ArrayList<CGPData>();
                List<CGPData> FreeChargePromoList = new ArrayList<CGPData>();
                
                HashMap<ShapeType, List<CGPData>> promotionMap = new HashMap<ShapeType, List<CGPData>>();
                promotionMap.put(ShapeType.NORMAL, normalPromoList);
                promotionMap.put(ShapeType.ENDING, endingPromoList);
                promotionMap.put(ShapeType.FREECHARGE, FreeChargePromoList);

                List<PromotionEx> promoList = checkInfo.getPromoInfoList();

                List<CGPData> temp = null;
                
                for (int i=0; i<promoList.size();i++)
                {
                    PromotionEx onePromo = promoList.get(i);

                    // Impression types "1", "2" and "3" go to NORMAL and "4" goes to ENDING.
                    // Anything else, including null, falls to FREECHARGE: "7" lands in the
                    // FREECHARGE list, while a null type then fails in getCGPData and the whole
                    // response becomes null.
                    if ("1".equalsIgnoreCase(onePromo.impressionType)  
                            || "2".equalsIgnoreCase(onePromo.impressionType)
                            || "3".equalsIgnoreCase(onePromo.impressionType)) 
                    {
                        temp = promotionMap.get(ShapeType.NORMAL);
                    }
                    else if("4".equalsIgnoreCase(onePromo.impressionType))
                    {
                        temp = promotionMap.get(ShapeType.ENDING);
                    }
                    else
                    {
                        temp = promotionMap.get(ShapeType.FREECHARGE);
                    }
                    // Entries keep their server order within each shape list.
                    temp.add(getCGPData(onePromo));
                }

                response.setPromotionMap(promotionMap);
            } else {
                Log.e(TAG, "** Response Fail [status : " + status + "]");
                response = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "getCGPResponse exception : ", e);
            response = null;
        }
        return response;
    }
    
    /**
     * Turns the CGPData lists into PromotionItem lists for each shape, running each entry through
     * four filters before sortPromoListAndAdd decides its place. Returns null when there is no
     * response or no map, so callers must check before using it.
     */
    public static HashMap<ShapeType, List<PromotionItem>> getPromotionInfo( CGPResponse cgpResponse ) 
	{
    	HashMap<CGPType.ShapeType, List<PromotionItem>> promotionMap = null;
    	
    	if (cgpResponse != null && cgpResponse.getPromotionMap() != null)
    	{
    		HashMap<ShapeType, List<CGPData>> promotionDataMap = cgpResponse.getPromotionMap();

            List<PromotionItem> normalPromoList = new ArrayList<PromotionItem>();
            List<PromotionItem> endingPromoList = new ArrayList<PromotionItem>();
            List<PromotionItem> FreeChargePromoList = new ArrayList<PromotionItem>();
            
            promotionMap = new HashMap<ShapeType, List<PromotionItem>>();
            promotionMap.put(ShapeType.NORMAL, normalPromoList);
            promotionMap.put(ShapeType.ENDING, endingPromoList);
            promotionMap.put(ShapeType.FREECHARGE, FreeChargePromoList);
            CGPType.ShapeType[] shapeList = CGPType.ShapeType.values();
            for (int i = 0; i < shapeList.length; i++) 
            {
    			List<CGPData> promotionDataList = promotionDataMap.get(shapeList[i]);

    			for (int k = 0; k < promotionDataList.size(); k++) 
    			{
                    CGPData oneRawData = promotionDataList.get(k);
                    // Skips cross-game install rewards whose target package is not installed. This
                    // covers an INSTALL reward type on a REWARD promotion, or a ONEPLUSONE reward
                    // type on a REWARD_INSTALL promotion; without the installed game the reward
                    // cannot be earned.
                    if (
                            oneRawData.getServiceType() == CGPType.EventType.CROSS_GAME_PROMOTION.getValue() 
                            
                            && 
                            (
                            		(CGPType.CGPVersion.INSTALL.getValue() == Integer.valueOf(oneRawData.getRewardType()) &&
                                    oneRawData.getPromotionType() == CGPType.PromotionType.REWARD.getValue()) 
                               
                               // 1+1 reward of promotion 
                            		
                               || 
                               (CGPType.CGPVersion.ONEPLUSONE.getValue() == Integer.valueOf(oneRawData.getRewardType()) &&
                                    CGPType.PromotionType.REWARD_INSTALL.getValue() == oneRawData.getPromotionType()) 
                            )
                            && 
                            !CGPService.getInstance().checkGameInstallation(oneRawData.getPackageName())
                       ) 
                    {
                        continue;
                    }

                    // If promotion type is Promotion
                    if (oneRawData.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) 
                    {
                        // not exposed, e.g. already installed
                        if (!shouldExposePromotion(oneRawData)) {
                            // A PROMOTION entry gets here when shouldExposePromotion is false,
                            // meaning it is non-null, has no reward-before flag, its game is
                            // installed and its reward type is not ONEPLUSONE.
                            continue;
                        }
                    }

                    // mapping download image
                    PromotionItem promotionInfo;
                    // getPromotionData already catches its own exceptions; this fallback keeps one
                    // bad entry from stopping the loop.
                    try 
                    {
                    	promotionInfo = getPromotionData(oneRawData, shapeList[i]);
                    } catch (Exception e) 
                    {
                    	promotionInfo = new PromotionItem();
                    }
                    
                    // save result and make decision
                    if (!(
                            oneRawData.getTypeCode() == ImageType.POPUP.getValue() ||
                            // If promotionType is promotion or shapeType is normal, a supported image format is required.
                            !((oneRawData.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) ||
                                        (shapeList[i].getValue() == ShapeType.NORMAL.getValue())
                            ) 
                            || 
                            (isSupportableImage(promotionInfo))
                        )) 
                    {
                        // The entry is dropped only when it is not a POPUP, it is a PROMOTION type
                        // or is in the NORMAL shape, and none of its URLs look like JPG or PNG.
                        // For example, a NORMAL reward with only GIF URLs is skipped, while the
                        // same entry in FREECHARGE is kept.
                        continue;
                    }

                    // popups are kept even without any image or reward code
                    if (oneRawData.getTypeCode() != ImageType.POPUP.getValue()
                            && promotionInfo.getButtonImg() == null
                            && promotionInfo.getPromotionBannerLandImg() == null
                            && promotionInfo.getPromotionBannerPortImg() == null
                            && promotionInfo.getRewardCode().isEmpty()
                   ) 
                    {
                        continue;
                    }

                    List<PromotionItem> temp = promotionMap.get(shapeList[i]);

                    // Adds the item to the live list in the map, possibly replacing or dropping
                    // entries as sortPromoListAndAdd decides, so the put after it stores the same
                    // list.
                    sortPromoListAndAdd(temp, promotionInfo);

                    promotionMap.put(shapeList[i], temp);
                }
    			
    			// The ENDING list keeps every non-PROMOTION item in order and then appends exactly
    			// one PROMOTION item chosen at random. The list is rebuilt only when it is
    			// non-empty.
    			if (shapeList[i].getValue() == ShapeType.ENDING.getValue()) 
                {
                    List<PromotionItem> dataList = promotionMap.get(shapeList[i]);
                    List<PromotionItem> dataListNew = new ArrayList<PromotionItem>();
                    if (dataList.size() > 0) {
                        HashMap<Integer, PromotionItem> tempMap = new HashMap<Integer, PromotionItem>();
                        int tempMapIndex = 0;
                        int dataListSize = dataList.size();
                        for (int j = 0; j < dataListSize; j++) {
                        	PromotionItem oneItem = dataList.get(j);
                            if (oneItem.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) {
                                tempMap.put(tempMapIndex, oneItem);
                                tempMapIndex++;
                            } else {
                                dataListNew.add(oneItem);
                            }
                        }
                        
                        if (tempMap.size() != 0)
                        {
                            // The map keys run from 0 to size-1 without gaps, so every index drawn
                            // hits an entry. With 3 items, Math.random()*3 lies in [0,3), which
                            // truncates to 0, 1 or 2.
                            int randomIndex = (int) (Math.random() * tempMap.size());
                            dataListNew.add(tempMap.get(randomIndex));
                        }
                        promotionMap.put(shapeList[i], dataListNew);
                    }
                }
    		}//for (int i = 0; i < shapeList.length; i++)
    	}
    	
    	return promotionMap;
    }

    /**
     * Inserts one item into a shape list while keeping at most one PROMOTION item in front of the
     * rewards. Tracing non-ENDING/FREECHARGE items: [] + P1 gives [P1]; + R1 removes P1 and gives
     * [R1]; + P2 is dropped; + R2 gives [R1, R2].
     */
    public static void sortPromoListAndAdd(List<PromotionItem> promoList, PromotionItem promoData)
    {
        if (promoList == null) {
            promoList = new ArrayList<PromotionItem>();
        }

        // This head rule applies only to type codes other than ENDING and FREECHARGE; FREECHARGE
        // items are always appended at the end.
        if (promoData.getTypeCode() != CGPType.ImageType.ENDING.getValue() && promoData.getTypeCode() != CGPType.ImageType.FREECHARGE.getValue()) 
        {
            if (promoList.size() != 0 && promoList.get(0).getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) {
                promoList.remove(0);
            } else if (promoList.size() != 0 && promoData.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) {
                // A PROMOTION item never joins a non-empty list whose head is not a PROMOTION.
                return;
            }
        }

        // For ENDING type codes, a promotion ID that is already in the list decides the outcome:
        // an existing PROMOTION entry is replaced, a new PROMOTION is dropped, and two
        // non-PROMOTION entries with the same ID are both kept.
        if (promoData.getTypeCode() == CGPType.ImageType.ENDING.getValue()) 
        {
            for (int i = 0; i < promoList.size(); i++)
            {
            	PromotionItem onePromo = promoList.get(i);
                if (onePromo.getPromotionId() == promoData.getPromotionId()) 
                {
                    if (onePromo.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) 
                    {
                        promoList.remove(i);
                        break;
                    } 
                    else if (promoData.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) 
                    {
                        return;
                    } else 
                    {
                        // Leaving the loop falls through to the append, so the duplicate ID is
                        // added.
                        break;
                    }
                }
            }
        }

        // Every path that does not return ends here, so the item always goes at the tail.
        promoList.add(promoData);
    }

    /**
     * Matches "jpg" or "png" as a substring anywhere in the lowercased button or banner URLs, not
     * only as an extension. For example, "banner.PNG" passes, and so would a URL with "jpg" in a
     * directory name. A null URL throws NullPointerException.
     */
    public static boolean isSupportableImage(PromotionItem promotionInfo)
    {
        return  promotionInfo.getPromotionBannerPortUrl().toLowerCase().contains(JPG) ||
        		promotionInfo.getPromotionBannerLandUrl().toLowerCase().contains(JPG) ||
        		promotionInfo.getButtonUrl().toLowerCase().contains(JPG) ||
        		promotionInfo.getPromotionBannerPortUrl().toLowerCase().contains(PNG) ||
        		promotionInfo.getPromotionBannerLandUrl().toLowerCase().contains(PNG) ||
        		promotionInfo.getButtonUrl().toLowerCase().contains(PNG);
    }

    /**
     * Removes reward items that the local database records as already handled, calling the
     * matching completion first, and writes the pruned lists back into the given map. Returns
     * false when the map is null or any exception occurs; by then earlier shapes may already have
     * been replaced.
     */
    public static boolean checkRewardDB(Object context, HashMap<CGPType.ShapeType, List<PromotionItem>> promotionMap) {
        boolean result = false;
        try 
        {
            if (promotionMap == null) 
            {
                Log.e(TAG, "responseCheck , promotionInfo is null");
            } 
            else 
            {
            	int promoMapSize = 0;
            	CGPType.ShapeType[] shapeList = CGPType.ShapeType.values();
                for (int i = 0; i < shapeList.length; i++) 
                {
                	List<PromotionItem> promoList = promotionMap.get(shapeList[i]);
                	List<PromotionItem> promoListNew = new ArrayList<PromotionItem>();
                    for (int j = 0; j < promoList.size(); j++) 
                    {
                    	PromotionItem onePromo = promoList.get(j);
                        if (onePromo.getPromotionType() != CGPType.PromotionType.PROMOTION.getValue()) 
                        {
                            String[] params = new String[2];
                            params[0] = String.valueOf(onePromo.getPromotionId());
                            params[1] = String.valueOf(HSPCore.getInstance().getMemberNo());

                            // The lookup key is the promotion ID followed by the current member
                            // number, both as strings.
                            CGPDBObject data = CGPDBManager.getInstance().selectData(ResourceUtil.getContext(), params);
                            // Status 1 runs completePromotion, status 2 runs
                            // completeInstallPromotion, and status 3 runs both. In each of these
                            // cases the item leaves the list.
                            if (data != null && data.getStatus() == 1) 
                            {
                                Log.i(TAG, "Already got the reward.");
                                CGPService.getInstance().completePromotion((Context)context, onePromo);
                            } 
                            else if (data != null && data.getStatus() == 2) 
                            {
                                Log.i(TAG, "Already got the reward.");
                                CGPService.getInstance().completeInstallPromotion((Context)context, onePromo);
                            } 
                            else if (data != null && data.getStatus() == 3) 
                            {
                                Log.i(TAG, "Already got the reward.");
                                CGPService.getInstance().completePromotion((Context)context, onePromo);
                                CGPService.getInstance().completeInstallPromotion((Context)context, onePromo);
                            } 
                            else 
                            {
                            	// Rewards with no record or any other status stay in the list.
                            	promoListNew.add(onePromo);
                            }
                        } 
                        else 
                        {
                        	// PROMOTION items are never checked against the database.
                        	promoListNew.add(onePromo);
                        }
                    }
                    promoMapSize += promoListNew.size();
                    promotionMap.put(shapeList[i], promoListNew);
                }
                
                // When every shape ends up empty, the service gets a CGPResponse built with 0 and
                // an empty map in place of the previous ones.
                if (promoMapSize == 0)
				{
					CGPResponse cgpResponse = new CGPResponse(0);
					CGPService.getInstance().setCgpResponse(cgpResponse);
					CGPService.getInstance().setPromotionMap(new HashMap<CGPType.ShapeType, List<PromotionItem>>());
				}
                result = true;
            }
        } 
        catch (Exception e) 
		{
			Log.e(TAG, "checkRewardDB exception : ", e);
		}
		
		return result;
    }

	/**
	 * Walks the filtered items per shape to update that shape's PromotionState, report
	 * impressions, build the single PromotionInfo for the NORMAL shape, and settle zero-value
	 * rewards at once. Everything is handed to CGPService only after the whole loop succeeds; an
	 * exception returns false and leaves the service unchanged.
	 */
	public static boolean checkReportImpression(Context context, CGPResponse cgpResponse, HashMap<ShapeType, List<PromotionItem>> promotionItem) {
		boolean result = false;
        try 
        {
           	Log.d(TAG, "** Report Promotion Impression and Process RequestSingleGameRewardCompleted**");

           	PromotionInfo promoInfo = new PromotionInfo();
           	CGPType.ShapeType[] shapeList = CGPType.ShapeType.values();
           	
            for (int i = 0; i < shapeList.length; i++) 
            {
            	List<PromotionItem> dataList = promotionItem.get(shapeList[i]);
            	List<PromotionItem> dataListNew = new ArrayList<PromotionItem>();
                for (int k = 0; k < dataList.size(); k++) {
                	PromotionItem onePromo = dataList.get(k);
                    // The state is read again for every item, so it builds up across items. For
                    // example, a PROMOTION followed by a reward moves a shape from CGP_NONE to
                    // CGP_PROMOTION_EXISTS and then to CGP_PROMOTION_REWARD_EXISTS.
                    PromotionState promoState = cgpResponse.getCurPromotionStatus(shapeList[i]);
                    if (onePromo.getPromotionType() == CGPType.PromotionType.PROMOTION.getValue()) 
                    {
                        if (promoState.getValue() == PromotionState.CGP_NONE.getValue()) 
                        {
                            cgpResponse.setPromotionStatus(shapeList[i], PromotionState.CGP_PROMOTION_EXISTS);
                        } else if (promoState.getValue() == PromotionState.CGP_REWARD_REQUIRED.getValue()) 
                        {
                            cgpResponse.setPromotionStatus(shapeList[i], PromotionState.CGP_PROMOTION_REWARD_EXISTS);
                        }

                        // Impressions are reported only for PROMOTION items whose type code is not
                        // FREECHARGE, using the raw CGPData found by ID and shape.
                        if (onePromo.getTypeCode() != CGPType.ImageType.FREECHARGE.getValue()) 
                        {
                            CGPData oneRawData = cgpResponse.getCGPDataFromIdAndShape(onePromo, shapeList[i]);
                            
                            CGPService.getInstance().reportBI(1, oneRawData);
                        }

                        // Each NORMAL item overwrites the PromotionInfo fields set by earlier
                        // items, so the last matching item wins.
                        if (shapeList[i].getValue() == ShapeType.NORMAL.getValue()) 
                        {
                            fillRewardOrPromoInfo(onePromo, promoInfo);
                        }
                    } 
                    else 
                    {
                        if (promoState.getValue() == PromotionState.CGP_NONE.getValue()) 
                        {
                            cgpResponse.setPromotionStatus(shapeList[i], PromotionState.CGP_REWARD_REQUIRED);
                        } 
                        else if (promoState.getValue() == PromotionState.CGP_PROMOTION_EXISTS.getValue()) 
                        {
                            cgpResponse.setPromotionStatus(shapeList[i], PromotionState.CGP_PROMOTION_REWARD_EXISTS);
                        }
                        // REWARD_INSTALL items fill the _install fields, while REWARD items share
                        // the plain fields with PROMOTION items.
                        if (shapeList[i].getValue() == ShapeType.NORMAL.getValue()) 
                        {
                            if (onePromo.getPromotionType() == CGPType.PromotionType.REWARD_INSTALL.getValue()) 
                            {
                                fillRewardInstallInfo( onePromo, promoInfo);
                            } 
                            else 
                            {
                                fillRewardOrPromoInfo(onePromo, promoInfo);
                            }
                        }
                                               
                        // A reward worth 0 is completed right away, REWARD through
                        // completePromotion and any other reward type through
                        // completeInstallPromotion, and is left out of the list that is kept.
                        if (onePromo.getRewardValue() == 0) 
                        {
                        	Log.d(TAG, "********  check promotion step 10 : Process RequestSingleGameRewardCompleted when RewardValue is none ********");
                            if (onePromo.getPromotionType() == CGPType.PromotionType.REWARD.getValue()) 
                            {
                            	Log.d(TAG, "single reward complete"); 
                            	Log.d(TAG, "Reward exists but the reward value is zero.");
                                
                                CGPService.getInstance().completePromotion(context, onePromo);
                            } 
                            else 
							{
                            	Log.d(TAG, "single install reward complete"); 
                            	Log.d(TAG, "Reward exists but the reward value is zero."); 
                                
                                CGPService.getInstance().completeInstallPromotion(context, onePromo);
                            }
                            continue;
                        }
                    }
                    dataListNew.add(onePromo);
                }// for (int k = 0; k < dataList.size(); k++)
                promotionItem.put(shapeList[i], dataListNew);
            }

            // Published in this order after the loop, so the service never sees half-processed
            // lists.
            CGPService.getInstance().setPromotionInfo(promoInfo);
            CGPService.getInstance().setPromotionMap(promotionItem);
            CGPService.getInstance().setCgpResponse(cgpResponse);
            
            Log.d(TAG, "CGP Data : " + cgpResponse.toString() ); 
            Log.d(TAG, "promotionInfo : " + promotionItem.toString()); 

            result = true;
        } catch (Exception e) 
        {
        	Log.e(TAG, "responseSuccess exception : ", e);
        }
        return result;
	}

    /**
     * Copies the display fields of one item into the plain fields of PromotionInfo, overwriting
     * any values set before.
     */
    private static void fillRewardOrPromoInfo(PromotionItem onePromo, PromotionInfo promoInfo)
    {
        promoInfo.setBubbleText(onePromo.getBubbleText());
        promoInfo.setButtonImg(onePromo.getButtonImg());
        promoInfo.setButtonUrl(onePromo.getButtonUrl());
        promoInfo.setEventUrl(onePromo.getEventUrl());
        promoInfo.setPromotionBannerLandImg(onePromo.getPromotionBannerLandImg());
        promoInfo.setPromotionBannerLandUrl(onePromo.getPromotionBannerLandUrl());
        promoInfo.setPromotionBannerPortImg(onePromo.getPromotionBannerPortImg());
        promoInfo.setPromotionBannerPortUrl(onePromo.getPromotionBannerPortUrl());
        promoInfo.setPromotionId(onePromo.getPromotionId());
        promoInfo.setRewardCode(onePromo.getRewardCode());
        promoInfo.setRewardValue(onePromo.getRewardValue());
        promoInfo.setTypeCode(onePromo.getTypeCode());
    }

    /**
     * Same as fillRewardOrPromoInfo but writes the _install fields. The promotion ID and type code
     * are shared with the plain fields, so whichever fill runs last sets them.
     */
    private static void fillRewardInstallInfo(PromotionItem onePromo, PromotionInfo promoInfo)
    {
        promoInfo.setBubbleText_install(onePromo.getBubbleText());
        promoInfo.setButtonImg_install(onePromo.getButtonImg());
        promoInfo.setButtonUrl_install(onePromo.getButtonUrl());
        promoInfo.setEventUrl_install(onePromo.getEventUrl());
        promoInfo.setPromotionBannerLandImg_install(onePromo.getPromotionBannerLandImg());
        promoInfo.setPromotionBannerLandUrl_install(onePromo.getPromotionBannerLandUrl());
        promoInfo.setPromotionBannerPortImg_install(onePromo.getPromotionBannerPortImg());
        promoInfo.setPromotionBannerPortUrl_install(onePromo.getPromotionBannerPortUrl());
        promoInfo.setPromotionId(onePromo.getPromotionId());
        promoInfo.setRewardCode_install(onePromo.getRewardCode());
        promoInfo.setRewardValue_install(onePromo.getRewardValue());
        promoInfo.setTypeCode(onePromo.getTypeCode());
    }
	
}
