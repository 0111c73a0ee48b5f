package app.ibus;

import java.io.Serializable;

/**
 * One vehicle record. It is Serializable so that an ArrayList of these can travel as the "RunSrv"
 * intent extra that BusLineReceiver and ManYouReceiver unpack.
 */
public class BusLineDetail implements Serializable {
	private String status;  
	private String busId;
	private String plateNumber;
	private String stationId;
	private String lastTime;
	/**
	 * Position and motion fields are public and kept as raw text, and nothing here checks that
	 * they parse as numbers. speed and actTime have setters but no getters, so readers use the
	 * fields directly.
	 */
	public String longitude; 
	public String latitude; 
	public String speed; 
	public String heading; 
	public String actTime; 
	
	public String getStatus() {
		return status;
	}

	/**
	 * @return the busId
	 */
	public String getBusId() {
		return busId;
	}

	/**
	 * @return the plateNumber
	 */
	public String getPlateNumber() {
		return plateNumber;
	}

	/**
	 * @param plateNumber the plateNumber to set
	 */
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param busId the busId to set
	 */
	public void setBusId(String busId) {
		this.busId = busId;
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
	 * @param lastTime the lastTime to set
	 */
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * @return the lastTime
	 */
	public String getLastTime() {
		return lastTime;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @return the heading
	 */
	public String getHeading() {
		return heading;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	/**
	 * @param heading the heading to set
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}

	/**
	 * @param actTime the actTime to set
	 */
	public void setActTime(String actTime) {
		this.actTime = actTime;
	}
}
