package com.bellalio.tim.recarga.model;

import java.io.Serializable;

/**
 * Serializable value object describing a service by id, name, description and enabled flag.
 */
public class Service implements Serializable {
	
	private static final long serialVersionUID = 6349769598258811966L;
	
	public int serviceId;
	public String name;
	public String description;
	public boolean enabled;
	
	public Service(int serviceId, String name, boolean enabled, String description) {
		super();
		this.description = description;
		this.serviceId = serviceId;
		this.enabled = enabled;
		this.name = name;
	}
	
	/**
	 * serviceId is not set by this constructor and so stays at its default of 0.
	 */
	public Service(String name, boolean enabled, String description) {
		super();
		this.name = name;
		this.enabled = enabled;
		this.description = description;
	}

}
