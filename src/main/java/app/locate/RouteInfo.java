/*
 * A serializable record of one station from a route lookup: the lines that pass it, a result flag,
 * its name and its coordinates, all held as text.
 */
package app.locate;

import java.io.Serializable;

public class RouteInfo implements Serializable {
	//经过本站的线路，以"-"分隔
	private String busLines;
	//返回结果，"Err"表示未找到
	private String result;
	//站点名称
	private String stationName;
	//站点经度
	private String longitude;
	//站点纬度
	private String latitude;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getBusLines() {
		return busLines;
	}
	public void setBusLines(String busLines) {
		this.busLines = busLines;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
