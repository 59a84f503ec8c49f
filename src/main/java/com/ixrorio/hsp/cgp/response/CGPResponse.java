/*
 * Holds one decoded server reply: a result code, the CGPData lists per ShapeType, and a
 * PromotionState per ShapeType. Every constructor seeds the state map with CGP_NONE for NORMAL,
 * ENDING and FREECHARGE. getCurPromotionStatus falls back to CGP_NONE for shapes or maps that are
 * missing, so callers always get a state. getCGPDataFromIdAndShape matches a PromotionItem against
 * the list of a single shape.
 */
package com.ixrorio.hsp.cgp.response;

import com.ixrorio.hsp.cgp.constant.CGPType.ShapeType;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;

import java.util.HashMap;
import java.util.List;

/**
 * 서버로부터 응답을 수신했을 경우, 해당 데이터를 저장하는 객체이다.
 * 
 */
public class CGPResponse
{
    /**
     * The no-argument and result-only constructors start this map empty. The two-argument
     * constructor and setPromotionMap store the caller's map itself, so later changes to that map
     * show up here.
     */
    private HashMap<ShapeType, List<CGPData>> promotionMap = null;
    private HashMap<ShapeType, PromotionState> promotionStatusMap;
    private int result;// 해당결과가 1일때만 홍보 가능성있음. (나머지는 error)

    /**
     * Leaves result at 0, not the value 1 that allows a promotion.
     */
    public CGPResponse()
    {
        promotionMap = new HashMap<ShapeType, List<CGPData>>();
        HashMap<ShapeType, PromotionState> resultStatus = new HashMap<ShapeType, PromotionState>();
        resultStatus.put(ShapeType.NORMAL, PromotionState.CGP_NONE);
        resultStatus.put(ShapeType.ENDING, PromotionState.CGP_NONE);
        resultStatus.put(ShapeType.FREECHARGE, PromotionState.CGP_NONE);
        this.promotionStatusMap = resultStatus;
    }

    public CGPResponse(int result,
            HashMap<ShapeType, List<CGPData>> promotionMap)
    {
        this.promotionMap = promotionMap;
        HashMap<ShapeType, PromotionState> resultStatus = new HashMap<ShapeType, PromotionState>();
        resultStatus.put(ShapeType.NORMAL, PromotionState.CGP_NONE);
        resultStatus.put(ShapeType.ENDING, PromotionState.CGP_NONE);
        resultStatus.put(ShapeType.FREECHARGE, PromotionState.CGP_NONE);
        this.promotionStatusMap = resultStatus;
        this.result = result;
    }

    public CGPResponse(int result)
    {
        promotionMap = new HashMap<ShapeType, List<CGPData>>();
        HashMap<ShapeType, PromotionState> resultStatus = new HashMap<ShapeType, PromotionState>();
        resultStatus.put(ShapeType.NORMAL, PromotionState.CGP_NONE);
        resultStatus.put(ShapeType.ENDING, PromotionState.CGP_NONE);
        resultStatus.put(ShapeType.FREECHARGE, PromotionState.CGP_NONE);
        this.promotionStatusMap = resultStatus;
        this.result = result;
    }

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public HashMap<ShapeType, List<CGPData>> getPromotionMap()
    {
        return promotionMap;
    }

    public void setPromotionMap(
            HashMap<ShapeType, List<CGPData>> promotionMap)
    {
        this.promotionMap = promotionMap;
    }

    public CGPData getCGPDataFromIdAndShape(PromotionItem promo,
            ShapeType nShapeType)
    {
        CGPData data = null;
        // Requires a list for nShapeType. For a shape with no entry, get returns null and size()
        // throws NullPointerException.
        List<CGPData> rawList = promotionMap.get(nShapeType);
        for (int i = 0; i < rawList.size(); i++) {
            CGPData tmpData = rawList.get(i);
            // A match needs both the id and the promotion type to be equal. The first match in
            // list order wins, and null is returned when none matches.
            if (promo.getPromotionId() == tmpData.getId()
                    && promo.getPromotionType() == tmpData.getPromotionType()) {
                data = tmpData;
                break;
            }
        }

        return data;
    }

    public HashMap<ShapeType, PromotionState> getPromotionStatusMap()
    {
        return promotionStatusMap;
    }

    public void setPromotionStatusMap(
            HashMap<ShapeType, PromotionState> promotionStatusMap)
    {
        this.promotionStatusMap = promotionStatusMap;
    }

    public PromotionState getCurPromotionStatus(ShapeType nShape)
    {
        // Checking the entry itself means that a null entry, a missing key and a null map all give
        // CGP_NONE.
        if (this.promotionStatusMap != null
                && this.promotionStatusMap.get(nShape) != null) {
            return this.promotionStatusMap.get(nShape);
        }
        else {
            return PromotionState.CGP_NONE;
        }
    }

    public void setPromotionStatus(ShapeType shapType, PromotionState status)
    {
        // put replaces any earlier state for that shape. Shapes beyond the three seeded ones may
        // also be added.
        promotionStatusMap.put(shapType, status);
    }

    @Override
    public String toString()
    {
        return "CGPResponse [promotionMap=" + promotionMap.toString()
                + ", promotionStatusMap=" + promotionStatusMap.toString()
                + ", result=" + result + "]";
    }
}
