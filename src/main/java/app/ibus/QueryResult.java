package app.ibus;

import java.io.Serializable;

/**
 * One stop on a queried line, with identifiers and coordinates kept as text. stationNo is public
 * and also has accessors.
 */
public class QueryResult implements Serializable {
	private String status;
	private String lineId;
	private	String stationId;
	public String stationNo;
	/**
	 * Java lets this getter come before the stopName declaration below, so moving either one
	 * changes nothing.
	 */
	public String getStopName() {
		return stopName;
	}

	private	String stopName;
	private String longitude;
	private String latitude;

	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the lineId
	 */
	public String getLineId() {
		return lineId;
	}

	/**
	 * @param lineId the lineId to set
	 */
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	/**
	 * @return the stationId
	 */
	public String getStationId() {
		return stationId;
	}

	/**
	 * @param stationId the stationId to set
	 */
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	/**
	 * @return the stationNo
	 */
	public String getStationNo() {
		return stationNo;
	}

	/**
	 * @param stationNo the stationNo to set
	 */
	public void setStationNo(String stationNo) {
		this.stationNo = stationNo;
	}

	/**
	 * @param stopName the stopName to set
	 */
	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
