/*
 * Holds a condition, two page-type strings and a parameter map as a mutable bean. Each getter and
 * setter first asks InstrumentAPI whether the static ISurgeon hook supports that accessor's own
 * key. If it does, the call goes to the hook with this object, plus the new value for setters, and
 * the field is not read or written. Otherwise the field is used directly, and null values are
 * stored and returned as given.
 */
package com.r2.diablo.base.links;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.json.JSONObject;

public class AbPageTypeFilter {
    /**
     * Shared by every instance, so one hook affects accessor calls on all of these objects.
     */
    private static transient ISurgeon $surgeonFlag;
    private JSONObject condition;//参与判断的参数
    private String pageTypeA;
    private String pageTypeB;
    private JSONObject paramMap; //参数映射

    public JSONObject getCondition() {
        // The cast assumes the hook returns a JSONObject. Any other type throws ClassCastException
        // here.
        if (InstrumentAPI.support($surgeonFlag, "1350749277")) {
            return (JSONObject) $surgeonFlag.surgeon$dispatch("1350749277", new Object[]{this});
        }
        return condition;
    }

    public String getPageTypeA() {
        if (InstrumentAPI.support($surgeonFlag, "2139762926")) {
            return (String) $surgeonFlag.surgeon$dispatch("2139762926", new Object[]{this});
        }
        return pageTypeA;
    }



    public String getPageTypeB() {
        if (InstrumentAPI.support($surgeonFlag, "-1943853457")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1943853457", new Object[]{this});
        }
        return pageTypeB;
    }




    public JSONObject getParamMap() {
        if (InstrumentAPI.support($surgeonFlag, "-1655871777")) {
            return (JSONObject) $surgeonFlag.surgeon$dispatch("-1655871777", new Object[]{this});
        }
        return paramMap;
    }

    public void setCondition(JSONObject condition) {
        if (InstrumentAPI.support($surgeonFlag, "-1408046941")) {
            $surgeonFlag.surgeon$dispatch("-1408046941", new Object[]{this, condition});
            // Returning here leaves the field at its old value when the hook handles the call.
            return;
        }
        this.condition = condition;
    }

    public void setPageTypeA(String pageTypeA) {
        if (InstrumentAPI.support($surgeonFlag, "-57063608")) {
            $surgeonFlag.surgeon$dispatch("-57063608", new Object[]{this, pageTypeA});
            return;
        }
        this.pageTypeA = pageTypeA;
    }

    public void setPageTypeB(String pageTypeB) {
        if (InstrumentAPI.support($surgeonFlag, "-2095119897")) {
            $surgeonFlag.surgeon$dispatch("-2095119897", new Object[]{this, pageTypeB});
            return;
        }
        this.pageTypeB = pageTypeB;
    }

    public void setParamMap(JSONObject paramMap) {
        if (InstrumentAPI.support($surgeonFlag, "1473115897")) {
            $surgeonFlag.surgeon$dispatch("1473115897", new Object[]{this, paramMap});
            return;
        }
        // Only the reference is stored, so later changes to the caller's JSONObject show through
        // getParamMap.
        this.paramMap = paramMap;
    }
}
