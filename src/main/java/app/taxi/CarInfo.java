/*
 * Holds one vehicle record parsed from a ResultBack element of the nearby-car XML. Every field
 * keeps the raw text of its element. Any numeric meaning, such as coordinates, speed, heading or
 * state code, is applied only by the code that reads the record.
 */
package app.taxi;

public class CarInfo {
	private String result;
	private String carNo;
	private String driver;
	private String tel;
	/**
	 * Coordinates are integer text in millionths of a degree. buildCarItems parses them with
	 * Integer.parseInt, so decimal text here throws.
	 */
	private String lat;
	private String lon;
	private String lastTime;
	private String dis;
	private String speed;
	private String direct;
	/**
	 * The list builder treats "0" as an idle car and any other value as carrying passengers.
	 */
	private String state;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}	
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getSpeed() {
		return speed;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getDirect() {
		return direct;
	}


	public void setSpeed(String speed) {
		this.speed = speed;
	}


	public void setDirect(String direct) {
		this.direct = direct;
	}


	/**
	 * Lists every field except driver and state as comma-separated Key=value pairs.
	 */
	@Override
	public String toString() { 
		return  "Result="+this.result+
				",CarNo="+this.carNo+
				",Tel="+this.tel+
				",Lat="+this.lat+
				",Lon="+this.lon+
				",LastTime="+this.lastTime+
				",Dis="+this.dis+
				",Speed="+this.speed+
				",Direct="+this.direct; 
	} 
}
