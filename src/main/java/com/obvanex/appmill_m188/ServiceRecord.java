/*
 * Holder that pairs an item id key with its JSON string value, tied to its owning LocalService.
 */
package com.obvanex.appmill_m188;

final class ServiceRecord{
	final LocalService owner;
	
	String key = "";
	String value = "";
	
	public ServiceRecord(LocalService owneroutter, String item_id, String json_str){
		this.owner = owneroutter;
		this.key = item_id;
		this.value = json_str;  	   			
    }
}
