/*
 * A serializable record of one nearby item: a result flag, an id, a title, a description, an
 * address, a link and coordinates. All are held as strings with plain accessors.
 */
package app.locate;

import java.io.Serializable;

public class StopItem implements Serializable {
	/**
	 * The result flag is kept as raw text; no value is checked here.
	 */
	private String result;
	private String youHuiId;
	private String description;
	private String url;
	/**
	 * The coordinates are text, so any caller that needs numbers must parse them and deal with
	 * malformed or missing values.
	 */
	private String longitude;
	private String latitude;
	private String title;
	private String address;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * youHuiId has a setter but no getter in this class.
	 */
	public void setYouHuiId(String youHuiId) {
		this.youHuiId = youHuiId;
	}
	public String getDescription() {
		return description;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAddress() {
		return address;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTitle() {
		return title;
	}
	public void setAddress(String address) {
		this.address = address;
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
