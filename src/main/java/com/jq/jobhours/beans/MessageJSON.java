/*
 * Holds one poll result: a flag saying whether messages arrived, and a list of message strings.
 */
package com.jq.jobhours.beans;

import java.util.ArrayList;

public class MessageJSON {
	private boolean hasMsg;
	private ArrayList<String> msgs=new ArrayList<String>();



	public boolean isHasMsg() {
		return hasMsg;
	}

	public void setHasMsg(boolean hasMsg) {
		this.hasMsg = hasMsg;
	}
	public ArrayList<String> getMsgs() {
		return msgs;
	}
	
	
}
