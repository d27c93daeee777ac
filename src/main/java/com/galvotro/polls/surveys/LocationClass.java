/*
 * Mutable holder pairing a location id and name, which start as 0 and the empty string.
 */
package com.galvotro.polls.surveys;

public class LocationClass {
	
	Integer mlocationid =0;
	String mlocation ="";
	public void setName(String location) {
		this.mlocation=location;
	}
	public String getName() {
		return mlocation;
	}
	public void setId(Integer id) {
		this.mlocationid=id;
	}
	public Integer getId() {
		return mlocationid;
	}
}
