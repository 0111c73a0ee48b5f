package app.locate;

import java.io.Serializable;

/**
 * Every field, coordinates included, is a string; longitude and latitude must parse as decimal
 * degrees where they are read.
 */
public class StopItem implements Serializable {
	private String id;
	private String code;
	private String address;
	private String url;
	private String longitude;
	private String latitude;
	private String title;
	private String phone;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * code has a setter but no getter in this class.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public String getAddress() {
		return address;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPhone() {
		return phone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTitle() {
		return title;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
