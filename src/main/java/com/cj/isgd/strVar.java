/*
 * Declares a String scripting variable named by the tag's id attribute, available after the end
 * tag, or no variable when id is absent.
 */
package com.cj.isgd;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class strVar extends TagExtraInfo 
{
	public strVar() {}
	public VariableInfo[] getVariableInfo(TagData data) 
	{   
		String ID  = data.getAttributeString("id");
		if (ID == null) return null;
		VariableInfo info = new VariableInfo(ID, "java.lang.String", true, VariableInfo.AT_END);
		return new VariableInfo[] { info };
	}
}
