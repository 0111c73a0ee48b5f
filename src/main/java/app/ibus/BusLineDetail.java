package app.ibus;

import java.io.Serializable;

public class BusLineDetail implements Serializable {
	private String lineName;  
	private String lineCode;
	private String lineType;
	private String operatingTime;
	private String ticketInfo;
	public String startStation; 
	public String endStation; 
	public String direction; 
	public String price; 
	public String remark; 
	
	public String getLineName() {
		return lineName;
	}

	/**
	 * @return the lineCode
	 */
	public String getLineCode() {
		return lineCode;
	}

	/**
	 * @return the lineType
	 */
	public String getLineType() {
		return lineType;
	}

	/**
	 * @param lineType the lineType to set
	 */
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	/**
	 * @param lineName the lineName to set
	 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**
	 * @param lineCode the lineCode to set
	 */
	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	/**
	 * @return the operatingTime
	 */
	public String getOperatingTime() {
		return operatingTime;
	}

	/**
	 * @param operatingTime the operatingTime to set
	 */
	public void setOperatingTime(String operatingTime) {
		this.operatingTime = operatingTime;
	}

	/**
	 * @param ticketInfo the ticketInfo to set
	 */
	public void setTicketInfo(String ticketInfo) {
		this.ticketInfo = ticketInfo;
	}

	/**
	 * @return the ticketInfo
	 */
	public String getTicketInfo() {
		return ticketInfo;
	}

	/**
	 * @param startStation the startStation to set
	 */
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	/**
	 * @return the startStation
	 */
	public String getStartStation() {
		return startStation;
	}

	/**
	 * @param endStation the endStation to set
	 */
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	/**
	 * @return the endStation
	 */
	public String getEndStation() {
		return endStation;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
