/*
 * Maps the integer codes 1 and 2 to yes and no, with lookup and check helpers.
 */
package com.gallafen.mall.common.enums;

/**
 * 1是 2否
 */
public enum YesNoEnum {
    YES(1, "是"), NO(2, "否");

    private Integer code;
    private String desc;

    YesNoEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    
    public static YesNoEnum getEnum(Integer code){
    	if(code == null){
    		return null;
    	}
    	for(YesNoEnum yne : YesNoEnum.values()){
    		if(yne.getCode().equals(code)){
    			return yne;
    		}
    	}
    	// A null code gives null, but any other unknown code, such as 0 or 3, falls back to NO.
    	return NO;
    }

    /**
     * True only when the value is 1 or 2.
     */
    public static boolean is(Integer yesOrNo){
    	if(yesOrNo == null){
    		return false;
    	}
    	for(YesNoEnum z : YesNoEnum.values()){
    		if(z.getCode().equals(yesOrNo)){
    			return true;
    		}
    	}
    	return false;
    }
    
    public static boolean isYes(Integer yesOrNo){
    	// Compares int values, so any Integer equal to 1 counts; null gives false.
    	return yesOrNo != null && yesOrNo.intValue() == YES.getCode().intValue() ? true : false;
    }
	
	public Integer getCode() {
		return code;
	}
	

	public String getDesc() {
		return desc;
	}
	

}
